/*
 * Static entry point the game calls. It keeps the game's context, activity, game id, screen
 * setting and event receiver in static fields. It sends the init, role report and pay requests
 * through PluginApi and LoginRepository, and reports each result to the game through the receiver.
 * attachBaseContext must run before any request, because PluginApi.service() reads context for its
 * base URL and token. init must run before the login screens, which read mGameId and
 * zcsdkEventReceiver; the lifecycle hooks at the end have empty bodies.
 */
package com.ellelix.zcgamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.ellelix.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.PayInfo;
import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;

/***
 * SDK 入口
 */
public class ZCProxy {
    /**
     * Shared with PluginApi and ZCSDKRepository, which open resources, preferences and the
     * database through it.
     */
    public static Context context;
    public static Activity activity;
    public static String mGameId;
    public static ZCSDKEventReceiver zcsdkEventReceiver;
    /**
     * Stays 1 (portrait) until init stores the game's value; any value other than 1 means
     * landscape.
     */
    private static int screen = 1;

    public static void attachBaseContext(Context base) {
        context = base;
    }

    public static void init(Activity activity, String appid, String appkey, int screen, ZCSDKEventReceiver receiver) {
        ZCProxy.activity = activity;
        ZCProxy.screen = screen;
        zcsdkEventReceiver = receiver;
        mGameId = appid;
        // No activity is passed, so no progress dialog is shown while the init request runs.
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().init(appid, appkey), new ResultCallBack<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean result) {
                // The server config is stored before the game is told, so ZCLoginActivity.goNext
                // already sees verify_realname_model when login starts.
                ConfigBean.setInstance(result);
                zcsdkEventReceiver.onZCInitSuccess();
            }

            @Override
            public void onFailure(String message) {
                zcsdkEventReceiver.onZCInitFailed(message);
            }
        });
    }

    //SDK 自己的界面跟随游戏的屏幕方向
    public static void setScreenOrientation(Activity activity) {
        // For example, screen 2 gives SCREEN_ORIENTATION_LANDSCAPE, and only 1 gives portrait.
        activity.setRequestedOrientation(screen == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, ZCLoginActivity.class));
    }

    public static void reportRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // No activity and no overrides, so no dialog is shown and both success and failure end in
        // the empty ResultCallBack methods.
        LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().reportRole(gameRoleInfo), new ResultCallBack<Object>() {
        });
    }

    public static void startPay(Activity activity, PayInfo payInfo) {
        // Passing the activity makes LoginRepository show a progress dialog until the pay request
        // ends.
        LoginRepository.INSTANCE.anyCallbackNeedError(activity, PluginApi.service().pay(payInfo), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                zcsdkEventReceiver.onZCPaySuccess();
            }

            @Override
            public void onFailure(String message) {
                zcsdkEventReceiver.onZCPayFailed(message);
            }
        });
    }

    public static void exitApp(Activity activity) {
        // The negative button has no listener, so it only closes the dialog; onZCSDKExit runs only
        // when the player confirms.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        zcsdkEventReceiver.onZCSDKExit();
                    }
                })
                .show();
    }

    public static void onZCBackPressed(Activity activity) {
        // Back presses go through the same confirmation dialog, so the game never exits without a
        // confirm.
        exitApp(activity);
    }

    public static void onZCResume() {
    }

    public static void onZCPause() {
    }

    public static void onZCStop() {
    }

    public static void onZCRestart() {
    }

    public static void onZCDestroy() {
    }

    public static void onZCRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
