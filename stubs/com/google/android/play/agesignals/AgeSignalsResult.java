/* Stand-in for Play's age signals answer: the user's status and the lower bound of the age. */
package com.google.android.play.agesignals;

public final class AgeSignalsResult {
    private final String userStatus;
    private final Integer ageLower;

    AgeSignalsResult(String userStatus, Integer ageLower) {
        this.userStatus = userStatus;
        this.ageLower = ageLower;
    }

    public String userStatus() {
        return userStatus;
    }

    public Integer ageLower() {
        return ageLower;
    }
}
