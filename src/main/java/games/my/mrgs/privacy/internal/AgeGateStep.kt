/*
 * Runs the age-gate step of the privacy flow: it asks the store for the player's age range and
 * turns the answer into a flow result. A missing activity fails the step, and a server skip flag
 * cancels it. Store errors are sorted by error code into a plain skip, a named failure shown
 * through the alert failure flow (where the player can retry, continue or abort), or a fallback to
 * the store's previous answer. A usable answer is recorded on both the step and the context, sets
 * context.underThirteen, and ends the step with Success or Continue depending on the configured
 * minimum age.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.MRGSAgeRangeResponseErrors
import games.my.mrgs.age.gate.internal.AgeGatePrivacyBridge
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyStep

/**
 * Asks the store for the player's age range. It can cancel the routine
 * entirely or continue it.
 */
internal class AgeGateStep(private val ageGate: PrivacyConfig.AgeGate) : PrivacyFlowStep {

    override val step: MRGSPrivacyStep = MRGSPrivacyStep.AGE_GATE

    /**
     * The most recent store answer.
     */
    var lastResponse: MRGSAgeRangeResponse? = null

    /**
     * The step always reports itself as required and never skippable up front; the server skip is
     * decided inside startStep instead.
     */
    override fun isRequired(): Boolean = true

    override fun shouldSkip(context: PrivacyContext): Boolean = false

    override fun startStep(context: PrivacyContext, completion: (PrivacyStepResult) -> Unit) {
        val activity = context.activity
        if (activity == null) {
            MRGSLog.error(
                "Cannot request the age range: MRGSPrivacy was started without an activity"
            )
            // The exception only supplies the error code and message for the MRGSError passed to
            // the completion.
            val exception = PrivacyExceptionImpl(
                MRGSPrivacyErrorCode.NOT_SUPPORTED,
                "The age gate needs an activity to present the system window on",
                step
            )
            completion(
                PrivacyStepResult.Failure(
                    MRGSError(exception.errorCode.code, exception.message)
                )
            )
            return
        }
        val serverConfig = context.serverConfig
        if (serverConfig != null && serverConfig.skipAgeGate) {
            MRGSLog.d("The server asked to skip the age gate for this player")
            completion(PrivacyStepResult.Cancel)
            return
        }
        context.config.ageGate.requestTimeoutSeconds?.let { timeoutSeconds ->
            ageGate.platform?.let { platform ->
                MRGSAgeGate.getInstance(platform).config.setRequestAgeRangeTimeoutSeconds(
                    timeoutSeconds.toInt()
                )
            }
        }
        requestAgeRange(activity, context, completion)
    }

    private fun requestAgeRange(
        activity: Activity,
        context: PrivacyContext,
        completion: (PrivacyStepResult) -> Any
    ) {
        // Also reached again from the failure handler on RETRY with the same completion, so the
        // request repeats for as long as the player keeps choosing retry.
        ageGate.requestAgeRange(activity) { response, error ->
            if (error != null) {
                val failure = when (error.errorCode) {
                    // A skip or an unsupported platform cancels the step without any alert.
                    MRGSAgeGateErrors.SKIPPED.code, MRGSAgeGateErrors.NOT_SUPPORTED_PLATFORM.code -> AgeGateFailureResult.SkippedResult
                    MRGSAgeRangeResponseErrors.API_NOT_AVAILABLE.code,
                    MRGSAgeRangeResponseErrors.PLAY_SERVICES_NOT_FOUND.code,
                    MRGSAgeRangeResponseErrors.CANNOT_BIND_TO_SERVICE.code,
                    MRGSAgeRangeResponseErrors.PLAY_STORE_VERSION_OUTDATED.code,
                    MRGSAgeRangeResponseErrors.PLAY_SERVICES_VERSION_OUTDATED.code -> AgeGateFailureResult.FailureWithReason(
                        AgeGateFailure.STORE_SERVICES
                    )
                    MRGSAgeRangeResponseErrors.NETWORK_ERROR.code -> AgeGateFailureResult.FailureWithReason(
                        AgeGateFailure.NETWORK
                    )
                    MRGSAgeRangeResponseErrors.CLIENT_TRANSIENT_ERROR.code -> AgeGateFailureResult.FailureWithReason(
                        AgeGateFailure.TRANSIENT
                    )
                    MRGSAgeGateErrors.INVALID_PARAMS.code -> AgeGateFailureResult.FailureWithReason(
                        AgeGateFailure.NOT_CONFIGURED
                    )
                    else -> AgeGateFailureResult.UnknownFailureResult
                }
                when (failure) {
                    AgeGateFailureResult.SkippedResult -> completion(PrivacyStepResult.Cancel)
                    // An error code not listed above is not shown to the player; the step acts on
                    // the store's previous answer instead.
                    AgeGateFailureResult.UnknownFailureResult -> fallbackToLastResponse(activity, context, completion)
                    is AgeGateFailureResult.FailureWithReason -> presentStepFailure(
                        error,
                        failure.reason,
                        context,
                        activity,
                        completion
                    )
                }
                return@requestAgeRange
            }
            // With no error and no response, the step is cancelled.
            if (response == null) {
                completion(PrivacyStepResult.Cancel)
            } else {
                applyAgeRangeResponse(response, context, activity, completion)
            }
        }
    }

    private fun fallbackToLastResponse(
        activity: Activity,
        context: PrivacyContext,
        completion: (PrivacyStepResult) -> Any
    ) {
        val previous = AgeGatePrivacyBridge.lastResponse(activity)
        // An earlier UNKNOWN answer is treated like having no answer at all, because it would only
        // lead back to the verification prompt.
        if (previous != null && previous.userLegalStatus != MRGSAgeRangeLegalStatus.UNKNOWN) {
            MRGSLog.d(
                "The store did not answer the age request, acting on its previous answer: " +
                        "${previous.userLegalStatus}, at least ${previous.ageLower ?: "unknown"}"
            )
            applyAgeRangeResponse(previous, context, activity, completion)
        } else {
            completion(PrivacyStepResult.Cancel)
        }
    }

    /**
     * Shows the configured failure handler. Retry asks the store again,
     * continue falls back to the store's previous answer when the failure
     * allows it, abort fails with the store's error, and anything else fails
     * the routine as aborted by the player.
     */
    private fun presentStepFailure(
        error: MRGSError,
        failure: AgeGateFailure,
        context: PrivacyContext,
        activity: Activity,
        completion: (PrivacyStepResult) -> Any
    ) {
        // The trailing trimEnd applies only to the bracketed part, so an error from domain d with
        // code 5 and no text gives "[d:5]" with no trailing space.
        val exception = PrivacyExceptionImpl(
            MRGSPrivacyErrorCode.STEP_FAILED,
            "Privacy step '${step.logName}' failed: " +
                    "[${error.domain}:${error.errorCode}] ${error.errorText.orEmpty()}".trimEnd(),
            step
        )
        (context.failureHandler as PrivacyAlertFailureFlow).handleFailure(
            issue = PrivacyFailureIssue.StepFailedIssue(exception, failure),
            configuration = context.config,
            presenter = context.config.alertPresenter,
            activity = activity,
            completion = { action ->
                if (action == PrivacyFailureAction.RETRY) {
                    requestAgeRange(activity, context, completion)
                } else if (action == PrivacyFailureAction.CONTINUE && failure.isRetryable()) {
                    fallbackToLastResponse(activity, context, completion)
                } else if (action == PrivacyFailureAction.ABORT) {
                    completion(PrivacyStepResult.Failure(error))
                } else {
                    // Also reached when CONTINUE is chosen for a failure whose isRetryable()
                    // returns false, so that choice ends the flow as aborted by the player.
                    val message = exception.message
                    val abortMessage = if (!message.isNullOrEmpty()) {
                        "The player chose to abort the privacy flow: $message"
                    } else {
                        "The player chose to abort the privacy flow"
                    }
                    val aborted = PrivacyExceptionImpl(
                        MRGSPrivacyErrorCode.ABORTED_BY_USER,
                        abortMessage,
                        step
                    )
                    completion(
                        PrivacyStepResult.Failure(
                            MRGSError(aborted.errorCode.code, aborted.message)
                        )
                    )
                }
            }
        )
    }

    private fun applyAgeRangeResponse(
        response: MRGSAgeRangeResponse,
        context: PrivacyContext,
        activity: Activity,
        completion: (PrivacyStepResult) -> Any
    ) {
        // The answer is recorded before any branch is taken, so even an UNKNOWN answer replaces
        // the earlier one on the step and on the context.
        lastResponse = response
        context.ageRangeResponse = response
        // An unknown answer goes to the age verification prompt.
        if (response.userLegalStatus == MRGSAgeRangeLegalStatus.UNKNOWN) {
            showAgeGatePrompt(activity, context, completion)
            return
        }
        // A lower bound from the store wins; without one, VERIFIED counts as 18, EMPTY as unknown
        // and every other status as 0.
        val age = response.ageLower?.toInt()
            ?: when (response.userLegalStatus) {
                MRGSAgeRangeLegalStatus.VERIFIED -> 18
                MRGSAgeRangeLegalStatus.EMPTY -> null
                else -> 0
            }
        // With no configured minimum the limit is 13; for example, ageLower 16 with a limit of 18
        // yields Success, while ageLower 21 yields Continue.
        val limit = context.config.ageGate.minimumAgeForAppAccess ?: 13
        when (response.userLegalStatus) {
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING,
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED -> {
                // Without a known age the player counts as under 13.
                context.underThirteen = (age ?: 0) < 13
                completion(PrivacyStepResult.Success)
            }
            else -> {
                if (age != null) {
                    // underThirteen is set only when an age is known; an EMPTY answer without a
                    // lower bound leaves the context's earlier value untouched.
                    context.underThirteen = age < 13
                    MRGSLog.d("Age gate answered: the player is at least $age")
                    if (age < limit) {
                        completion(PrivacyStepResult.Success)
                        return
                    }
                } else {
                    MRGSLog.d("Age gate answered without a shared lower bound")
                }
                // Reached when the age meets the limit or no age is known.
                completion(PrivacyStepResult.Continue)
            }
        }
    }

    /**
     * Whatever action the player picks in the verification alert, the step completes with Success.
     */
    private fun showAgeGatePrompt(
        activity: Activity,
        context: PrivacyContext,
        completion: (PrivacyStepResult) -> Any
    ) {
        (context.failureHandler as PrivacyAlertFailureFlow).handleFailure(
            issue = PrivacyFailureIssue.AgeVerificationIssue,
            configuration = context.config,
            presenter = context.config.alertPresenter,
            activity = activity,
            completion = { completion(PrivacyStepResult.Success) }
        )
    }

    override fun onStepComplete(context: PrivacyContext) {}
}
