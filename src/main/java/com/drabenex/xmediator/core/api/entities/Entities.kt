/*
 * The values of the mediation core's public API: user properties, purchase summary, consent,
 * init settings and the init result.
 */
package com.drabenex.xmediator.core.api.entities

import java.util.Date

data class InAppPurchaseSummary(val totalPurchaseCount: Int?, val totalPurchaseValue: Double?)

data class UserProperties(
    val userId: String? = null,
    val installDate: Date? = null,
    val purchaseSummary: InAppPurchaseSummary? = null,
    val customProperties: Map<String, Any> = emptyMap(),
)

data class ConsentInformation(
    val hasUserConsent: Boolean? = null,
    val isChildDirected: Boolean? = null,
    val doNotSell: Boolean? = null,
)

data class InitSettings(
    val test: Boolean = false,
    val userProperties: UserProperties? = null,
    val consentInformation: ConsentInformation? = null,
)

/** The outcome of startWith: success, or the failure's message; the networks that were started. */
data class InitResult(val isSuccess: Boolean, val message: String?, val networks: List<String>)
