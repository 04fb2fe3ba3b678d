/*
 * Showcase metrics: failed hash checks of campaign files, logged with their campaign.
 */
package games.my.mrgs.showcase.internal.metrics

import games.my.mrgs.MRGSLog

internal object AdsMetrics {
    @JvmStatic
    fun hashCheckingError(campaignId: String) {
        MRGSLog.d("AdsMetrics: downloaded file of campaign $campaignId failed its hash check")
    }

    @JvmStatic
    fun localHashCheckingError(campaignId: String) {
        MRGSLog.d("AdsMetrics: stored file of campaign $campaignId failed its hash check")
    }
}
