/* Stand-in for Play's age signals failure, with its error code. */
package com.google.android.play.agesignals;

public final class AgeSignalsException extends Exception {
    private final int errorCode;

    AgeSignalsException(int errorCode) {
        super("Age signals error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
