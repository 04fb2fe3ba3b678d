/*
 * The failure alert, its buttons, the system dialog that shows it, and the main thread it runs on.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import games.my.mrgs.privacy.MRGSPrivacyAlert
import games.my.mrgs.privacy.MRGSPrivacyAlertButton
import games.my.mrgs.privacy.MRGSPrivacyAlertKind
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.utils.optional.Consumer

internal class AlertButtonImpl(
    override val id: String,
    override val title: String,
    override val role: MRGSPrivacyAlertButton.Role,
) : MRGSPrivacyAlertButton

internal class PrivacyAlertImpl(
    override val kind: MRGSPrivacyAlertKind,
    override val title: String,
    override val message: String,
    override val buttons: List<MRGSPrivacyAlertButton>,
) : MRGSPrivacyAlert

/** Shows the alert as an AlertDialog: the cancel button on the left, the others on the right. */
internal class SystemAlertPresenter : MRGSPrivacyAlertPresenter {
    override fun present(alert: MRGSPrivacyAlert, activity: Activity, onButton: Consumer<String>): Boolean {
        val builder = AlertDialog.Builder(activity).setTitle(alert.title).setMessage(alert.message).setCancelable(false)
        val slots = mutableListOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL)
        for (button in alert.buttons) {
            val listener = DialogInterface.OnClickListener { _, _ -> onButton.accept(button.id) }
            when (if (button.role == MRGSPrivacyAlertButton.Role.CANCEL) DialogInterface.BUTTON_NEGATIVE else slots.removeAt(0)) {
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(button.title, listener)
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(button.title, listener)
                else -> builder.setNeutralButton(button.title, listener)
            }
        }
        builder.show()
        return true
    }
}

internal object MainThreadHandler {
    /** Runs the block now on the main thread, or posts it there from another thread. */
    fun run(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }

    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
    }
}
