/*
 * Bridges the privacy flow to an optional UMP module that is reached only by reflection.
 * startSetup looks up the UMP instance, builds its setup params through the builder, registers a
 * proxied listener and then calls setup. The listener's events settle the setup completion once
 * and, after that, forward later consent status updates to the registered callback. The show and
 * query methods reuse the cached instance, and consentStatusReceived holds back the advertising
 * answers until setup has succeeded.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.MRGSReflection
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.ump.MRGSUmpListener
import games.my.mrgs.ump.MRGSUmpSetupParams
import games.my.mrgs.utils.optional.Consumer
import java.lang.reflect.Proxy

/**
 * The UMP consent provider.
 *
 * UMP is optional, so this provider finds it by reflection and talks to it
 * through dynamic proxies.
 */
internal class UmpPrivacyProvider : PrivacyConsentProvider {

    /**
     * Set by setConsentStatusCallback and invoked only for status events that arrive after setup
     * has completed; a later call replaces the earlier callback.
     */
    private var consentStatusCallback: (() -> Unit)? = null
    /** `true` once UMP has finished consent setup; until then the advertising
     *  accessors return `null`. */
    @Volatile
    private var consentStatusReceived: Boolean = false
    /** Cached result of `MRGSUmp.getInstance()`. */
    private var umpInstance: Any? = null

    /**
     * Returns null without touching the cache when the UMP entry class is absent; otherwise stores
     * whatever getInstance returned, null included, in umpInstance.
     */
    private fun loadUmpInstance(): Any? {
        if (!MRGSReflection.isClassExists(UMP_ENTRY_CLASS_NAME)) return null
        return MRGSReflection.invokeStaticMethodWithResult(UMP_ENTRY_CLASS_NAME, "getInstance")
                .also { umpInstance = it }
    }

    /**
     * Prefers the cached instance and reflects again only while nothing non-null has been cached.
     */
    private fun resolveUmpInstance(): Any? {
        umpInstance?.let { return it }
        return loadUmpInstance()
    }

    /**
     * Always reports true, even when UMP is absent; its absence surfaces later as NOT_SUPPORTED
     * from startSetup or the show methods.
     */
    override fun isAvailable(): Boolean = true

    override fun setConsentStatusCallback(callback: () -> Unit) {
        consentStatusCallback = callback
    }

    override fun startSetup(context: Context, activity: Activity?, options: UmpSetupOptions,
                            completion: (MRGSPrivacyException?) -> Unit) {
        // UMP setup needs an activity, so a null one fails at once with NOT_SUPPORTED before any
        // reflection happens.
        if (activity == null) {
            completion(PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "UMP setup needs an activity", MRGSPrivacyStep.CMP))
            return
        }
        // Setup always looks the UMP instance up afresh.
        val ump = loadUmpInstance()
        if (ump == null) {
            completion(PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "UMP is not in this build", MRGSPrivacyStep.CMP))
            return
        }

        // Build MRGSUmpSetupParams via its builder, through reflection.
        val setupParams = MRGSReflection.invokeStaticMethodWithResult(UMP_SETUP_PARAMS_CLASS_NAME, "newBuilder")?.let { builder ->
            MRGSReflection.invokeDynamicMethod(builder, "setTagForUnderAgeOfConsent", arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), options.ageRestrictedUser)
            MRGSReflection.invokeDynamicMethod(builder, "setInitTimeout", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), options.timeoutMillis)
            MRGSReflection.invokeDynamicMethod(builder, "enableFirebaseConsentSetting", arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), options.shouldCheckFirebaseGoogleAdPersonalization)
            MRGSReflection.invokeDynamicMethod(builder, "build")
        }
        // setupParams is null when newBuilder or build returned nothing; the setters' results are
        // ignored, so only those two calls decide this branch.
        if (setupParams == null) {
            completion(PrivacyExceptionImpl(MRGSPrivacyErrorCode.STEP_FAILED, stepFailedMessage(MRGSPrivacyStep.CMP, "Could not build UMP setup params"), MRGSPrivacyStep.CMP))
            return
        }

        // The completion fires only once, on the main thread, however many
        // UMP events arrive.
        val fired = BooleanArray(1)
        // finishOnce posts to the main thread and checks fired there, so the flag is read and set
        // on one thread only; a first success also unlocks the advertising accessors.
        fun finishOnce(exception: MRGSPrivacyException?) {
            fun run() {
                if (fired[0]) return
                fired[0] = true
                if (exception == null) consentStatusReceived = true
                completion(exception)
            }
            MainThreadHandler.run { run() }
        }

        // Listen to UMP events through a dynamic proxy of MRGSUmpListener.
        val consumerClass = runCatching { MRGSUmpListener::class.java }.getOrNull()
        if (consumerClass != null) {
            // Every call on the proxy goes through this handler, and its return value goes back to
            // the caller, which is why each branch falls through to defaultReturnValue for the
            // method's declared return type.
            val consumer = Proxy.newProxyInstance(
                consumerClass.classLoader,
                arrayOf(consumerClass),
            ) { _, method, args ->
                when (method.name) {
                    "onReady" -> {
                        // Setup is done.
                        finishOnce(null)
                    }
                    "onError" -> {
                        // A missing argument, or one that is not an MRGSError, still fails setup,
                        // with a message that carries no details.
                        val umpError = args?.firstOrNull() as? MRGSError
                        MRGSLog.warning("UMP reported ${umpError ?: "an error"} during setup")
                        finishOnce(PrivacyExceptionImpl(MRGSPrivacyErrorCode.STEP_FAILED,
                                stepFailedMessage(MRGSPrivacyStep.CMP, umpError?.errorText),
                                MRGSPrivacyStep.CMP))
                    }
                    "onInitializationSkipped" -> {
                        // A skip outside TCF countries counts as a finished
                        // setup; other skips are ignored.
                        val reason = args?.firstOrNull() as? Enum<*>
                        // Any other reason, or a null one, leaves the completion waiting for a
                        // later onReady or onError.
                        if (reason?.name == "NOT_TCF_COUNTRY") finishOnce(null)
                    }
                    "onConsentStatusReceived" -> {
                        // Once setup has finished, report the fresh status.
                        if (consentStatusReceived) consentStatusCallback?.invoke()
                    }
                }
                DefaultReturnValues.forType(method.returnType)
            }
            // Registered before setup is called, so events raised while setup runs already reach
            // the proxy.
            MRGSReflection.invokeDynamicMethod(
                ump, "setOnUmpListener",
                arrayOf<Class<*>>(consumerClass), consumer,
            )
        }

        // `setup` reports back through the registered listener — the proxy
        // above — rather than a direct intercept.
        MRGSReflection.invokeDynamicMethod(
            ump, "setup",
            arrayOf<Class<*>>(Activity::class.java, MRGSUmpSetupParams::class.java),
            activity, setupParams,
        )

        // No listener could be put in place at all: UMP has nothing to report
        // back through, so consider setup done right away.
        if (consumerClass == null) {
            // Set directly as well as in finishOnce, so the accessors are unlocked without waiting
            // for the main-thread post.
            consentStatusReceived = true
            finishOnce(null)
        }
    }

    /**
     * Both show methods share invokeUmpMethod and differ only in the name of the UMP method they
     * call.
     */
    override fun showConsentNotice(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        invokeUmpMethod("showNotice", activity, completion)
    }

    override fun showPreferences(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        invokeUmpMethod("showPreferences", activity, completion)
    }

    override fun reset() {
        // If no UMP instance can be found, reset does nothing and the status flag keeps its value.
        val ump = resolveUmpInstance() ?: return
        MRGSReflection.invokeDynamicMethod(ump, "reset")
        // A reset wipes what UMP knows, so the consent status has to be
        // fetched again before the player's answers can be read.
        consentStatusReceived = false
    }

    override fun getProviderName(): String = "ump"

    /** Calls a UMP method taking an activity and a `Consumer`, reporting its
     *  result through a dynamic `Consumer` proxy. */
    private fun invokeUmpMethod(methodName: String, activity: Activity?, completion: (MRGSPrivacyException?) -> Unit) {
        // Uses the cached instance and reflects again only when none is cached; with neither, the
        // completion fails with NOT_SUPPORTED and UMP is not called.
        val ump = umpInstance ?: resolveUmpInstance() ?: run {
            completion(PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "UMP is not in this build", MRGSPrivacyStep.CMP))
            return
        }
        val consumer = Proxy.newProxyInstance(
            Consumer::class.java.classLoader,
            arrayOf(Consumer::class.java),
        ) { _, method, args ->
            if (method.name == "accept") {
                // accept with a null argument, or one that is not an MRGSError, completes with
                // null, which callers receive as success; an MRGSError becomes a STEP_FAILED
                // exception carrying its text. The completion runs on whatever thread UMP calls
                // accept on.
                val umpError = args?.firstOrNull() as? MRGSError
                completion(umpError?.let {
                    PrivacyExceptionImpl(
                        MRGSPrivacyErrorCode.STEP_FAILED,
                        stepFailedMessage(MRGSPrivacyStep.CMP, it.errorText),
                        MRGSPrivacyStep.CMP,
                    )
                })
            }
            DefaultReturnValues.forType(method.returnType)
        }
        MRGSReflection.invokeDynamicMethod(
            ump, methodName,
            arrayOf<Class<*>>(Activity::class.java, Consumer::class.java),
            activity, consumer,
        )
    }

    /**
     * hasPrivacyOptions, isAgreementAccepted and shouldCollectUserStatus are not held back by
     * consentStatusReceived.
     */
    override fun hasPrivacyOptions(): Boolean = invokeUmpBoolean("isPrivacyOptionsRequired")

    override fun isPersonalizedAdsAccepted(): Boolean? =
            if (consentStatusReceived) invokeUmpBoolean("hasAcceptedPersonalizedAdvertising") else null

    override fun getAdvertisingAccepted(): Boolean? =
            if (consentStatusReceived) invokeUmpBoolean("hasAcceptedAdvertising") else null

    override fun isAgreementAccepted(): Boolean = invokeUmpBoolean("hasAcceptedAgreement")

    override fun shouldCollectUserStatus(): Boolean = invokeUmpBoolean("shouldUserStatusBeCollected")

    /**
     * Reads only the cached instance and never reflects to find it, so it answers false until
     * another call has loaded UMP; a null or non-Boolean result is also false.
     */
    private fun invokeUmpBoolean(methodName: String): Boolean {
        val ump = umpInstance ?: return false
        return MRGSReflection.invokeDynamicMethod(ump, methodName) as? Boolean ?: false
    }

    /** "Privacy step '<step>' failed", followed by the details when there are any. */
    private fun stepFailedMessage(step: MRGSPrivacyStep, details: String?): String {
        // For example, details "timeout" give "Privacy step '<logName>' failed: timeout", while
        // null or empty details leave only the first part.
        val message = "Privacy step '${step.logName}' failed"
        return if (details.isNullOrEmpty()) message else "$message: $details"
    }

    companion object {
        /** The UMP entry point whose `getInstance()` gives the running UMP instance. */
        private const val UMP_ENTRY_CLASS_NAME = "games.my.mrgs.ump.MRGSUmp"

        /** The setup params class whose `newBuilder()` starts the params builder. */
        private const val UMP_SETUP_PARAMS_CLASS_NAME = "games.my.mrgs.ump.MRGSUmpSetupParams"
    }
}
