/*
 * Turns a privacy issue into a question to the player and converts the answer into a
 * PrivacyFailureAction. handleFailure builds the alert from the issue type and wraps the
 * completion so only its first action is delivered, on the main thread. It then hands that wrapped
 * completion to whichever presenter shows the alert, and handleButtonId translates the button id
 * that comes back.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSLog
import games.my.mrgs.privacy.MRGSPrivacyAlert
import games.my.mrgs.privacy.MRGSPrivacyAlertButton
import games.my.mrgs.privacy.MRGSPrivacyAlertKind
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyFailureResolution
import games.my.mrgs.privacy.internal.PrivacyFailureIssue.*
import games.my.mrgs.utils.optional.Consumer

/**
 * Handles a privacy flow failure by asking the player through an alert
 * whether to retry, continue or exit, with every button's id mapped onto a
 * [PrivacyFailureAction].
 *
 * The alert goes to the registered [MRGSPrivacyAlertPresenter] first; when
 * there is none or it does not present the alert, the [SystemAlertPresenter]
 * shows it.
 *
 * Only `AUTOMATIC` failure resolution asks the player; with any other
 * resolution the completion gets `ABORT` right away.
 */
internal class PrivacyAlertFailureFlow : PrivacyFailureHandler {

    /**
     * Kept for the flow's lifetime and used only when no host presenter takes the alert.
     */
    private val systemPresenter: SystemAlertPresenter = SystemAlertPresenter()

    fun handleFailure(issue: PrivacyIssue, configuration: MRGSPrivacyConfig,
                      presenter: MRGSPrivacyAlertPresenter?, activity: Activity?,
                      completion: (PrivacyFailureAction) -> Unit) {
        if (configuration.failureResolution != MRGSPrivacyFailureResolution.AUTOMATIC) {
            completion(PrivacyFailureAction.ABORT)
            return
        }
        // A finishing or destroyed activity cannot show a dialog, so the flow aborts instead of
        // presenting.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            MRGSLog.error("There is no activity left to ask the player on — stopping the flow")
            completion(PrivacyFailureAction.ABORT)
            return
        }

        // Only an optional step offers «Continue»; a failed age verification
        // only offers «Exit».
        val retry = AlertButtonImpl("retry", "Try again", MRGSPrivacyAlertButton.Role.NORMAL)
        // These ids are the only ones handleButtonId maps to actions other than ABORT; renaming
        // one here needs the same change there.
        val close = AlertButtonImpl("close", "Exit", MRGSPrivacyAlertButton.Role.CANCEL)
        val next = AlertButtonImpl("continue", "Continue", MRGSPrivacyAlertButton.Role.NORMAL)
        val alert: MRGSPrivacyAlert = when (issue) {
            is StepFailedIssue -> PrivacyAlertImpl(MRGSPrivacyAlertKind.STEP_FAILED, "Something went wrong",
                    issue.error.userMessage(),
                    if (issue.error.isOptional()) listOf(retry, next) else listOf(retry, close))
            is ConnectionIssue -> PrivacyAlertImpl(MRGSPrivacyAlertKind.CONFIG_UNAVAILABLE, "No connection",
                    "Check your connection and try again.", listOf(retry, close))
            // AgeVerificationIssue is matched as a single value, and its alert offers only Exit,
            // so it ends in ABORT_BY_PLAYER or, for an unknown id, ABORT.
            AgeVerificationIssue -> PrivacyAlertImpl(MRGSPrivacyAlertKind.STEP_FAILED, "Age verification required",
                    "We couldn't verify your age. Visit the store to complete age verification before using this app.", listOf(close))
        }
        // Both presenters share this wrapper, so a presenter answering twice, or both presenters
        // answering, still yields one action.
        val safeCompletion = invokeOnce(completion)
        MainThreadHandler.run {
            MRGSLog.d("Asking the player about '${alert.kind}'")
            // Prefer the host app's own presenter; fall back to the system
            // one when it does not present the alert.
            if (presenter != null && presenter.present(alert, activity, Consumer { id ->
                        handleButtonId(safeCompletion, id)
                    })) return@run
            // Reached when there is no host presenter or its present returned false.
            systemPresenter.present(alert, activity, Consumer { id ->
                handleButtonId(safeCompletion, id)
            })
        }
    }

    /**
     * Maps the id of the button the player pressed onto a [PrivacyFailureAction].
     */
    private fun handleButtonId(completion: (PrivacyFailureAction) -> Unit, id: String) {
        // Exit maps to ABORT_BY_PLAYER, kept apart from the ABORT used when the flow stops on its
        // own.
        val action = when (id) {
            "retry" -> PrivacyFailureAction.RETRY
            "continue" -> PrivacyFailureAction.CONTINUE
            "close" -> PrivacyFailureAction.ABORT_BY_PLAYER
            else -> {
                // An id that was never offered stops the flow.
                MRGSLog.error("The alert presenter answered with an unknown button id '$id' — stopping the flow with the failure it was asked about")
                PrivacyFailureAction.ABORT
            }
        }
        completion(action)
    }

    private fun invokeOnce(completion: (PrivacyFailureAction) -> Unit): (PrivacyFailureAction) -> Unit {
        // Each handleFailure call gets its own flag, checked inside the main-thread post, so
        // concurrent answers are handled one at a time there.
        val fired = booleanArrayOf(false)
        // Only the first action is delivered, on the main thread.
        return { action ->
            MainThreadHandler.run {
                if (!fired[0]) {
                    fired[0] = true
                    completion(action)
                }
            }
        }
    }
}
