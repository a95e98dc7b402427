/*
 * Launches whichever activity the manifest names as launcher under Robolectric, then prints the
 * application class, that activity and an indented tree of its content view. Before anything is
 * built, setGlEs2 makes the emulated device report OpenGL ES 2.0. MainActivityTest reuses setGlEs2
 * ahead of each activity it builds. Without it the game only toasts and never starts the runtime,
 * as that test's GL ES case shows.
 */
package com.velneria.wusheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: runs the manifest's launcher activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Robolectric's device reports no OpenGL ES until it is set; the runtime needs 2.0. */
    static void setGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16 bits, so 0x20000 reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        // Later getDeviceConfigurationInfo calls on this ActivityManager return this info, so this
        // must run before the activity is created.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @Test
    public void launch() throws Exception {
        // Sends the app's android.util.Log output to the console, next to the printed screen.
        ShadowLog.stream = System.out;
        setGlEs2();
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest; with no such activity this is
        // null and the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Drives the activity through onCreate, onStart and onResume before taking it.
        Activity activity = Robolectric.buildActivity(launcher, intent).create().start().resume().get();
        System.out.println("application: " + context.getClass().getName());
        System.out.println("launched: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        // android.R.id.content is the frame that holds what the activity set as content, so the
        // printed tree starts at the app's own views.
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints depth first, adding two spaces per level; for example content, then its FrameLayout
     * at two spaces, then an ImageView at four spaces followed by the name of the resource it
     * shows.
     */
    private static void print(View view, String indent) {
        String shows = "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric's drawable shadow records the resource id the drawable was loaded from;
            // it is turned back into a name such as package:drawable/name.
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            shows = " showing " + view.getResources().getResourceName(id);
        }
        System.out.println(indent + view.getClass().getSimpleName() + shows);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
