/*
 * Starts the app's launcher activity under Robolectric, with a local push server serving
 * stubs/server-data on port 80. It waits for the first pin refresh to end, then prints a text
 * outline of the main screen and the number of stored pins. The launcher is found through the
 * package manager rather than named, so it follows what the manifest declares. The server is
 * stopped in a finally block, so a failing step does not leave the port bound.
 */
package com.fentatro.driveawake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fentatro.driveawake.utils.MyItemReader;
import com.fentatro.driveawake.utils.SharedPrefs;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pushserver.PushServer;

/**
 * The README's start: runs the app's launcher activity in Robolectric against the server stand-in
 * and prints what the main screen shows. Left out of the test run; started with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PushServer server = new PushServer(new File("stubs/server-data"), 80).start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // Takes the first match; an empty result throws IndexOutOfBoundsException here.
            String launcher = found.get(0).activityInfo.name;
            System.out.println("launcher activity: " + launcher);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
            // Read right after setup, so this is the dialog the activity opened while starting, or
            // null if it opened none; the wait treats null as already done.
            final Dialog progress = ShadowDialog.getLatestDialog();
            TestSupport.waitFor("the pin refresh", 30, () -> progress == null || !progress.isShowing());
            System.out.println("main screen shows:");
            print(activity, activity.getWindow().getDecorView());
            String pins = SharedPrefs.getPreferenceString(activity, "pin", null);
            // Parses the stored JSON the same way the maps read it; a missing key prints 0.
            System.out.println("pins stored: " + (pins == null ? 0 : new MyItemReader().readFromString(pins).size()));
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and skips any view that is not shown, together with all its
     * children. It prints one line per visible Button or ImageButton and one line for the
     * first-run notice frame.
     */
    private static void print(Activity activity, View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ImageButton || view instanceof Button) {
            // A view without an id prints an empty name instead of failing the resource lookup.
            String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
            String image = "";
            // ImageButton extends ImageView, so only image buttons get an image name;
            // getCreatedFromResId gives no positive id when the drawable was not inflated from a
            // resource.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int res = org.robolectric.Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                image = res > 0 ? " image " + activity.getResources().getResourceEntryName(res) : "";
            }
            // Only Button subclasses print their text, in quotes.
            String text = view instanceof Button ? " \"" + ((Button) view).getText() + "\"" : "";
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + image + text);
        } else if (view.getId() == R.id.frame_notice) {
            System.out.println("  first-run notice");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
