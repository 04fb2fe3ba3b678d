/*
 * Asks the store of a platform for the player's age range. Google Play's age signals answer; other
 * platforms fail with NOT_SUPPORTED_PLATFORM. Each answer is kept as the last one.
 */
package games.my.mrgs.age.gate

import android.app.Activity
import android.content.Context
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform

/**
 * One instance exists per platform: the constructor is private, so getInstance and its map are the
 * only way to get one.
 */
class MRGSAgeGate private constructor(private val platform: MRGSPlatform) {
    val config = Config()

    class Config {
        // Starts at 0, and only setRequestAgeRangeTimeoutSeconds can change it from outside,
        // because the property's setter is private.
        var requestAgeRangeTimeoutSeconds = 0
            private set

        fun setRequestAgeRangeTimeoutSeconds(seconds: Int) {
            requestAgeRangeTimeoutSeconds = seconds
        }
    }

    fun requestAgeRange(activity: Activity, completion: (MRGSAgeRangeResponse?, MRGSError?) -> Unit) {
        // Any platform but GOOGLE answers at once with NOT_SUPPORTED_PLATFORM (code 2) and no
        // response, and leaves the stored answer untouched.
        if (platform != MRGSPlatform.GOOGLE) {
            completion(null, MRGSError(DOMAIN, MRGSAgeGateErrors.NOT_SUPPORTED_PLATFORM.code, "No age gate on $platform"))
            return
        }
        AgeSignalsManager.create(activity).checkAgeSignals().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // When the failure is not an AgeSignalsException, or there is no exception, the
                // code falls back to API_NOT_AVAILABLE's -1. Otherwise the store's own error code
                // is passed on.
                val code = (task.exception as? AgeSignalsException)?.errorCode ?: MRGSAgeRangeResponseErrors.API_NOT_AVAILABLE.code
                completion(null, MRGSError(DOMAIN, code, task.exception?.message))
                return@addOnCompleteListener
            }
            val result = task.result
            // The store's status is matched against the constant names. A null status gives EMPTY,
            // a name with no matching constant gives UNKNOWN, and "VERIFIED" gives VERIFIED.
            val status = result.userStatus()?.let { name ->
                MRGSAgeRangeLegalStatus.entries.firstOrNull { it.name == name } ?: MRGSAgeRangeLegalStatus.UNKNOWN
            } ?: MRGSAgeRangeLegalStatus.EMPTY
            val response = MRGSAgeRangeResponse(status, result.ageLower())
            // The status is stored by name so that lastResponse can rebuild it with valueOf. A
            // missing lower bound is stored as -1. Because apply writes in the background,
            // completion may run before the values reach disk.
            preferences(activity).edit().putString(STATUS_KEY, status.name)
                .putInt(AGE_KEY, response.ageLower ?: -1).apply()
            completion(response, null)
        }
    }

    companion object {
        private const val DOMAIN = "MRGSAgeGate"
        private const val STATUS_KEY = "status"
        private const val AGE_KEY = "age_lower"
        private val instances = mutableMapOf<MRGSPlatform, MRGSAgeGate>()

        @JvmStatic
        @Synchronized
        fun getInstance(platform: MRGSPlatform): MRGSAgeGate = instances.getOrPut(platform) { MRGSAgeGate(platform) }

        internal fun preferences(context: Context) = context.getSharedPreferences("mrgs_age_gate", Context.MODE_PRIVATE)

        /** The last answer kept on this device, or null when there is none. */
        internal fun lastResponse(context: Context): MRGSAgeRangeResponse? {
            val preferences = preferences(context)
            // With no stored status, no answer has been saved yet, and the age is not read.
            val status = preferences.getString(STATUS_KEY, null) ?: return null
            val age = preferences.getInt(AGE_KEY, -1)
            // A stored -1 comes back as null, and 0 or more is kept. For example, "SUPERVISED"
            // with 13 gives SUPERVISED, 13. A stored name that matches no constant makes valueOf
            // throw IllegalArgumentException.
            return MRGSAgeRangeResponse(MRGSAgeRangeLegalStatus.valueOf(status), if (age < 0) null else age)
        }
    }
}
