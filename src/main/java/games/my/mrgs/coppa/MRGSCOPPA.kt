/*
 * COPPA: the player's birth date, once asked, is kept on the device and tells whether the player
 * is under 13. The parameters name the pages of the COPPA windows and whether under-age players
 * are restricted.
 */
package games.my.mrgs.coppa

import android.content.Context
import java.util.Calendar

class MRGSCOPPA private constructor() {
    val parameters = Parameters()

    class Parameters {
        private var restrict = false
        var birthdayFile: String? = null
        var emailFile: String? = null
        var checkFile: String? = null
        var restrictFile: String? = null

        fun setRestrictEnabled(enabled: Boolean) {
            restrict = enabled
        }

        fun isRestrictEnabled(): Boolean = restrict
    }

    fun isUnderage(context: Context): MRGSCOPPAUserUnderage {
        val birthday = preferences(context).getLong(BIRTHDAY_KEY, Long.MIN_VALUE)
        if (birthday == Long.MIN_VALUE) return MRGSCOPPAUserUnderage.UNKNOWN
        val thirteenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -UNDERAGE_LIMIT) }
        return if (birthday > thirteenYearsAgo.timeInMillis) MRGSCOPPAUserUnderage.TRUE else MRGSCOPPAUserUnderage.FALSE
    }

    internal fun saveBirthday(context: Context, birthday: Calendar) {
        preferences(context).edit().putLong(BIRTHDAY_KEY, birthday.timeInMillis).apply()
    }

    private fun preferences(context: Context) = context.getSharedPreferences("mrgs_coppa", Context.MODE_PRIVATE)

    companion object {
        private const val BIRTHDAY_KEY = "birthday"
        private const val UNDERAGE_LIMIT = 13
        private val instance = MRGSCOPPA()

        @JvmStatic
        fun getInstance(): MRGSCOPPA = instance
    }
}

enum class MRGSCOPPAUserUnderage { TRUE, FALSE, UNKNOWN }

/** How the COPPA windows ended. */
class MRGSCOPPAShowResult(val resultReason: Reason) {
    enum class Reason { OUTSIDE_SCOPE_COPPA, USER_OVERAGED, AGREEMENT_ACCEPTED, NO_AGREEMENT_UPDATES, UNKNOWN }
}
