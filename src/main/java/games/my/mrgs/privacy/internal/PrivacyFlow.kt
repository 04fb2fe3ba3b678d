/*
 * The pieces the privacy flow runs its steps with: the step interface and its results, the
 * context the steps share, and the internal config types.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyStep

/** One step of the privacy flow; the flow starts it when it is required and not to be skipped. */
interface PrivacyFlowStep {
    val step: MRGSPrivacyStep

    fun isRequired(): Boolean

    fun shouldSkip(context: PrivacyContext): Boolean

    fun startStep(context: PrivacyContext, completion: (PrivacyStepResult) -> Unit)

    fun onStepComplete(context: PrivacyContext)
}

/** How a step ended: Failure stops the flow, Cancel skips the step, the others go on. */
sealed class PrivacyStepResult {
    object Success : PrivacyStepResult()
    object Continue : PrivacyStepResult()
    object Cancel : PrivacyStepResult()
    object OutsideScope : PrivacyStepResult()
    class Failure(val error: MRGSError?) : PrivacyStepResult()
}

/** Handles a failed step; PrivacyAlertFailureFlow asks the player. */
interface PrivacyFailureHandler

/** What one run of the flow shares between its steps. */
class PrivacyContext(
    val activity: Activity?,
    val config: MRGSPrivacyConfig,
    val failureHandler: PrivacyFailureHandler,
) {
    /** The server's privacy settings, when it sent any. */
    var serverConfig: PrivacyConfig.Server? = null
    var ageRangeResponse: MRGSAgeRangeResponse? = null
    var underage = false
    var underThirteen = false
    val skippedSteps = mutableSetOf<MRGSPrivacyStep>()

    fun ageGateSkipped(): Boolean = MRGSPrivacyStep.AGE_GATE in skippedSteps
}

class PrivacyConfig {
    /** Asks the store of a platform for the player's age range. */
    interface AgeGate {
        val platform: MRGSPlatform?

        fun requestAgeRange(context: Activity, completion: (age: MRGSAgeRangeResponse?, error: MRGSError?) -> Unit)
    }

    class Server(val skipAgeGate: Boolean)
}
