/*
 * Checks the main screen's first-run handling and its buttons, building MainActivity from the
 * package's launch intent. On a first launch the stored pin list must equal the bundled raw branch
 * resource, the notice frame must show and the news button must be hidden. Either notice button
 * must hide the notice and store false under 'first'. Robolectric starts each test with empty
 * preferences, so each test's first launch is a first run.
 */
package com.fentatro.driveawake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentatro.driveawake.utils.SharedPrefs;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built from the intent the package manager resolves, so the activity gets the same intent as
     * a launcher start; TestSupport.idle runs before any view is checked.
     */
    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentatro.driveawake");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        TestSupport.idle();
        return controller.get();
    }

    @Test
    public void firstLaunchSeedsPinsAndShowsNoticeUntilDismissed() {
        MainActivity activity = launch();
        InputStream in = activity.getResources().openRawResource(R.raw.branch);
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token; an empty resource would throw NoSuchElementException.
        String bundled = new Scanner(in).useDelimiter("\\A").next();
        assertEquals(bundled, SharedPrefs.getPreferenceString(activity, "pin", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_notice).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_news).getVisibility());

        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.frame_notice).getVisibility());
        assertFalse(SharedPrefs.getPreferenceBoolean(activity, "first", true));

        // The second launch shares the same preferences, so the stored false flag must keep the
        // notice hidden.
        MainActivity second = launch();
        assertEquals(View.GONE, second.findViewById(R.id.frame_notice).getVisibility());
    }

    @Test
    public void closeButtonAlsoEndsFirstRun() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_close_notice).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.frame_notice).getVisibility());
        assertFalse(SharedPrefs.getPreferenceBoolean(activity, "first", true));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = launch();
        Intent terms = click(activity, R.id.btn_term);
        assertEquals(TermConditionActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.hasExtra("show_button"));
        // The default is the opposite of the expected value, so a missing extra also fails; the
        // presets below use the same pattern.
        assertFalse(terms.getBooleanExtra("show_button", true));

        assertEquals(HowtoActivity.class.getName(), click(activity, R.id.btn_howto).getComponent().getClassName());

        Intent preset = click(activity, R.id.btn_preset);
        assertEquals(FdActivity.class.getName(), preset.getComponent().getClassName());
        assertFalse(preset.getBooleanExtra("is_activate", true));
        // Two different views, the text button and the image button, must both start the activate
        // run.
        for (int id : new int[] {R.id.btn_activate, R.id.btn_img_activate}) {
            Intent activate = click(activity, id);
            assertEquals(FdActivity.class.getName(), activate.getComponent().getClassName());
            assertTrue(activate.getBooleanExtra("is_activate", false));
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is checked only against
     * the start it caused; null means the click started nothing.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
