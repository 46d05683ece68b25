/*
 * Logs a throwable with its message and stack trace at error level under the tag quicksdk;
 * String.valueOf turns a null message into "null".
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {

    public static void printThrowableInfo(Throwable throwable) {
        Log.e("quicksdk", String.valueOf(throwable.getMessage()), throwable);
    }
}
