/*
 * Holds one showcase campaign: its id, recipient, click link and the creative file URLs with their
 * hashes. It is built in one of two ways. From a server JSON object, id, link and recipient_id are
 * required, and the sized image and video fields are optional. From a stored CampaignEntity, only
 * id and recipientId are restored, and every other field is left empty or null.
 */
package games.my.mrgs.showcase.internal.data

import games.my.mrgs.internal.utils.optStringOrNull
import games.my.mrgs.internal.utils.requireNotEmpty
import games.my.mrgs.showcase.internal.data.storage.CampaignEntity
import org.json.JSONObject

internal class Campaign {

    val id: String
    val recipientId: Int

    val link: String

    // Main size
    val imageUrl: String?
    val imageHash: String?

    // custom sizes
    val imageUrl800: String?
    val imageFileHash800: String?
    val imageUrl1200: String?
    val imageFileHash1200: String?
    val imageUrl1920: String?
    val imageFileHash1920: String?
    val imageUrl2400: String?
    val imageFileHash2400: String?

    val videoUrl: String?
    val videoFileHash: String?

    private val originalJson: JSONObject

    constructor(json: JSONObject) {
        // With org.json, getString and getInt throw JSONException when a key is missing, so id,
        // link, recipient_id, creative_file and creative_file_hash must be in the object. Each
        // string value also goes through requireNotEmpty with its own message.
        id = json.getString("id").requireNotEmpty { "id cannot be null or empty" }
        link = json.getString("link").requireNotEmpty { "link cannot be null or empty" }
        recipientId = json.getInt("recipient_id")

        imageUrl = json.getString("creative_file").requireNotEmpty { "creative file cannot be null or empty" }
        imageHash = json.getString("creative_file_hash").requireNotEmpty { "creative hash cannot be null or empty" }

        // Each sized variant and its hash are read on their own with optStringOrNull. Any mix of
        // the 800, 1200, 1920 and 2400 sizes may therefore be present, and absent keys become
        // null.
        imageUrl800 = json.optStringOrNull("creative_file_800")
        imageFileHash800 = json.optStringOrNull("creative_file_hash_800")
        imageUrl1200 = json.optStringOrNull("creative_file_1200")
        imageFileHash1200 = json.optStringOrNull("creative_file_hash_1200")
        imageUrl1920 = json.optStringOrNull("creative_file_1920")
        imageFileHash1920 = json.optStringOrNull("creative_file_hash_1920")
        imageUrl2400 = json.optStringOrNull("creative_file_2400")
        imageFileHash2400 = json.optStringOrNull("creative_file_hash_2400")

        // Video
        videoUrl = json.optStringOrNull("creative_video_file")
        videoFileHash = json.optStringOrNull("creative_video_file_hash")

        originalJson = json
    }

    /**
     * Restores a campaign from storage. Only id and recipientId come from the entity. link and the
     * main image fields become empty strings, and all optional creatives become null.
     */
    constructor(entity: CampaignEntity) {
        id = entity.id
        recipientId = entity.recipientId

        link = ""

        imageUrl = ""
        imageHash = ""

        imageUrl800 = null
        imageFileHash800 = null
        imageUrl1200 = null
        imageFileHash1200 = null
        imageUrl1920 = null
        imageFileHash1920 = null
        imageUrl2400 = null
        imageFileHash2400 = null

        videoUrl = null
        videoFileHash = null

        // No JSON is involved on this path, so originalJson is just a new empty object.
        originalJson = JSONObject()
    }
}
