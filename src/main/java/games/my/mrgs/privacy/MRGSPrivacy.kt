/*
 * The privacy flow. start runs the enabled steps in order (age gate, then COPPA) through one
 * PrivacyContext, then sets up the consent provider and shows its notice when the player's status
 * is to be collected. The completion gets one MRGSPrivacyResult: the first failure, or none, and
 * what the steps learnt of the player's age. The provider is kept, and the game reaches it through
 * the consent calls below.
 */
package games.my.mrgs.privacy

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.privacy.internal.AgeGateStep
import games.my.mrgs.privacy.internal.AgeRangeRequester
import games.my.mrgs.privacy.internal.CoppaFlow
import games.my.mrgs.privacy.internal.CoppaPrivacyStep
import games.my.mrgs.privacy.internal.DidomiConsentProvider
import games.my.mrgs.privacy.internal.PrivacyAlertFailureFlow
import games.my.mrgs.privacy.internal.PrivacyConsentProvider
import games.my.mrgs.privacy.internal.PrivacyContext
import games.my.mrgs.privacy.internal.PrivacyFlowStep
import games.my.mrgs.privacy.internal.PrivacyStepResult
import games.my.mrgs.privacy.internal.UmpPrivacyProvider
import games.my.mrgs.privacy.internal.UmpSetupOptions

/**
 * isUnderage is true when a step set either underage or underThirteen on the run's context.
 */
class MRGSPrivacyResult(
    val error: MRGSError?,
    val isUnderage: Boolean,
    val ageRangeResponse: MRGSAgeRangeResponse?,
)

object MRGSPrivacy {
    /**
     * Set only in runConsent, and nothing here clears it, so a later start that picks no provider
     * keeps the earlier one.
     */
    private var provider: PrivacyConsentProvider? = null
    /**
     * Read on each status change through the lambda given in runConsent, so a callback set after
     * start still takes effect.
     */
    private var consentStatusCallback: (() -> Unit)? = null

    /**
     * A non-null provider makes the safe call return Unit, which is not null, so the NOT_SUPPORTED
     * error is sent only when no provider is kept.
     */
    @JvmStatic
    fun showPreferences(activity: Activity, completion: (MRGSError?) -> Unit) =
        provider?.showPreferences(activity) { completion(toError(it)) }
            ?: completion(MRGSError(MRGSPrivacyErrorCode.NOT_SUPPORTED.code, "No consent provider is set up"))

    /**
     * With no provider kept, this and the checks below give false or null.
     */
    @JvmStatic
    fun isConsentRequired(): Boolean = provider?.isConsentRequired() ?: false

    @JvmStatic
    fun hasPrivacyOptions(): Boolean = provider?.hasPrivacyOptions() ?: false

    @JvmStatic
    fun isPersonalizedAdsAccepted(): Boolean? = provider?.isPersonalizedAdsAccepted()

    @JvmStatic
    fun getAdvertisingAccepted(): Boolean? = provider?.getAdvertisingAccepted()

    @JvmStatic
    fun isAgreementAccepted(): Boolean = provider?.isAgreementAccepted() ?: false

    /**
     * Only asks the provider to reset; the provider itself stays kept.
     */
    @JvmStatic
    fun reset() {
        provider?.reset()
    }

    @JvmStatic
    fun setConsentStatusCallback(callback: (() -> Unit)?) {
        consentStatusCallback = callback
    }

    /**
     * activity may be null: the steps still run, but consent setup is then skipped without an
     * error.
     */
    @JvmStatic
    fun start(activity: Activity?, config: MRGSPrivacyConfig, completion: (MRGSPrivacyResult) -> Unit) {
        val context = PrivacyContext(activity, config, PrivacyAlertFailureFlow())
        val steps = mutableListOf<PrivacyFlowStep>()
        // The list order is the run order, so the age gate runs before COPPA.
        if (config.ageGate.enabled) {
            steps += AgeGateStep(AgeRangeRequester().apply { platform = config.ageGate.platform })
        }
        if (config.coppa.enabled) {
            steps += CoppaPrivacyStep(CoppaFlow())
        }
        // Reads the context only when called, after the steps and the consent part have finished.
        val finish = { error: MRGSError? ->
            MRGSLog.d("MRGSPrivacy finished" + (error?.let { ": $it" } ?: ""))
            completion(MRGSPrivacyResult(error, context.underage || context.underThirteen, context.ageRangeResponse))
        }
        // Consent runs only when no step failed.
        runSteps(steps, 0, context) { error ->
            if (error != null) finish(error) else runConsent(context, finish)
        }
    }

    /**
     * Moves forward by recursion from each step's completion; when index reaches the list's size,
     * done gets null.
     */
    private fun runSteps(steps: List<PrivacyFlowStep>, index: Int, context: PrivacyContext, done: (MRGSError?) -> Unit) {
        if (index == steps.size) {
            done(null)
            return
        }
        val step = steps[index]
        // A step that is not required or should be skipped is passed over, and neither startStep
        // nor onStepComplete is called for it.
        if (!step.isRequired() || step.shouldSkip(context)) {
            runSteps(steps, index + 1, context, done)
            return
        }
        // onStepComplete runs for every result, including a failure, and before the result is
        // checked.
        step.startStep(context) { result ->
            step.onStepComplete(context)
            // A Failure without an error becomes STEP_FAILED with the step's log name, such as
            // "age gate".
            when (result) {
                is PrivacyStepResult.Failure -> done(result.error ?: MRGSError(MRGSPrivacyErrorCode.STEP_FAILED.code, step.step.logName))
                else -> {
                    // Cancel records the step so later steps can see it, for example through
                    // ageGateSkipped; Success, Continue and OutsideScope just go on.
                    if (result == PrivacyStepResult.Cancel) context.skippedSteps += step.step
                    runSteps(steps, index + 1, context, done)
                }
            }
        }
    }

    private fun runConsent(context: PrivacyContext, done: (MRGSError?) -> Unit) {
        // No provider name ends the flow with no error.
        val name = context.config.consentProvider ?: return done(null)
        // The name must match exactly, so "UMP" ends with INVALID_CONFIGURATION.
        val provider = when (name) {
            "ump" -> UmpPrivacyProvider()
            "didomi" -> DidomiConsentProvider()
            else -> return done(MRGSError(MRGSPrivacyErrorCode.INVALID_CONFIGURATION.code, "Unknown consent provider '$name'"))
        }
        // An unavailable provider, or one skipped by default, ends the flow without an error and
        // is not kept.
        if (!provider.isAvailable() || provider.isSkippedByDefault()) return done(null)
        // The provider is kept before setup, so the consent calls answer from it even when setup
        // fails or the activity is null.
        this.provider = provider
        provider.setConsentStatusCallback { consentStatusCallback?.invoke() }
        val activity = context.activity
        val config = context.config
        val options = UmpSetupOptions(apiKey = config.consentApiKey, noticeId = config.consentNoticeId,
            organizationUserId = config.consentOrganizationUserId,
            ageRestrictedUser = context.underage || context.underThirteen,
            timeoutMillis = config.consentInitTimeoutMillis,
            shouldCheckFirebaseGoogleAdPersonalization = config.consentFirebaseAdPersonalization)
        // A null activity ends the flow here, after the provider is kept but before setup starts.
        provider.startSetup((activity ?: return done(null)).applicationContext, activity, options) { e ->
            if (e != null || !provider.shouldCollectUserStatus()) {
                done(toError(e))
            } else {
                provider.showConsentNotice(activity) { done(toError(it)) }
            }
        }
    }

    /**
     * Carries the exception's error code and message into an MRGSError; null gives null.
     */
    private fun toError(e: MRGSPrivacyException?) = e?.let { MRGSError(it.errorCode.code, it.message) }
}
