/*
 * Android helpers that read the app's resources and label through the context held in ZCProxy,
 * keep one shared list of activities, and check the form of a mobile number. ZCProxy.context must
 * be set before getIdByName or getAppName is called.
 */
package com.ellelix.zcgamesdk.util;

import android.app.Activity;
import android.content.Context;

import com.ellelix.zcgamesdk.ZCProxy;

import java.util.ArrayList;
import java.util.List;

public class Util {
    /**
     * A single static list that is not synchronized; getActivityList hands out this same list, so
     * callers add to it and clear it directly.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public enum AgentType {
        NORMAL_AGENT
    }

    public static int getIdByName(String type, String name) {
        Context context = ZCProxy.context;
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * agentType is ignored, so the lookup is the same as in the two-argument form.
     */
    public static int getIdByName(String type, String name, AgentType agentType) {
        return getIdByName(type, name);
    }

    public static String getAppName() {
        return ZCProxy.context.getApplicationInfo().loadLabel(ZCProxy.context.getPackageManager()).toString();
    }

    //登录相关界面, 登录成功后一起关闭
    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static boolean checkMobile(String mobile) {
        // matches() requires the whole string to fit: 11 digits, starting with 1 and then 3-9. For
        // example, 13800138000 passes, while 12345 and 12800138000 fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
