/* Collects the health-check events that the debugging suite shows. */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import java.util.concurrent.CopyOnWriteArrayList

object HealthCheck {
    /**
     * CopyOnWriteArrayList lets the debugging suite read the events while other threads add to
     * them, at the cost of copying the array on each add.
     */
    val events = CopyOnWriteArrayList<String>()

    fun userPropertiesChanged(sdkInterface: SdkInterface, properties: UserProperties) {
        // Each event is one text line built from the enum name and the data class's toString.
        events.add("User properties changed ($sdkInterface): $properties")
    }
}
