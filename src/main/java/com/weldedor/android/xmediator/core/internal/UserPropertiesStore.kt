/* Holds the user properties; every change returns the updated properties. */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

class UserPropertiesStore {
    /**
     * Starts with all fields null and no custom properties, and it is public so that XMediatorAds
     * can read the current value.
     */
    val userProperties = AtomicReference(UserProperties())

    /**
     * updateAndGet may call change more than once when threads contend, so each change here only
     * builds a copy and has no side effects.
     */
    private fun update(change: (UserProperties) -> UserProperties): UserProperties = userProperties.updateAndGet(change)

    /**
     * The map plus the pair builds a new map, so earlier snapshots stay unchanged, and a repeated
     * key replaces its old value.
     */
    private fun setCustom(key: String, value: Any) = update { it.copy(customProperties = it.customProperties + (key to value)) }

    /**
     * Replaces everything at once, custom properties included.
     */
    fun set(properties: UserProperties) = update { properties }

    fun clear() = update { UserProperties() }

    /**
     * Keeps the user id, install date and purchase summary, and empties only the custom map.
     */
    fun clearCustomProperties() = update { it.copy(customProperties = emptyMap()) }

    /**
     * Removing a key that is absent leaves an equal map and still returns the current properties.
     */
    fun removeCustomProperty(key: String) = update { it.copy(customProperties = it.customProperties - key) }

    /**
     * These overloads are the only ways to add a custom value, and Int 5 and Long 5 are stored as
     * different boxed types.
     */
    fun setCustomProperty(key: String, value: Double) = setCustom(key, value)

    fun setCustomProperty(key: String, value: Int) = setCustom(key, value)

    fun setCustomProperty(key: String, value: Long) = setCustom(key, value)

    fun setCustomProperty(key: String, value: String) = setCustom(key, value)

    fun setCustomProperty(key: String, value: Set<String>) = setCustom(key, value)

    fun setCustomProperty(key: String, value: Boolean) = setCustom(key, value)

    /**
     * Passing null clears the install date.
     */
    fun setInstallDate(date: Date?) = update { it.copy(installDate = date) }

    fun setPurchaseSummary(summary: InAppPurchaseSummary?) = update { it.copy(purchaseSummary = summary) }

    /**
     * Passing null clears the user id.
     */
    fun setUserId(userId: String?) = update { it.copy(userId = userId) }
}
