/*
 * Stand-in for Play Core's AppUpdateManager, the app store side of in-app updates (Play Core is
 * not served here). The store's available version code is the system property
 * appupdate.availableVersionCode (none set: no update). An update whose flow was started stays in
 * progress until the installed version reaches the available one.
 */
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    private static boolean flowStarted;
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long available = Long.getLong("appupdate.availableVersionCode", -1);
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
        if (available <= installed) {
            return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
        }
        return Tasks.forResult(new AppUpdateInfo(flowStarted
            ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            : UpdateAvailability.UPDATE_AVAILABLE));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo,
            ActivityResultLauncher<IntentSenderRequest> launcher, AppUpdateOptions options) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return false;
        }
        Intent storePage = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + context.getPackageName()));
        PendingIntent pending = PendingIntent.getActivity(context, 0, storePage, PendingIntent.FLAG_IMMUTABLE);
        flowStarted = true;
        launcher.launch(new IntentSenderRequest.Builder(pending.getIntentSender()).build());
        return true;
    }
}
