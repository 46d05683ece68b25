// Stand-in for the host framework: the game activity's callbacks that the host passes on to a plug-in.
package com.bzsuper.sdk;

public class ActivityCallbackAdapter {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }
}
