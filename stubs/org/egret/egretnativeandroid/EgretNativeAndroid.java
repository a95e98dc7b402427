/*
 * Stand-in for the Egret Native runtime, which no registry serves. It loads and renders no game:
 * it keeps the runtime's state, and its script side (callNative, addCallback) plays the game
 * script's end of the bridge for whoever runs the app.
 */
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();

    private final Context context;
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativeInterface> nativeInterfaces = new HashMap<>();
    private final Map<String, INativeInterface> scriptCallbacks = new HashMap<>();
    private String url;
    private boolean running;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        this.rootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Starts the game at the address; answers whether it could. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativeInterface callback) {
        nativeInterfaces.put(name, callback);
    }

    /** Native code sends the script a message, to the callback the script added under the name. */
    public void callExternalInterface(String name, String message) {
        INativeInterface callback = scriptCallbacks.get(name);
        if (callback != null) {
            callback.callback(message);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        running = false;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The script's ExternalInterface.call: calls the native interface set under the name. */
    public void callNative(String name, String message) {
        INativeInterface nativeInterface = nativeInterfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    /** The script's ExternalInterface.addCallback: listens for what native code sends under the name. */
    public void addCallback(String name, INativeInterface callback) {
        scriptCallbacks.put(name, callback);
    }
}
