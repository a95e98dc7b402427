/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: the user that the channel signs in.
 */
package com.quicksdk.entity;

public class UserInfo {

    private String userName;
    private String token;
    private String uid;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUID() {
        return uid;
    }
}
