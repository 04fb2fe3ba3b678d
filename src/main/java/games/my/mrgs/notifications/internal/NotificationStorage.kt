/*
 * Stores local notifications keyed by id in a file under the writable app path, and reads an older
 * list-format file first. read() returns the legacy contents when they yield any notification, and
 * otherwise decodes the current file into a JSON array. write() encodes the whole map into the
 * current file and then deletes the legacy file, so later reads use the current file. Both methods
 * are synchronized on the instance.
 */
package games.my.mrgs.notifications.internal

import android.content.Context
import games.my.mrgs.MRGS
import games.my.mrgs.MRGSList
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.MRGSDefine
import games.my.mrgs.notifications.MRGSPushNotification
import games.my.mrgs.utils.MRGSFileManager
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class NotificationStorage(private val context: Context) {
    private val cacheFilePath: String by lazy { MRGSFileManager.getWritableAppPath(context) + "local_notifications.data" }
    private val cacheFilePathLegacy: String by lazy { MRGSFileManager.getWritableAppPath(context) + "localPush.buf" }

    /**
     * Returns an empty map when MRGSList.open gives null. Each entry is parsed from its string
     * form, unparsable entries are logged and skipped, and a repeated id keeps the last one.
     */
    private fun readLegacy(): MutableMap<Int, MRGSPushNotification> {
        val notifications = mutableMapOf<Int, MRGSPushNotification>()

        val notificationsFromFile = MRGSList.open(cacheFilePathLegacy)
        notificationsFromFile?.forEach {
            try {
                val notification = MRGSPushNotification.create(it.toString())
                notifications[notification.id] = notification
            } catch (e: Exception) {
                MRGSLog.error("MRGSNotification, couldn't parse legacy notification $it, cause: ", e)
            }
        }

        return notifications
    }

    @Synchronized
    fun read(): Map<Int, MRGSPushNotification> {
        val legacy = readLegacy()
        // Legacy data wins even when the current file also exists. If every legacy entry fails to
        // parse, the map is empty and the current file is read instead.
        if (legacy.isNotEmpty()) {
            return legacy
        }
        val notifications = mutableMapOf<Int, MRGSPushNotification>()
        try {
            MRGSFileManager.readFile(cacheFilePath)?.let { data ->
                if (data.isNotEmpty()) {
                    // write() builds its key with the same expression, so the two must stay in
                    // step or stored data cannot be decoded.
                    val key = MRGSDefine.show_encript_string(MRGSDefine.ENCRIPT_BUFFER).toByteArray(Charsets.UTF_8)
                    val decodedData = MRGS.decode(data, key)
                    // Null or empty decoded bytes leave the result empty.
                    if (decodedData?.isNotEmpty() == true) {
                        val notificationList = JSONArray(String(decodedData, Charsets.UTF_8))
                        for (i in 0 until notificationList.length()) {
                            try {
                                val notification = MRGSPushNotification.create(notificationList.getJSONObject(i).toString())
                                // A later object with the same id replaces an earlier one.
                                notifications[notification.id] = notification
                            } catch (e: Exception) {
                                MRGSLog.error("MRGSNotification, couldn't parse notification, cause: ", e)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure here, such as invalid JSON, returns whatever was parsed before it,
            // possibly an empty map.
            MRGSLog.error("MRGSNotification, couldn't read local notifications, cause: ", e)
        }
        return notifications
    }


    @Synchronized
    fun write(notifications: Map<Int, MRGSPushNotification>) {
        val rawObjects = JSONArray()
        // A value whose json is not a valid object is logged and left out, so a map of three with
        // one broken entry writes an array of two.
        notifications.values.forEach {
            try {
                rawObjects.put(JSONObject(it.json))
            } catch (e: Exception) {
                MRGSLog.error("MRGSNotification, couldn't cache notification ${it.json}, cause: ", e)
            }
        }
        try {
            val data = rawObjects.toString()
            val key = MRGSDefine.show_encript_string(MRGSDefine.ENCRIPT_BUFFER).toByteArray(Charsets.UTF_8)
            MRGSFileManager.writeFile(MRGS.encode(data.toByteArray(Charsets.UTF_8), key), cacheFilePath)
            // The legacy file is removed only after writeFile returns; if encoding or writing
            // throws, the catch runs first and the legacy file stays.
            if (MRGSFileManager.existFile(cacheFilePathLegacy)) {
                MRGSFileManager.deleteFileSilently(File(cacheFilePathLegacy))
            }
        } catch (e: Exception) {
            MRGSLog.error("MRGSNotification, couldn't cache local notifications, cause: ", e)
        }
    }
}
