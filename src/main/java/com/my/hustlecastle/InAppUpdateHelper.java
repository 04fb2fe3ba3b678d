/*
 * Runs Play in-app updates in immediate mode. onCreate must run first: it builds the update
 * manager and registers the result launcher that startUpdateFlow hands to it. checkInAppUpdate
 * starts the flow when an update is available. onResume restarts a flow that was already in
 * progress, so an interrupted immediate update comes back when the user returns.
 */
package com.my.hustlecastle;

import android.util.Log;

import org.apache.commons.lang3.exception.ExceptionUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class InAppUpdateHelper {
    private static final String TAG = InAppUpdateHelper.class.getName();
    private static AppUpdateManager appUpdateManager;
    private static ActivityResultLauncher activityResultLauncher;

    public static void checkInAppUpdate() {
        AndroidCoreActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Check in-app update");
                    // Any exception thrown while requesting update info is logged, not passed on.
                    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

                    appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            startUpdateFlow(appUpdateInfo);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, ExceptionUtils.getMessage(e), e);
                }
            }
        });
    }

    public static void onCreate(ComponentActivity componentActivity) {
        appUpdateManager = AppUpdateManagerFactory.create(componentActivity);

        // Registered in onCreate because ComponentActivity accepts result registrations only
        // before it is started. The result is only logged, and RESULT_OK logs nothing.
        activityResultLauncher = componentActivity.registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == android.app.Activity.RESULT_CANCELED) {
                    Log.d(TAG, "Update canceled");
                } else if (result.getResultCode() != android.app.Activity.RESULT_OK) {
                    Log.d(TAG, "Update flow failed! Result code: " + result.getResultCode());
                }
            }
        );
    }

    public static void onResume() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Only an update already in progress is resumed here; a newly available one waits for
            // checkInAppUpdate.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.d(TAG, "Resume in-app update");
                startUpdateFlow(appUpdateInfo);
            }
        });
    }

    private static void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            Log.d(TAG, "Starting update flow");
            // The launcher delivers the user's choice to the callback registered in onCreate.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                activityResultLauncher,
                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
            );
        } catch (Exception e) {
            Log.e(TAG, ExceptionUtils.getMessage(e), e);
        }
    }
}
