/*
 * A consent platform the privacy flow sets up and asks: UMP or Didomi, both found by reflection.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.privacy.MRGSPrivacyException

internal interface PrivacyConsentProvider {
    fun getProviderName(): String

    fun isAvailable(): Boolean = true

    fun isSkippedByDefault(): Boolean = false

    fun startSetup(context: Context, activity: Activity?, options: UmpSetupOptions, completion: (MRGSPrivacyException?) -> Unit)

    fun setConsentStatusCallback(callback: () -> Unit)

    fun isConsentRequired(): Boolean = shouldCollectUserStatus()

    fun hasPrivacyOptions(): Boolean = false

    fun isPersonalizedAdsAccepted(): Boolean?

    fun getAdvertisingAccepted(): Boolean?

    fun isAgreementAccepted(): Boolean

    fun shouldCollectUserStatus(): Boolean

    fun showConsentNotice(activity: Activity, completion: (MRGSPrivacyException?) -> Unit)

    fun showPreferences(activity: Activity, completion: (MRGSPrivacyException?) -> Unit)

    fun reset()
}

/** The setup values of a consent platform. */
internal class UmpSetupOptions(
    val apiKey: String? = null,
    val noticeId: String? = null,
    val organizationUserId: String? = null,
    val ageRestrictedUser: Boolean = false,
    val timeoutMillis: Int = 10_000,
    val shouldCheckFirebaseGoogleAdPersonalization: Boolean = false,
) {
    val initTimeoutSeconds: Int get() = timeoutMillis / 1000
}

/** What a proxied listener method returns: zero or false for primitives, null otherwise. */
internal object DefaultReturnValues {
    fun forType(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Byte.TYPE -> 0.toByte()
        Character.TYPE -> 0.toChar()
        else -> null
    }
}
