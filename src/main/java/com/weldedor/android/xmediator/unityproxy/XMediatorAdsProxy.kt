/*
 * Exposes static entry points through which the Unity engine drives the XMediatorAds SDK,
 * converting DTOs to and from SDK types. Every write, and startWith, is wrapped in a task posted
 * to the main-thread executor, so it returns at once and takes effect later. Getters block the
 * caller until the SDK has been read on the main dispatcher. Initialization results go the other
 * way: they are moved to the background executor before the Unity callback sees them. Only
 * isInitialized skips dispatching entirely.
 */
package com.weldedor.android.xmediator.unityproxy

import android.app.Activity
import android.content.Context

import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.InAppPurchaseSummaryDto
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.toInitResultDto
import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.android.xmediator.unityproxy.initialize.UnityInitCallback
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds

import java.util.Date
import java.util.concurrent.Executor

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object XMediatorAdsProxy {
    /**
     * Receives only init-completion work, so the Unity callback never runs on the thread that
     * delivered the SDK result.
     */
    private var backgroundThreadExecutor: Executor = BackgroundThreadExecutor
    /**
     * Target of every setter and of startWith; posting here means exceptions from the SDK surface
     * on that executor, not in the caller.
     */
    private var mainThreadExecutor: Executor = MainThreadExecutor
    /**
     * Dispatcher used only by runBlockingMainThread, which makes the two getters synchronous.
     */
    private val mainContext: CoroutineContext = Dispatchers.Main

    @JvmStatic
    fun clearCustomProperties() {
        runOnUiThread {
            XMediatorAds.UserProperties.clearCustomProperties()
        }
    }

    @JvmStatic
    fun clearUserProperties() {
        runOnUiThread {
            XMediatorAds.UserProperties.clear()
        }
    }

    @JvmStatic
    fun getConsentInformation(): ConsentInformationDto =
        runBlockingMainThread {
            ConsentInformationDto.from(XMediatorAds.getConsentInformation())
        }

    @JvmStatic
    fun getUserProperties(): UserPropertiesDto =
        runBlockingMainThread {
            UserPropertiesDto.from(XMediatorAds.UserProperties.get())
        }

    /**
     * Adapts the Unity callback into the lambda startWith expects. Each InitResult is converted to
     * a DTO on the background executor and handed to Unity. The engine version is logged only
     * after that call returns.
     */
    private fun initCallback(
        callback: UnityInitCallback,
        unityVersion: String,
    ): (InitResult) -> Unit =
        { initResult ->
            runOnBackgroundThread {
                callback.onInitCompleted(initResult.toInitResultDto())
                logUnityVersion(unityVersion)
            }
        }

    @JvmStatic
    fun isInitialized(): Boolean = XMediatorAds.isInitialized()

    private fun logUnityVersion(unityVersion: String) {
        XMediatorLogger.info(Category("INIT")) { "Game engine name: Unity | Game engine version: $unityVersion" }
    }

    @JvmStatic
    fun openDebuggerSuite(context: Context) {
        runOnUiThread { XMediatorAds.openDebuggingSuite(context) }
    }

    @JvmStatic
    fun removeCustomProperty(key: String) {
        runOnUiThread {
            XMediatorAds.UserProperties.removeCustomProperty(key)
        }
    }

    // Blocks the calling thread until the function has run on the main dispatcher.
    private fun <T> runBlockingMainThread(function: () -> T): T =
        runBlocking(mainContext) {
            function()
        }

    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute { function() }
    }

    private fun runOnUiThread(function: () -> Unit) {
        mainThreadExecutor.execute { function() }
    }

    @JvmStatic
    fun setConsentInformation(consentInformation: ConsentInformationDto) {
        runOnUiThread {
            // The DTO is converted inside the queued task, after this method has already returned.
            val internalConsentInformation = consentInformation.toConsentInformation()
            XMediatorAds.setConsentInformation(internalConsentInformation)
        }
    }

    @JvmStatic
    fun setCustomPropertyBoolean(
        key: String,
        value: Boolean,
    ) {
        runOnUiThread {
            XMediatorAds.UserProperties.setCustomProperty(key, value)
        }
    }

    @JvmStatic
    fun setCustomPropertyDouble(
        key: String,
        value: Double,
    ) {
        runOnUiThread {
            XMediatorAds.UserProperties.setCustomProperty(key, value)
        }
    }

    @JvmStatic
    fun setCustomPropertyInt(
        key: String,
        value: Int,
    ) {
        runOnUiThread {
            XMediatorAds.UserProperties.setCustomProperty(key, value)
        }
    }

    @JvmStatic
    fun setCustomPropertyLong(
        key: String,
        value: Long,
    ) {
        runOnUiThread {
            XMediatorAds.UserProperties.setCustomProperty(key, value)
        }
    }

    @JvmStatic
    fun setCustomPropertyString(
        key: String,
        value: String,
    ) {
        runOnUiThread {
            XMediatorAds.UserProperties.setCustomProperty(key, value)
        }
    }

    @JvmStatic
    fun setCustomPropertyStringSet(
        key: String,
        value: Array<String>,
    ) {
        runOnUiThread {
            // The array becomes a set, so duplicates collapse: ["a", "a", "b"] is stored as {"a",
            // "b"}.
            XMediatorAds.UserProperties.setCustomProperty(key, value.toSet())
        }
    }

    @JvmStatic
    fun setInstallDate(installDate: Long?) {
        runOnUiThread {
            // A non-null value is read by java.util.Date as milliseconds since the epoch. A null
            // stays null and is passed to the SDK as is.
            XMediatorAds.UserProperties.setInstallDate(installDate?.let { Date(it) })
        }
    }

    @JvmStatic
    fun setPurchaseSummary(dto: InAppPurchaseSummaryDto?) {
        runOnUiThread {
            // A null summary reaches the SDK as null; otherwise the DTO is converted on the UI
            // thread first.
            XMediatorAds.UserProperties.setPurchaseSummary(dto?.toInAppPurchaseSummary())
        }
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        runOnUiThread {
            XMediatorAds.UserProperties.setUserId(userId)
        }
    }

    @JvmStatic
    fun setUserProperties(userProperties: UserPropertiesDto) {
        runOnUiThread {
            // Replaces the whole property set in one call, unlike the per-field setters above.
            val internalUserProperties = userProperties.toUserProperties()
            XMediatorAds.setUserProperties(internalUserProperties)
        }
    }

    @JvmStatic
    fun startWith(
        activity: Activity,
        unityVersion: String,
        appKey: String,
        initSettingsDto: InitSettingsDto,
        initCallback: UnityInitCallback,
    ) {
        // Returns before initialization starts; the only signal of completion is the Unity
        // callback fired by the wrapper below.
        runOnUiThread {
            XMediatorAds.startWith(
                activity,
                appKey,
                initSettingsDto.toInitSettings(),
                initCallback(initCallback, unityVersion),
            )
        }
    }
}
