/*
 * Stand-in for AndroidX ShortcutManagerCompat (not served as a jar here): hands on to the
 * framework's ShortcutManager.
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutManager;

public class ShortcutManagerCompat {
    public static void removeAllDynamicShortcuts(Context context) {
        context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
    }

    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        context.getSystemService(ShortcutManager.class).pushDynamicShortcut(shortcut.toShortcutInfo());
        return true;
    }
}
