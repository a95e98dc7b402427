/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: a listener that the game sets.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
