/*
 * Shows a toast on the given context: toastInfo for a short duration, makeText for a long one.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastView {

    public static void toastInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
