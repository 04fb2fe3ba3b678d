/*
 * What the privacy flow reads of the age gate.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeRangeResponse

internal object AgeGatePrivacyBridge {
    /** The store's previous answer on this device. */
    @JvmStatic
    fun lastResponse(context: Context): MRGSAgeRangeResponse? = MRGSAgeGate.lastResponse(context)
}
