/*
 * The COPPA window in its plainest form: a date picker asks the player's birth date once. An adult
 * ends with USER_OVERAGED, a player under 13 with AGREEMENT_ACCEPTED; a date known from before
 * ends with NO_AGREEMENT_UPDATES, and closing the window is an error.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.app.DatePickerDialog
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import java.util.Calendar

class CoppaFlow {
    companion object {
        @JvmStatic
        fun show(activity: Activity, completion: (MRGSCOPPAShowResult?, MRGSError?) -> Unit) {
            val coppa = MRGSCOPPA.getInstance()
            if (coppa.isUnderage(activity) != MRGSCOPPAUserUnderage.UNKNOWN) {
                completion(MRGSCOPPAShowResult(MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES), null)
                return
            }
            val today = Calendar.getInstance()
            val dialog = DatePickerDialog(activity, { _, year, month, day ->
                coppa.saveBirthday(activity, Calendar.getInstance().apply { clear(); set(year, month, day) })
                val reason = if (coppa.isUnderage(activity) == MRGSCOPPAUserUnderage.TRUE) {
                    MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED
                } else {
                    MRGSCOPPAShowResult.Reason.USER_OVERAGED
                }
                completion(MRGSCOPPAShowResult(reason), null)
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
            dialog.setTitle("When were you born?")
            dialog.setOnCancelListener { completion(null, MRGSError("MRGSCOPPA", 1, "The player closed the COPPA window")) }
            dialog.show()
        }
    }
}
