/*
 * Returns the sdk_tmpl value of the current ConfigBean, which stays 0 until init succeeds.
 */
package com.ellelix.zcgamesdk.util;

import com.ellelix.zcgamesdk.model.ConfigBean;

public class AgentUtil {

    public static int getSDK_Tmpl() {
        return ConfigBean.getInstance().getSdk_tmpl();
    }
}
