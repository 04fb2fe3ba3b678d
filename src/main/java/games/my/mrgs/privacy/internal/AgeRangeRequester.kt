/*
 * Wraps a single age range request to MRGSAgeGate for whichever platform is set at call time, and
 * fails at once when none is set.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeRangeResponse

/**
 * Asks the age gate of the configured [MRGSPlatform] for the player's age
 * range through [MRGSAgeGate].
 */
internal class AgeRangeRequester : PrivacyConfig.AgeGate {
    /**
     * The platform whose age gate is asked; read on every
     * [requestAgeRange] call.
     */
    override var platform: MRGSPlatform? = null

    override fun requestAgeRange(
        context: Activity,
        completion: (age: MRGSAgeRangeResponse?, error: MRGSError?) -> Unit,
    ) {
        // Read once into a local, so the null check and the age gate lookup see the same platform.
        val resolved = platform
        if (resolved == null) {
            completion(null, MRGSError(-404, "Age gate platform is not configured"))
            return
        }
        // The response and error are passed through unchanged.
        MRGSAgeGate.getInstance(resolved).requestAgeRange(context) { response, error ->
            completion(response, error)
        }
    }
}
