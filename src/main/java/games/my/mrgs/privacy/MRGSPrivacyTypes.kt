/*
 * Public types of the privacy flow: its steps, errors, failure alerts and how failures resolve.
 */
package games.my.mrgs.privacy

import android.app.Activity
import games.my.mrgs.utils.optional.Consumer

enum class MRGSPrivacyStep(val logName: String) { COPPA("coppa"), AGE_GATE("age gate"), CMP("consent") }

enum class MRGSPrivacyErrorCode(val code: Int) {
    NOT_SUPPORTED(1), INVALID_CONFIGURATION(2), STEP_FAILED(3), ABORTED_BY_USER(4),
}

/** Why the flow, or one of its steps, failed. */
interface MRGSPrivacyException {
    val errorCode: MRGSPrivacyErrorCode
    val message: String?
    val step: MRGSPrivacyStep?
}

/** How a failed step is resolved: AUTOMATIC asks the player, MANUAL stops the flow. */
enum class MRGSPrivacyFailureResolution { AUTOMATIC, MANUAL }

enum class MRGSPrivacyAlertKind { STEP_FAILED, CONFIG_UNAVAILABLE }

interface MRGSPrivacyAlertButton {
    enum class Role { NORMAL, CANCEL }

    val id: String
    val title: String
    val role: Role
}

interface MRGSPrivacyAlert {
    val kind: MRGSPrivacyAlertKind
    val title: String
    val message: String
    val buttons: List<MRGSPrivacyAlertButton>
}

/**
 * The game's own way to show a failure alert. present returns false to leave the alert to the
 * system dialog; otherwise it hands the id of the pressed button to onButton.
 */
fun interface MRGSPrivacyAlertPresenter {
    fun present(alert: MRGSPrivacyAlert, activity: Activity, onButton: Consumer<String>): Boolean
}
