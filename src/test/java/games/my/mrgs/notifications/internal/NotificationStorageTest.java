/*
 * Tests the notification store, which saves a map of notifications keyed by integer id as a file
 * in the app's writable directory and reads it back. Each case reads through a new
 * NotificationStorage instance, so results come from the file and not from the object that wrote
 * them. The cases cover a round trip, an older list file that is read and then replaced on the
 * next write, a missing or unreadable file, and PushTokenInfo's JSON round trip and text form.
 */
package games.my.mrgs.notifications.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.utils.MRGSFileManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Files are planted or checked directly at this path, under the file names the store uses.
     */
    private final String dir = MRGSFileManager.getWritableAppPath(context);

    @Test
    public void writtenNotificationsReadBack() throws Exception {
        Map<Integer, MRGSPushNotification> map = new HashMap<>();
        map.put(1, MRGSPushNotification.create("{\"id\":1,\"title\":\"Gold\"}"));
        map.put(2, MRGSPushNotification.create("{\"id\":2,\"title\":\"Raid\"}"));
        new NotificationStorage(context).write(map);

        // A fresh instance does the read, so both the keys and the stored JSON of id 2 must have
        // come from disk.
        Map<Integer, MRGSPushNotification> read = new NotificationStorage(context).read();
        assertEquals(map.keySet(), read.keySet());
        assertEquals("Raid", new JSONObject(read.get(2).getJson()).getString("title"));
    }

    @Test
    public void legacyFileIsReadThenMigratedOnWrite() throws Exception {
        // The older file holds a JSON array whose second element is a bare string, not an object,
        // so the read keeps only id 7 and the expected size is 1.
        MRGSFileManager.writeFile("[{\"id\":7,\"title\":\"Old\"},\"broken\"]".getBytes(StandardCharsets.UTF_8), dir + "localPush.buf");
        NotificationStorage storage = new NotificationStorage(context);
        Map<Integer, MRGSPushNotification> read = storage.read();
        assertEquals(1, read.size());
        assertEquals("Old", new JSONObject(read.get(7).getJson()).getString("title"));

        // Writing through the store deletes the older file, and a new instance still finds id 7,
        // so the data has moved to the current file.
        storage.write(read);
        assertFalse(new File(dir + "localPush.buf").exists());
        assertEquals(read.keySet(), new NotificationStorage(context).read().keySet());
    }

    @Test
    public void missingOrDamagedFileGivesEmptyMap() throws Exception {
        // With no file the read returns an empty map; four arbitrary bytes in the current file
        // also give an empty map and a logged message instead of an exception.
        assertTrue(new NotificationStorage(context).read().isEmpty());
        MRGSFileManager.writeFile(new byte[] {1, 2, 3, 4}, dir + "local_notifications.data");
        assertTrue(new NotificationStorage(context).read().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MRGService").stream()
                .anyMatch(log -> log.msg.startsWith("MRGSNotification, couldn't read local notifications")));
    }

    @Test
    public void pushTokenInfoWritesProviderAndToken() throws Exception {
        PushTokenInfo info = new PushTokenInfo("fcm", "tok");
        JSONObject json = info.toJson();
        assertEquals("fcm", json.getString("provider"));
        assertEquals("tok", new PushTokenInfo(json).getToken());
        // The provider is quoted in toString but the token is not.
        assertEquals("PushTokenInfo(provider='fcm', token=tok)", info.toString());
    }
}
