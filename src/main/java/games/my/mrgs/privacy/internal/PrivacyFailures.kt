/*
 * Failures of the privacy flow: the issues an alert asks the player about, the player's answers,
 * the age gate's failure reasons, and the flow's exception.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep

internal sealed interface PrivacyIssue

internal sealed class PrivacyFailureIssue : PrivacyIssue {
    class StepFailedIssue(val exception: PrivacyExceptionImpl, val error: AgeGateFailure) : PrivacyFailureIssue()
    object ConnectionIssue : PrivacyFailureIssue()
    object AgeVerificationIssue : PrivacyFailureIssue()
}

internal enum class PrivacyFailureAction { RETRY, CONTINUE, ABORT, ABORT_BY_PLAYER }

/** Why the store could not give the age range; a retryable failure may go on with its last answer. */
internal enum class AgeGateFailure(private val text: String, private val retryable: Boolean) {
    STORE_SERVICES("The store's services are not available. Update them and try again.", false),
    NETWORK("Check your connection and try again.", true),
    TRANSIENT("The store could not answer. Try again.", true),
    NOT_CONFIGURED("Age verification is not set up in this app.", false);

    fun isRetryable(): Boolean = retryable

    fun isOptional(): Boolean = retryable

    fun userMessage(): String = text
}

internal sealed class AgeGateFailureResult {
    object SkippedResult : AgeGateFailureResult()
    object UnknownFailureResult : AgeGateFailureResult()
    class FailureWithReason(val reason: AgeGateFailure) : AgeGateFailureResult()
}

class PrivacyExceptionImpl(
    override val errorCode: MRGSPrivacyErrorCode,
    override val message: String,
    override val step: MRGSPrivacyStep?,
) : Exception(message), MRGSPrivacyException
