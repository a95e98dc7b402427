/*
 * Hosts an Egret native game runtime in an Android activity and bridges named JavaScript calls to
 * Java hooks that subclasses override. createEgret builds and configures nativeAndroid, registers
 * the bridge handlers, initializes the runtime, installs its layout, and then adds a JS error
 * handler that reports errors over HTTP on a new thread. Replies go back to the game through
 * callEgretNative on the single call_native channel. callEgretNative and exitGame rely on
 * nativeAndroid, which only createEgret assigns.
 */
package com.velneria.wusheng;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    /**
     * Null until createEgret runs; it is assigned even when the OpenGL ES check fails and setup
     * stops early.
     */
    protected EgretNativeAndroid nativeAndroid;

    protected Handler handler = null;

    /**
     * CALL_LOGIN, CALL_LOGOUT, CALL_PAY and CALL_INIT_COMPLETE name handlers registered in
     * setExternalInterfaces, while CALL_NATIVE is the channel callEgretNative uses to call into
     * the game.
     */
    protected final String CALL_LOGIN = "call_login";
    protected final String CALL_LOGOUT = "call_logout";
    protected final String CALL_PAY = "call_pay";
    protected final String CALL_NATIVE = "call_native";
    protected final String CALL_INIT_COMPLETE = "call_init_complete";

    protected void createEgret() {
        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the method stops after the toast, so no handler is registered and
        // no content view is set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        setExternalInterfaces();

        // If initialize returns false, setup ends with no content view and no JS error handler.
        if (!nativeAndroid.initialize("https://api.game.example/index.php/SCB/Login/")) {
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());

        // custom JS Error handler
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                // The report makes a blocking HTTP request, so it runs on a thread of its own;
                // Android rejects network I/O on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendJsErrorMessage(message);
                    }
                }).start();
            }
        });
    }

    /**
     * 发送异常日志到指定地址
     */
    protected void sendJsErrorMessage(String message) {
        // The prefix and message are joined and stripped of every space and newline, URL-encoded
        // into the data parameter, and sent as one GET. For example, "x is null" gives
        // data=NativegetonJSErrormessage%3Axisnull.
        String reportText = "Native get onJSError message: ";

        reportText += message;

        HttpURLConnection urlConn = null;
        try {
            String qs = "?data=" + GameActivity.urlEncode(reportText.replaceAll(" ", "")
                                                                    .replaceAll("\\n", ""));
            URL url = new URL("http://api.game.example/index.php/SCB/Report/gm_report/" + qs);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            // getResponseCode sends the request and waits for the status, and the body is never
            // read. Any failure is only logged, and finally always disconnects.
            Log.i("onJSError", urlConn.getResponseCode() + ":" + url.toString());
        } catch (Exception e) {
            Log.e("onJSError", "" + e);
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

    }

    public static String urlEncode(String str) {
        String result = "";

        try {
            // UTF-8 form encoding turns spaces into '+' and ':' into %3A. On any exception,
            // including null input, the method returns the empty string.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Log.i("URLEncoder", "" + e);

        }

        return result;
    }

    /**
     * Role reports for create, login and level-up all go to gameSubmitInfo, with the flag true
     * only for create_role. The enter_zone and logout_role handlers do nothing.
     */
    protected void setExternalInterfaces() {
        nativeAndroid.setExternalInterface(CALL_LOGIN, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                call_login(message);
            }
        });

        nativeAndroid.setExternalInterface(CALL_LOGOUT, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                call_logout(message);
            }
        });

        nativeAndroid.setExternalInterface(CALL_PAY, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                call_pay(message);
            }
        });

        nativeAndroid.setExternalInterface("call_report_enter_zone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });

        nativeAndroid.setExternalInterface("call_report_create_role", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                gameSubmitInfo(message,true);
            }
        });

        nativeAndroid.setExternalInterface("call_report_login_role", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                gameSubmitInfo(message,false);
            }
        });

        nativeAndroid.setExternalInterface("call_report_logout_role", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });

        nativeAndroid.setExternalInterface("call_report_level_up", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                gameSubmitInfo(message,false);
            }
        });

        nativeAndroid.setExternalInterface(CALL_INIT_COMPLETE, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                egretComplete();
            }
        });
    }

    protected void callEgretNative(String fun, JSONObject args) {
        // Wraps a call as {"fun":fun,"args":args}. For example, "call_login" with {"ret":0} is
        // sent on call_native as {"fun":"call_login","args":{"ret":0}}.
        JSONObject json = new JSONObject();

        try {
            json.put("fun", fun);
            json.put("args", args);
        } catch (JSONException e) {

        }
        nativeAndroid.callExternalInterface(CALL_NATIVE, json.toString());
    }

    protected void egretComplete() {}

    protected void reload() {}

    protected void enterServerList() {}

    protected void call_pay(String json) {
    }

    protected void call_logout(String message) {
    }

    protected void call_login(String message) {

    }

    protected void gameSubmitInfo(String message, boolean creatRole) {
    }

    protected void exitGame() {
        nativeAndroid.exitGame();
    }
}
