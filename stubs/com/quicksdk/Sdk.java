/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: its start, the activity
 * lifecycle calls that reach it (kept in order) and the exit.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Sdk {

    private static final Sdk INSTANCE = new Sdk();

    /** The lifecycle calls that reached the SDK, by name. */
    public final List<String> calls = new ArrayList<>();
    private String productCode;
    private boolean showExitDialog;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        this.productCode = productCode;
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public String getProductCode() {
        return productCode;
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    /** Whether the channel shows an exit dialog of its own. */
    public boolean isSDKShowExitDialog() {
        return showExitDialog;
    }

    public void setSDKShowExitDialog(boolean showExitDialog) {
        this.showExitDialog = showExitDialog;
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }
}
