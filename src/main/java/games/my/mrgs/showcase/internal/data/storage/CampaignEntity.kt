/*
 * What the showcase stores of a campaign.
 */
package games.my.mrgs.showcase.internal.data.storage

internal data class CampaignEntity(val id: String, val recipientId: Int)
