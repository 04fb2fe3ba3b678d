/*
 * The mediation core's entry point. startWith keeps the settings and reports its InitResult; no
 * ad network is configured in this app, so none is started. The debugging suite shows the
 * current state and the health-check events in a dialog.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.drabenex.xmediator.core.api.UserPropertiesService
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.internal.UserPropertiesStore
import com.drabenex.xmediator.core.api.entities.UserProperties as UserPropertiesEntity

/**
 * A Kotlin object, so there is one instance per process and every caller shares its state.
 */
object XMediatorAds {
    /**
     * The UserProperties service, setUserProperties and startWith all write to this one store.
     */
    private val store = UserPropertiesStore()
    /**
     * Stays null until startWith runs, so the debugging suite shows "null" before then.
     */
    private var appKey: String? = null
    /**
     * Starts with all three flags null and is always replaced whole, never merged field by field.
     */
    private var consentInformation = ConsentInformation()

    @JvmField
    val UserProperties = UserPropertiesService(store)

    @Volatile
    private var initialized = false

    /**
     * The settings are stored and initialized is set before the callback runs, so the callback
     * already sees isInitialized() return true and the new consent.
     */
    fun startWith(activity: Activity, appKey: String, initSettings: InitSettings, callback: (InitResult) -> Unit) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { "Called #startWith $appKey" }
        this.appKey = appKey
        // A null consent in the settings keeps the current consent instead of clearing it.
        initSettings.consentInformation?.let { consentInformation = it }
        // Null user properties leave the store as it is, while non-null ones replace all of it,
        // custom properties included.
        initSettings.userProperties?.let { store.set(it) }
        initialized = true
        // The callback runs at once on the caller's thread, with success, no message and an empty
        // networks list.
        callback(InitResult(true, null, emptyList()))
    }

    fun isInitialized(): Boolean = initialized

    fun getConsentInformation(): ConsentInformation = consentInformation

    fun setConsentInformation(consentInformation: ConsentInformation) {
        this.consentInformation = consentInformation
    }

    fun setUserProperties(userProperties: UserPropertiesEntity) {
        store.set(userProperties)
    }

    fun openDebuggingSuite(context: Context) {
        // The text is built at each call, so it shows the latest state, with the health-check
        // events one per line after a blank line.
        val state = "App key: $appKey\nInitialized: $initialized\nConsent: $consentInformation\n" +
            "User properties: ${store.userProperties.get()}\n\n" + HealthCheck.events.joinToString("\n")
        // Needs a context that can show a dialog, and the Close button has no listener, so it only
        // dismisses the dialog.
        AlertDialog.Builder(context).setTitle("Debugging suite").setMessage(state).setPositiveButton("Close", null).show()
    }
}
