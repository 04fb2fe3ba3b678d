/*
 * Exposes static entry points that Unity calls to reach Android features: reading the advertising
 * id, opening the system share sheet, rebuilding launcher shortcuts and showing a two-button
 * native dialog. UI work is posted to AndroidCoreActivity.instance on its UI thread. Results go
 * back to Unity through UnitySendMessage on the MainObject game object. The dialog code shares the
 * static alertDialog field, which holds the dialog currently on screen and is cleared whenever
 * that dialog closes.
 */
package com.my.hustlecastle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import org.apache.commons.lang3.exception.ExceptionUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class NativePlatformBridge {
    private static final String TAG = NativePlatformBridge.class.getName();

    /**
     * Holds at most one dialog: showNativeDialog dismisses any earlier one before storing a new
     * one, and every close path sets it back to null.
     */
    private static AlertDialog alertDialog = null;

    public static void afterInitMRGS() {
        final Context context = UnityPlayer.currentActivity.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    // Ends the Runnable without messaging Unity when no id is available, so Unity
                    // never receives a null.
                    if (adInfo == null || adInfo.getId() == null) {
                        return;
                    }

                    // send result
                    String idToSend = adInfo.getId();
                    // remove "-" symbols
                    idToSend = idToSend.replace("-", "");
                    // Unity gets the id without dashes, so an id such as 12ab-34cd arrives as
                    // 12ab34cd; any exception in the lookup is swallowed and nothing is sent.
                    UnityPlayer.UnitySendMessage("MainObject", "SetAdvertisingId", idToSend);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    public static void removeAlertDialog() {
        // With no dialog stored this does nothing, so it can be called before every new dialog and
        // again after one has closed.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public static void shareText(String text) {
        AndroidCoreActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");

                // Wrapping the send intent in a chooser makes the system ask which app to share
                // with, with no custom title.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                AndroidCoreActivity.instance.startActivity(shareIntent);
            }
        });
    }

    public static void shortcutActionsInit(String data)
    {
        try {
            Context context = AndroidCoreActivity.instance;
            Resources resources = context.getResources();

            // Clears every existing dynamic shortcut first, so the set afterwards matches only the
            // entries in data; if a later step fails, only the shortcuts pushed before the failure
            // remain.
            ShortcutManagerCompat.removeAllDynamicShortcuts(context);

            // 0 id | 1 short label | 2 long label | 3 icon name | 4 next id | 5
            String[] splittedData = data.split("\\|");
            // Integer division drops an incomplete trailing group: nine fields give two shortcuts
            // and the ninth field is ignored.
            for (int i = 0; i < splittedData.length / 4; i++) {
                String id = splittedData[i * 4 + 0];
                String shortLabel = splittedData[i * 4 + 1];
                String longLabel = splittedData[i * 4 + 2];
                String iconName = splittedData[i * 4 + 3];

                // Looks up the icon by name among this package's drawable resources; getIdentifier
                // returns 0 when no such drawable exists.
                int iconId = resources.getIdentifier(iconName, "drawable", context.getPackageName());

                // Each shortcut launches HustleCastleActivity as a main activity and carries its
                // id as the SHORTCUT_ACTION extra.
                ShortcutManagerCompat.pushDynamicShortcut(context, new ShortcutInfoCompat.Builder(context, id)
                        .setShortLabel(shortLabel)
                        .setLongLabel(longLabel)
                        .setIcon(IconCompat.createWithResource(context, iconId))
                        .setIntent(Intent.makeMainActivity(new ComponentName(context, HustleCastleActivity.class))
                                .putExtra(AndroidCoreActivity.SHORTCUT_ACTION, id))
                        .build());
            }
        } catch(Exception exception) {
            // Any failure, including a null data string, is logged and not rethrown, so Unity gets
            // no error back.
            Log.e(TAG, ExceptionUtils.getMessage(exception), exception);
        }
    }

    public static void showNativeDialog(String callbackResultFunction, String titleText, String messageText, String OKButtonText, String cancelButtonText) {
        AndroidCoreActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                // Dismisses a dialog still on screen before the field is overwritten, so only one
                // dialog is shown at a time.
                removeAlertDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(AndroidCoreActivity.instance);
                alertDialog = builder.create();

                if (titleText != null && !titleText.isEmpty()) {
                    alertDialog.setTitle(titleText);
                }

                alertDialog.setMessage(messageText);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, OKButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each close path clears the field first, so a later removeAlertDialog
                        // will not dismiss a dialog that is already gone, then sends the string
                        // true or false to the Unity method named by callbackResultFunction.
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage("MainObject", callbackResultFunction, String.valueOf(true));
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage("MainObject", callbackResultFunction, String.valueOf(false));
                    }
                });
                // Cancelling the dialog without a button, such as with the back key, reports false
                // just like the negative button.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage("MainObject", callbackResultFunction, String.valueOf(false));
                    }
                });
                alertDialog.show();
            }
        });
    }
}
