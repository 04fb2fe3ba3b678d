/*
 * Wraps a UserPropertiesStore so that every public call first logs a message under
 * Category.XMediatorAdsInit and then acts on the store. Mutating calls each start their own
 * coroutine on Dispatchers.IO, apply the change through the store, and pass the properties the
 * store returns to HealthCheck.userPropertiesChanged, tagged SdkInterface.Simplified. Reads go
 * straight to the store on the calling thread. Because each write is launched separately, the
 * caller returns before the store changes, and two writes made back to back have no guaranteed
 * order between them.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.UserPropertiesStore
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own, so the store passed in as delegate is the only source of truth for
 * get().
 */
class UserPropertiesService(private val delegate: UserPropertiesStore) {

    fun clear() {
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearLogMessage() }
        // A new scope is created on every call and kept nowhere, so this class can't cancel or
        // await the write, and the caller gets no result or error back from it.
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.clear()
            // The snapshot comes from the store's return value after the clear, so the health
            // report shows the state the store computed rather than a value rebuilt here.
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Goes through the store's own clearCustomProperties call, not clear, so whatever the store
     * keeps outside the custom properties is left alone.
     */
    fun clearCustomProperties() {
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearCustomPropertiesLogMessage() }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.clearCustomProperties()
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Returns whatever the store holds right now, so a get made just after a setter may still see
     * the old value while that setter's coroutine is pending.
     */
    fun get(): UserProperties {
        XMediatorLogger.info(Category.XMediatorAdsInit) { getLogMessage() }
        return delegate.userProperties.get()
    }

    /**
     * The key is passed to the store as given, so what happens with a key that isn't present is
     * decided by the store.
     */
    fun removeCustomProperty(key: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { removeCustomPropertyLogMessage(key) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.removeCustomProperty(key)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * The overload is picked by the argument's static type: setCustomProperty("level", 3) reaches
     * the Int version, 3L the Long version and 3.0 this Double version, and each has its own log
     * text.
     */
    fun setCustomProperty(key: String, value: Double) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setDoubleCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    fun setCustomProperty(key: String, value: Int) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setIntCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    fun setCustomProperty(key: String, value: Long) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setLongCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    fun setCustomProperty(key: String, value: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setStringCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    fun setCustomProperty(key: String, value: Set<String>) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setSetCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    fun setCustomProperty(key: String, value: Boolean) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setBooleanCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * A null date is passed through to the store unchanged, so its meaning is set by the store.
     */
    fun setInstallDate(date: Date?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setInstallDateLogMessage(date) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setInstallDate(date)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * A null summary is forwarded as is, the same way setInstallDate forwards a null date.
     */
    fun setPurchaseSummary(summary: InAppPurchaseSummary?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setPurchaseSummaryLogMessage(summary) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setPurchaseSummary(summary)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * A null userId is forwarded to the store unchanged, and the log line shows it as "null".
     */
    fun setUserId(userId: String?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setUserIdLogMessage(userId) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setUserId(userId)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Builds the log text for each public call, putting arguments in through string templates. For
     * example, key "level" with Int 3 gives "Called #UserProperties.setCustomProperty(Int)
     * level=3".
     */
    private companion object {
        fun clearLogMessage(): String = "Called #UserProperties.clear"

        fun setPurchaseSummaryLogMessage(summary: InAppPurchaseSummary?): String =
            "Called #UserProperties.setPurchaseSummary $summary"

        fun removeCustomPropertyLogMessage(key: String): String = "Called #UserProperties.removeCustomProperty $key"

        fun setDoubleCustomPropertyLogMessage(key: String, value: Double): String =
            "Called #UserProperties.setCustomProperty(Double) $key=$value"

        fun setIntCustomPropertyLogMessage(key: String, value: Int): String =
            "Called #UserProperties.setCustomProperty(Int) $key=$value"

        fun setLongCustomPropertyLogMessage(key: String, value: Long): String =
            "Called #UserProperties.setCustomProperty(Long) $key=$value"

        fun setStringCustomPropertyLogMessage(key: String, value: String): String =
            "Called #UserProperties.setCustomProperty(String) $key=$value"

        /**
         * The set is rendered with its toString, so a set of "a" and "b" appears in the log as a
         * bracketed list after the key.
         */
        fun setSetCustomPropertyLogMessage(key: String, value: Set<String>): String =
            "Called #UserProperties.setCustomProperty(Set<String>) $key=$value"

        fun setBooleanCustomPropertyLogMessage(key: String, value: Boolean): String =
            "Called #UserProperties.setCustomProperty(Boolean) $key=$value"

        /**
         * A null date is rendered by the template as the text "null".
         */
        fun setInstallDateLogMessage(date: Date?): String = "Called #UserProperties.setInstallDate $date"

        fun clearCustomPropertiesLogMessage(): String = "Called #UserProperties.clearCustomProperties"

        fun setUserIdLogMessage(userId: String?): String = "Called #UserProperties.setUserId $userId"

        fun getLogMessage(): String = "Called #UserProperties.get"
    }
}
