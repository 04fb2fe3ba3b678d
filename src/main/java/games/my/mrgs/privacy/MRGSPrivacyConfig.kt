/*
 * What the privacy flow runs: the age gate and COPPA steps when enabled, then the consent provider
 * named "ump" or "didomi" when one is given with its setup values, and how a failed step is resolved.
 */
package games.my.mrgs.privacy

import games.my.mrgs.MRGSPlatform

class MRGSPrivacyConfig @JvmOverloads constructor(
    val coppa: Coppa = Coppa(),
    val ageGate: AgeGate = AgeGate(),
    val consentProvider: String? = null,
    val consentApiKey: String? = null,
    val failureResolution: MRGSPrivacyFailureResolution = MRGSPrivacyFailureResolution.AUTOMATIC,
    val alertPresenter: MRGSPrivacyAlertPresenter? = null,
    val consentNoticeId: String? = null,
    val consentOrganizationUserId: String? = null,
    val consentInitTimeoutMillis: Int = 10_000,
    val consentFirebaseAdPersonalization: Boolean = false,
) {
    /** The COPPA step; null settings leave the COPPA parameters as they are. */
    class Coppa @JvmOverloads constructor(
        val enabled: Boolean = false,
        private val restrictEnabled: Boolean? = null,
        private val birthdayFile: String? = null,
        private val emailFile: String? = null,
        private val checkFile: String? = null,
        private val restrictFile: String? = null,
    ) {
        fun isRestrictEnabled(): Boolean? = restrictEnabled
        fun getBirthdayFile(): String? = birthdayFile
        fun getEmailFile(): String? = emailFile
        fun getCheckFile(): String? = checkFile
        fun getRestrictFile(): String? = restrictFile
    }

    /** The age gate step: which store to ask, how long to wait, and the age the app asks for. */
    class AgeGate @JvmOverloads constructor(
        val enabled: Boolean = false,
        val platform: MRGSPlatform = MRGSPlatform.GOOGLE,
        val requestTimeoutSeconds: Double? = null,
        val minimumAgeForAppAccess: Int? = null,
    )
}
