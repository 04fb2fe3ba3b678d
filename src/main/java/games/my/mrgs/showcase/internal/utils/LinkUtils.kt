/*
 * Link checks of the showcase.
 */
package games.my.mrgs.showcase.internal.utils

import android.net.Uri

internal object LinkUtils {
    /**
     * True for a full http or https link with a host; relative links go to the MRGS host.
     */
    @JvmStatic
    fun validateLink(link: String?): Boolean {
        if (link.isNullOrEmpty()) return false
        val uri = Uri.parse(link)
        return (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrEmpty()
    }
}
