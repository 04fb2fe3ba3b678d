/*
 * Runs the COPPA stage of the privacy flow. start() needs an activity, copies the optional file
 * and restrict settings from the privacy config into the shared MRGSCOPPA parameters, then shows
 * CoppaFlow. The flow's callback is mapped to a PrivacyStepResult by handleCoppaResult, which also
 * records underage on the PrivacyContext.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyStep

class CoppaPrivacyStep(val coppa: CoppaFlow) : PrivacyFlowStep {
    override val step: MRGSPrivacyStep = MRGSPrivacyStep.COPPA

    /**
     * isRequired() returns this value, which is always true.
     */
    val enabled = true

    override fun isRequired(): Boolean {
        return enabled
    }

    override fun startStep(context: PrivacyContext, completion: (PrivacyStepResult) -> Unit) {
        val activity = context.activity
        // Without an activity the step fails at once with NOT_SUPPORTED and nothing is shown.
        if (null == activity) {
            MRGSLog.error("Cannot run COPPA: MRGSPrivacy was started without an activity")
            val e = PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "COPPA needs an activity to present its windows on", step)
            completion(PrivacyStepResult.Failure(MRGSError(e.errorCode.code, e.message)))
            return
        }

        val config = context.config
        val coppaConfig = config.coppa

        // Each setting is applied only when the config supplies it; a null leaves the value
        // already held by the MRGSCOPPA singleton unchanged.
        coppaConfig.isRestrictEnabled()?.let {
            MRGSCOPPA.getInstance().parameters.setRestrictEnabled(it)
        }

        val birthday = coppaConfig.getBirthdayFile()
        val email = coppaConfig.getEmailFile()
        val checkbox = coppaConfig.getCheckFile()
        val restrict = coppaConfig.getRestrictFile()
        val params = MRGSCOPPA.getInstance().parameters
        birthday?.let { params.birthdayFile = it }
        email?.let { params.emailFile = it }
        checkbox?.let { params.checkFile = it }
        restrict?.let { params.restrictFile = it }

        CoppaFlow.show(activity) { result, error ->
            handleCoppaResult(completion, context, this, activity, result, error)
        }
    }

    /**
     * True when the age gate was skipped or the age-range response marks the user as VERIFIED; a
     * null response counts as not verified unless the gate was skipped.
     */
    override fun shouldSkip(context: PrivacyContext): Boolean {
        return context.ageGateSkipped() || context.ageRangeResponse?.userLegalStatus == MRGSAgeRangeLegalStatus.VERIFIED
    }

    override fun onStepComplete(context: PrivacyContext) {

    }

    companion object {
        @JvmStatic
        fun handleCoppaResult(
                completion: (PrivacyStepResult) -> Unit,
                context: PrivacyContext,
                step: CoppaPrivacyStep,
                activity: Activity,
                result: MRGSCOPPAShowResult?,
                error: MRGSError?
        ) {
            // An error takes precedence over any result, and a missing result with no error fails
            // with a null error.
            if (null != error) {
                return completion.invoke(PrivacyStepResult.Failure(error))
            }
            if (null == result) {
                return completion.invoke(PrivacyStepResult.Failure(null))
            }

            // Set for every outcome that is not a failure, before completion runs.
            context.underage = MRGSCOPPA.getInstance().isUnderage(activity) == MRGSCOPPAUserUnderage.TRUE
            when (result.resultReason) {
                // Outside scope is reported as its own result, and every other reason continues
                // the flow.
                MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA -> {
                    completion.invoke(PrivacyStepResult.OutsideScope)
                }

                MRGSCOPPAShowResult.Reason.USER_OVERAGED,
                MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED,
                MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES,
                MRGSCOPPAShowResult.Reason.UNKNOWN -> {
                    completion.invoke(PrivacyStepResult.Continue)
                }
            }
        }
    }
}
