// Stand-in for the Android support library's ContextCompat, which no registry here serves:
// only the member this project calls, answered by the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
