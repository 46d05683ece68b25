// Stand-in for the host framework that loads the channel plug-in: it keeps the game's activity,
// runs work on the main thread, and prints and keeps, in order, what the plug-in tells the host.
package com.bzsuper.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BzSDK {
    private static final BzSDK instance = new BzSDK();
    private Activity context;
    private ActivityCallbackAdapter activityCallback;
    public final List<String> heard = new ArrayList<>();

    public static BzSDK getInstance() {
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void onResult(int code, String msg) {
        hear("onResult(" + code + ", " + msg + ")");
    }

    public void onLoginResult(String result) {
        hear("onLoginResult(" + result + ")");
    }

    public void onLogout() {
        hear("onLogout()");
    }

    private void hear(String what) {
        System.out.println("host heard: " + what);
        heard.add(what);
    }
}
