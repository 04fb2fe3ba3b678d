/*
 * Connects the privacy flow to the Didomi consent platform entirely through reflection, so a build
 * without the MRGSDidomi module gets a NOT_SUPPORTED error instead of a crash. startSetup finds
 * and caches the MRGSDidomi singleton, applies options, installs a proxy listener, calls setup and
 * then polls readiness on the main thread. The first ready signal, from the listener or from the
 * poll, completes startSetup once and sets initialized; a poll that runs out fails the step. The
 * consent getters and the notice calls read flags from the cached instance, so they report false
 * or null until that instance is stored.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.MRGSReflection
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import java.lang.reflect.Proxy

internal class DidomiConsentProvider : PrivacyConsentProvider {
    /**
     * Cached MRGSDidomi object, written only by fetchDidomi; queryDidomiFlag reads this field
     * alone and never fetches, so every flag reads false while it is null.
     */
    private var didomiInstance: Any? = null
    /**
     * Set by setConsentChangedCallback and called from the listener bridge only for consent
     * statuses that arrive after initialization has completed.
     */
    private var onConsentChanged: (() -> Unit)? = null
    /**
     * Written on the main thread when startSetup succeeds and read by the getters and by the
     * listener proxy, which may run on other threads; reset sets it back to false.
     */
    @Volatile
    private var initialized = false

    override fun getProviderName(): String = "didomi"

    override fun startSetup(
        context: Context,
        activity: Activity?,
        options: UmpSetupOptions,
        completion: (MRGSPrivacyException?) -> Unit
    ) {
        val instance = fetchDidomi()
        // A missing MRGSDidomi class ends initialization here before any option or listener is
        // touched.
        if (instance == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP
                )
            )
            return
        }
        val apiKey = options.apiKey
        if (apiKey.isNullOrEmpty()) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.INVALID_CONFIGURATION,
                    "Didomi apiKey is missing",
                    null
                )
            )
            return
        }

        // The completion runs only once, always on the main thread.
        var completed = false
        // Both the listener proxy and the readiness poll call this closure, so the completed check
        // is what keeps the caller's completion to a single call.
        val notifyCompletion = { error: MRGSPrivacyException? ->
            MainThreadHandler.post {
                if (!completed) {
                    completed = true
                    if (error == null) {
                        initialized = true
                    }
                    completion(error)
                }
            }
        }

        MRGSReflection.invokeDynamicMethod(
            instance,
            "setInitTimeout",
            arrayOf(Int::class.javaPrimitiveType!!),
            options.initTimeoutSeconds
        )
        MRGSReflection.invokeDynamicMethod(
            instance,
            "enableFirebaseConsentSetting",
            arrayOf(java.lang.Boolean.TYPE),
            options.shouldCheckFirebaseGoogleAdPersonalization
        )
        // Bridge MRGSDidomi callbacks
        try {
            Class.forName("games.my.mrgs.didomi.MRGSDidomiListener")
        } catch (e: Throwable) {
            // When MRGSDidomiListener is not loadable the lookup yields null and no listener is
            // bridged, leaving the readiness poll as the only way to complete.
            null
        }?.let {
            MRGSReflection.invokeDynamicMethod(
                instance, "setOnDidomiListener",
                arrayOf(it),
                Proxy.newProxyInstance(it.classLoader, arrayOf(it)) { _, method, _ ->
                    when (method.name) {
                        "onReceiveConsentStatus" -> {
                            // Read before completing, so the status that first makes Didomi ready
                            // does not also fire onConsentChanged; only later statuses do.
                            val wasInitialized = initialized
                            val isReady = MRGSReflection.invokeStaticMethodWithResult(
                                "io.didomi.sdk.Didomi", "getInstance"
                            )?.let {
                                // A missing Didomi instance or a non-Boolean isReady result falls
                                // back to the current initialized value.
                                MRGSReflection.invokeDynamicMethod(it, "isReady") as? Boolean ?: initialized
                            } ?: initialized
                            if (isReady) {
                                notifyCompletion(null)
                            }
                            if (wasInitialized) {
                                onConsentChanged?.let { it() }
                            }
                        }

                        "onInitializationSkipped" -> {
                            MRGSLog.d("Didomi skipped its initialisation")
                        }
                    }
                    // Every proxied call, handled or not, returns DefaultReturnValues' value for
                    // the method's return type.
                    DefaultReturnValues.forType(method.returnType)
                }
            )
        }

        // Setup Didomi; either with full configuration or only against apikey.
        val noticeId = options.noticeId
        val organizationUserId = options.organizationUserId
        // Parameter-object setup is attempted only when a notice ID or an organization user ID is
        // given; otherwise setup receives just the API key.
        val params = if (!organizationUserId.isNullOrEmpty() || !noticeId.isNullOrEmpty()) {
            try {
                val className = "io.didomi.sdk.DidomiInitializeParameters"
                val constructor =
                    Class.forName(className).constructors.firstOrNull { it.parameterTypes.size >= 7 }
                constructor?.let {
                    val parameters = it.parameterTypes.size
                    // Slots not assigned below stay null, so the constructor receives nulls for
                    // indices 2, 3 and 5 and for every index past 6.
                    val parametersData = arrayOfNulls<Any>(parameters)
                    parametersData[0] = apiKey
                    parametersData[1] = noticeId
                    parametersData[4] = false
                    if (it.parameterTypes.size > 6) {
                        parametersData[6] = organizationUserId
                    }
                    it.newInstance(*parametersData)
                }
            } catch (e: Exception) {
                MRGSLog.warning("Could not construct DidomiInitializeParameters: ${e.message}")
                null
            }
        } else {
            null
        }
        if (params != null) {
            // The parameter type for setup is taken from the runtime class of the object just
            // built.
            MRGSReflection.invokeDynamicMethod(
                instance, "setup",
                arrayOf(Context::class.java, params.javaClass),
                context.applicationContext, params
            )
        } else {
            MRGSReflection.invokeDynamicMethod(
                instance, "setup",
                arrayOf(Context::class.java, String::class.java),
                context.applicationContext,
                apiKey
            )
        }

        // If Didomi's ready, trigger completion; otherwise check again every
        // 200 ms, at most 50 more times, then fail.
        waitForDidomiReady(50) { notifyCompletion(it) }
    }

    override fun setConsentStatusCallback(callback: () -> Unit) {
        onConsentChanged = callback
    }

    override fun isConsentRequired(): Boolean =
        initialized && queryDidomiFlag("isConsentRequired")

    override fun isPersonalizedAdsAccepted(): Boolean? =
        if (initialized) queryDidomiFlag("hasAcceptedPersonalizedAdvertising") else null

    override fun getAdvertisingAccepted(): Boolean? =
        if (initialized) queryDidomiFlag("hasAcceptedAdvertising") else null

    override fun shouldCollectUserStatus(): Boolean =
        queryDidomiFlag("shouldUserStatusBeCollected")

    override fun isAgreementAccepted(): Boolean = queryDidomiFlag("hasAcceptedAgreement")

    override fun showConsentNotice(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        // Uses the cached instance when present, otherwise looks it up again.
        val instance = loadDidomi()
        if (instance == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP
                )
            )
            return
        }
        // When Didomi does not need to collect the user's status, the notice is not shown and the
        // caller completes at once with no error.
        if (!queryDidomiFlag("shouldUserStatusBeCollected")) {
            completion(null)
            return
        }
        MRGSReflection.invokeDynamicMethod(
            instance, "showNotice",
            arrayOf(Activity::class.java), activity
        )
        // Polls every 300 ms for up to 100 more checks, about 30 seconds, and always completes
        // with null, including when the polling runs out.
        waitForUserStatus(100) { completion(it) }
    }

    override fun showPreferences(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        val instance = loadDidomi()
        if (instance == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP
                )
            )
            return
        }
        MRGSReflection.invokeDynamicMethod(
            instance, "showPreferences",
            arrayOf(Activity::class.java), activity
        )
        // Completes right after asking Didomi to show the preferences, without waiting for the
        // player to close them.
        completion(null)
    }

    override fun reset() {
        // If MRGSDidomi cannot be loaded, the function returns before this line and initialized
        // keeps its value.
        MRGSReflection.invokeDynamicMethod(loadDidomi() ?: return, "reset")
        initialized = false
    }

    override fun isSkippedByDefault(): Boolean = false

    private fun loadDidomi(): Any? = didomiInstance ?: fetchDidomi()

    // Looks up the MRGSDidomi singleton and caches it, when the module is in the build.
    private fun fetchDidomi(): Any? {
        if (!MRGSReflection.isClassExists("games.my.mrgs.didomi.MRGSDidomi")) {
            return null
        }
        // A null result is stored as well, so the next loadDidomi call looks the singleton up
        // again.
        val instance = MRGSReflection.invokeStaticMethodWithResult("games.my.mrgs.didomi.MRGSDidomi", "getInstance")
        didomiInstance = instance
        return instance
    }

    private fun queryDidomiFlag(name: String): Boolean {
        return MRGSReflection.invokeDynamicMethod(didomiInstance ?: return false, name) as? Boolean ?: false
    }

    private fun waitForDidomiReady(remainingAttempts: Int, completion: (MRGSPrivacyException?) -> Unit) {
        // Checks Didomi's own isReady on the SDK singleton, falling back to initialized when the
        // singleton or a Boolean result is unavailable.
        if (MRGSReflection.invokeStaticMethodWithResult("io.didomi.sdk.Didomi", "getInstance")
                ?.let { MRGSReflection.invokeDynamicMethod(it, "isReady") as? Boolean ?: initialized }
                ?: initialized
            ) {
            completion(null)
            return
        }
        if (remainingAttempts <= 0) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.STEP_FAILED,
                    "Didomi is not ready",
                    MRGSPrivacyStep.CMP
                )
            )
            return
        }
        MainThreadHandler.postDelayed(200) {
            waitForDidomiReady(remainingAttempts - 1, completion)
        }
    }

    private fun waitForUserStatus(remainingAttempts: Int, completion: (MRGSPrivacyException?) -> Unit) {
        // Completes once the status no longer needs collecting or the agreement has been accepted.
        if (!queryDidomiFlag("shouldUserStatusBeCollected") || queryDidomiFlag("hasAcceptedAgreement")) {
            completion(null)
            return
        }
        if (remainingAttempts <= 0) {
            completion(null)
            return
        }
        MainThreadHandler.postDelayed(300) { waitForUserStatus(remainingAttempts - 1, completion) }
    }
}
