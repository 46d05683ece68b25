/*
 * Writes two boolean flags into ConfigUtil under the keys auto_login and first_guide.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;

public class SPUtil {

    public static void setAutoLogin(Context context, boolean autoLogin) {
        ConfigUtil.ins(context).setBoolean("auto_login", autoLogin);
    }

    public static void setIsFirstGuide(ConfigUtil cfg, boolean isFirstGuide) {
        cfg.setBoolean("first_guide", isFirstGuide);
    }
}
