/*
 * Application class whose startup only runs QuickSdkApplication's onCreate.
 */
package com.velneria.wusheng;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    /**
     * 游戏启动初始化quick游戏服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
