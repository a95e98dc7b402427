/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: a listener that the game sets.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderInfo, String order, String extras);
    void onCancel(String cpOrderID);
    void onFailed(String cpOrderID, String message, String trace);
}
