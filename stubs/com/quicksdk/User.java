/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: sign-in requests are noted and
 * answered from the channel's side through the LoginNotifier; sign-out answers at once.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {

    private static final User INSTANCE = new User();

    private int loginRequests;
    private GameRoleInfo gameRoleInfo;
    private boolean newRole;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        loginRequests++;
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean newRole) {
        this.gameRoleInfo = gameRoleInfo;
        this.newRole = newRole;
    }

    public int getLoginRequests() {
        return loginRequests;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isNewRole() {
        return newRole;
    }
}
