/*
 * Stand-in for the QuickSDK channel SDK, which no registry serves: the SDK'\''s application base.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
