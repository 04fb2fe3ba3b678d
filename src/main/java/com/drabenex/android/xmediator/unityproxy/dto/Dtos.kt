/* The values that Unity hands to and gets from the proxy, with their conversions. */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import java.util.Date

/**
 * A null count or value passes through unchanged both ways, since InAppPurchaseSummary has the
 * same nullable fields.
 */
data class InAppPurchaseSummaryDto(val totalPurchaseCount: Int?, val totalPurchaseValue: Double?) {
    fun toInAppPurchaseSummary() = InAppPurchaseSummary(totalPurchaseCount, totalPurchaseValue)

    companion object {
        fun from(summary: InAppPurchaseSummary) = InAppPurchaseSummaryDto(summary.totalPurchaseCount, summary.totalPurchaseValue)
    }
}

data class UserPropertiesDto(
    val userId: String?,
    val installDate: Long?,
    val purchaseSummary: InAppPurchaseSummaryDto?,
    val customProperties: Map<String, Any>,
) {
    /**
     * installDate is milliseconds since the epoch, as Date(long) takes them, and a null date or
     * summary stays null instead of taking a default.
     */
    fun toUserProperties() = UserProperties(userId, installDate?.let { Date(it) }, purchaseSummary?.toInAppPurchaseSummary(), customProperties)

    companion object {
        // Reverses toUserProperties: Date.time gives back the same milliseconds, so 1000 goes to a
        // Date and back to 1000, and customProperties passes on as the same map.
        fun from(properties: UserProperties) = UserPropertiesDto(properties.userId, properties.installDate?.time,
            properties.purchaseSummary?.let { InAppPurchaseSummaryDto.from(it) }, properties.customProperties)
    }
}

data class ConsentInformationDto(val hasUserConsent: Boolean?, val isChildDirected: Boolean?, val doNotSell: Boolean?) {
    /**
     * Each flag has three states, and a null stays null instead of being read as false.
     */
    fun toConsentInformation() = ConsentInformation(hasUserConsent, isChildDirected, doNotSell)

    companion object {
        fun from(consent: ConsentInformation) = ConsentInformationDto(consent.hasUserConsent, consent.isChildDirected, consent.doNotSell)
    }
}

data class InitSettingsDto(val test: Boolean, val userProperties: UserPropertiesDto?, val consentInformation: ConsentInformationDto?) {
    /**
     * Null userProperties or consentInformation are passed into InitSettings as null, not replaced
     * by empty entity objects.
     */
    fun toInitSettings() = InitSettings(test, userProperties?.toUserProperties(), consentInformation?.toConsentInformation())
}

/**
 * The fields match InitResult one to one.
 */
data class InitResultDto(val isSuccess: Boolean, val message: String?, val networks: List<String>)

/**
 * Copies the core's result into the Unity-side shape, and the networks list is passed on as the
 * same object.
 */
fun InitResult.toInitResultDto() = InitResultDto(isSuccess, message, networks)
