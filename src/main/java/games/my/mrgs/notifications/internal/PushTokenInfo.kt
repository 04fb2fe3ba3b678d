/*
 * Pairs a push provider name with its token, converting to and from a JSON object keyed provider
 * and token.
 */
package games.my.mrgs.notifications.internal

import org.json.JSONObject

class PushTokenInfo(val provider: String, val token: String) {
    /**
     * getString throws when either key is missing.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.getString("provider"), jsonObject.getString("token"))

    fun toJson(): JSONObject = JSONObject().apply {
        put("provider", provider)
        put("token", token)
    }

    override fun toString(): String {
        return "PushTokenInfo(provider='$provider', token=$token)"
    }
}
