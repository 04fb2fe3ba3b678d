/*
 * Stand-in for Play's age signals service (not served, and a store service that is not rebuilt):
 * answers from settings. agesignals.userStatus (VERIFIED, SUPERVISED, SUPERVISED_APPROVAL_PENDING,
 * SUPERVISED_APPROVAL_DENIED, UNKNOWN, or empty for no status) with agesignals.ageLower; or
 * agesignals.errorCode to fail with that code. With neither set it fails with -1 (API not
 * available).
 */
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AgeSignalsManager {
    private AgeSignalsManager() {
    }

    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager();
    }

    public Task<AgeSignalsResult> checkAgeSignals() {
        String errorCode = System.getProperty("agesignals.errorCode");
        String userStatus = System.getProperty("agesignals.userStatus");
        if (errorCode == null && userStatus == null) {
            errorCode = "-1";
        }
        if (errorCode != null) {
            return Tasks.forException(new AgeSignalsException(Integer.parseInt(errorCode)));
        }
        String ageLower = System.getProperty("agesignals.ageLower");
        return Tasks.forResult(new AgeSignalsResult(userStatus.isEmpty() ? null : userStatus,
                ageLower == null ? null : Integer.valueOf(ageLower)));
    }
}
