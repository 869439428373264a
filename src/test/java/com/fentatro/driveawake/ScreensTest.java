/*
 * Covers the smaller screens: the terms screen in both modes, the seven-page how-to pager with its
 * arrows and recreation, the background toggle on the three result screens, and the two popups.
 * Pager checks run the scroll through settle before reading the current item. A page is found by
 * its image among the views the pager has created.
 */
package com.fentatro.driveawake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fentatro.driveawake.dialog.InternetPopup;
import com.fentatro.driveawake.utils.Shared;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void termsFromMainScreenIsCloseOnly() {
        // With show_button false only close shows, and accept is INVISIBLE, so it still takes up
        // layout space.
        Intent intent = new Intent().putExtra("show_button", false);
        TermConditionActivity activity = Robolectric.buildActivity(TermConditionActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_accept).getVisibility());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsAcceptOpensMainAndFinishes() {
        // With show_button true, close is GONE from the layout, and accept must start MainActivity
        // and finish this screen.
        Intent intent = new Intent().putExtra("show_button", true);
        TermConditionActivity activity = Robolectric.buildActivity(TermConditionActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_accept).getVisibility());
        activity.findViewById(R.id.btn_accept).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void howtoArrowsStepThroughSevenPagesAndHideAtTheEnds() {
        HowtoActivity activity = Robolectric.buildActivity(HowtoActivity.class).setup().get();
        TestSupport.idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View left = activity.findViewById(R.id.btn_left);
        View right = activity.findViewById(R.id.btn_right);
        // Page images are checked as howto1 plus the page index, which relies on howto1 to howto7
        // having consecutive generated resource ids.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, left.getVisibility());
        assertShowsPage(pager, 0, R.drawable.howto1);

        for (int page = 1; page < 7; page++) {
            right.performClick();
            settle(pager);
            assertEquals(page, pager.getCurrentItem());
            assertShowsPage(pager, page, R.drawable.howto1 + page);
        }
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
        // A click on the hidden right arrow at the last page must not move past page 6.
        right.performClick();
        assertEquals(6, pager.getCurrentItem());

        left.performClick();
        settle(pager);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void howtoPagerKeepsItsPageWhenRecreated() {
        // setCurrentItem with false jumps without a smooth scroll; recreate rebuilds the activity
        // from its saved state, which must restore page 3.
        ActivityController<HowtoActivity> controller = Robolectric.buildActivity(HowtoActivity.class).setup();
        TestSupport.idle();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3, false);
        TestSupport.idle();
        controller.recreate();
        TestSupport.idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        assertShowsPage(pager, 3, R.drawable.howto4);
    }

    @Test
    public void resultScreensToggleBackgroundAndClose() {
        // Each result screen starts on the night background resource; one swap turns it opaque
        // white and a second swap restores the resource.
        for (Class<? extends Activity> type : new Class[] {DetectEyeActivity.class, NotDetectEyeActivity.class, SleepyActivity.class}) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            View parent = activity.findViewById(R.id.parentview);
            assertTrue(((ImageView) activity.findViewById(R.id.img_result)).getDrawable() != null);
            assertEquals(R.drawable.night_off_bg, shadowOf(parent.getBackground()).getCreatedFromResId());
            activity.findViewById(R.id.btn_swap).performClick();
            assertEquals(0xFFFFFFFF, ((ColorDrawable) parent.getBackground()).getColor());
            activity.findViewById(R.id.btn_swap).performClick();
            assertEquals(R.drawable.night_off_bg, shadowOf(parent.getBackground()).getCreatedFromResId());
            activity.findViewById(R.id.btn_close).performClick();
            assertTrue(type.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void popupsShowTheirImageAndDismissOnTap() {
        // A plain Activity is enough as the context for both popups.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shared.showAlertLocation(activity);
        assertPopupShowsAndDismisses(ShadowDialog.getLatestDialog(), R.drawable.btn_location_close);

        InternetPopup internet = new InternetPopup(activity);
        internet.show();
        assertPopupShowsAndDismisses(internet, R.drawable.btn_retry_internet);
    }

    private static void assertPopupShowsAndDismisses(Dialog dialog, int drawable) {
        assertTrue(dialog.isShowing());
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        assertEquals(drawable, shadowOf(img.getDrawable()).getCreatedFromResId());
        // Tapping the popup's image must dismiss it.
        img.performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertShowsPage(ViewPager pager, int page, int drawable) {
        boolean found = false;
        // The page may be in any child, because the pager keeps neighbouring pages created; a
        // match in any child counts.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView img = (ImageView) pager.getChildAt(i).findViewById(R.id.img);
            if (img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() == drawable) {
                found = true;
            }
        }
        assertTrue("page " + page + " shows its image", found);
    }

    /** Runs the pager's smooth scroll to its end, as the screen would, so it reports the idle state. */
    private static void settle(ViewPager pager) {
        // 40 steps of 50 ms give two seconds of clock time, with computeScroll after each step so
        // the scroller advances as it would on a drawn frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        TestSupport.idle();
    }
}
