/*
 * Drives the three detector activities under Robolectric while camera frames come from a temporary
 * folder whose path goes through a system property that CameraBridgeViewBase defines. Each test
 * points the camera at a face picture with show, starts a detector, then polls its images,
 * overlay, stored preferences or private fields until calibration, an alert or navigation happens.
 * Media players report a one-second length, so sounds can be run out by moving the main looper
 * clock forward. tearDown closes the started activity and clears the property, so the next test
 * begins with no camera folder set.
 */
package com.fentatro.driveawake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatro.driveawake.utils.SharedPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The detectors watch camera frames that the camera stand-in plays from a folder of face pictures. */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {
    /**
     * Gives each test a new root, deleted afterwards, that holds both the camera folder and the
     * staging file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File camera;
    /**
     * Holds the controller from the latest start call, so tearDown can close that activity.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Gives every media source a 1000 ms duration and no preparation delay, so the three
        // seconds in finishSounds run any sound to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        camera = folder.newFolder("camera");
        System.setProperty(CameraBridgeViewBase.FRAMES_DIR_PROPERTY, camera.getPath());
    }

    @After
    public void tearDown() {
        // Skipped when the activity is already destroyed; an activity that is only finishing is
        // still driven through pause, stop and destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.clearProperty(CameraBridgeViewBase.FRAMES_DIR_PROPERTY);
    }

    /** Puts the camera in front of a face picture: open (21 eye hits here), closed (12), weak (4), hidden (face, no eye hits) or noface. */
    private void show(String frame) throws Exception {
        // The picture is copied to a staging file next to the camera folder and then moved in
        // atomically, so the camera never reads a half-written frame.png.
        File next = new File(folder.getRoot(), "next.png");
        Files.copy(new File("src/test/resources/frames/" + frame + ".png").toPath(), next.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(next.toPath(), new File(camera, "frame.png").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * A null activate leaves the extra out entirely, so the activity falls back to its own default
     * instead of receiving false.
     */
    private <T extends Activity> T start(Class<T> type, Boolean activate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (activate != null) {
            intent.putExtra("is_activate", activate);
        }
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    /** Lets the sounds that are playing run to their end on Robolectric's clock. */
    private static void finishSounds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static int drawableOf(View image) {
        ImageView view = (ImageView) image;
        // Gives 0 when the image has no drawable, otherwise the resource id the drawable was
        // inflated from.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The result image of the overlay shown in the detector's content frame, or 0 when none shows. */
    private static int overlay(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        // A hidden or empty content frame counts as no overlay; otherwise the frame's first child
        // is taken as the overlay.
        if (content.getVisibility() != View.VISIBLE || content.getChildCount() == 0) {
            return 0;
        }
        return drawableOf(content.getChildAt(0).findViewById(R.id.img_result));
    }

    /**
     * getDeclaredField looks only at the activity's own class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void presetRetriesWithoutEyesThenCalibrates() throws Exception {
        // The preset screen sees a face with no eye hits for 11 seconds of real time before open
        // eyes appear. The test then expects the retry image and a stored mIntStatus still at 0.
        show("hidden");
        final FdActivity activity = start(FdActivity.class, false);
        final View number = activity.findViewById(R.id.img_no);
        final View status = activity.findViewById(R.id.status);
        assertEquals(R.drawable.top_preset, drawableOf(activity.findViewById(R.id.img_top)));
        Thread.sleep(11000);
        show("open");
        TestSupport.waitFor("the retry image", 10, () -> drawableOf(status) == R.drawable.cal_retry);
        assertEquals(0, SharedPrefs.getPreferenceInt(activity, "mIntStatus", 0));

        // Collects every number image seen while the countdown view is visible, because polling
        // can miss frames yet must catch the 10, 5 and 1 images.
        final HashSet<Integer> countdown = new HashSet<Integer>();
        TestSupport.waitFor("the calibration", 20, () -> {
            if (number.getVisibility() == View.VISIBLE) {
                countdown.add(drawableOf(number));
            }
            return drawableOf(status) == R.drawable.cal_success;
        });
        assertTrue(countdown.contains(R.drawable.n10));
        assertTrue(countdown.contains(R.drawable.n5));
        assertTrue(countdown.contains(R.drawable.n1));
        // Success is checked through what calibration stores: status 1, a positive minimum
        // frequency and a non-empty frequency set; the top image must also switch to detecting.
        assertEquals(1, SharedPrefs.getPreferenceInt(activity, "mIntStatus", 0));
        assertTrue(SharedPrefs.getPreferenceFloat(activity, "mDoubleMINFrequency", 0) > 0);
        assertTrue(SharedPrefs.getPreferenceStringSet(activity, "mArrayListFrequency", null).size() > 0);
        assertEquals(R.drawable.top_detecting, drawableOf(activity.findViewById(R.id.img_top)));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchAlertsOnClosedEyesThenLeadsToNearestShop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Preloads a finished calibration, so the activate run starts watching at once. The
        // frequency set is stored as strings, the form getPreferenceStringSet returns.
        SharedPrefs.setPreference(context, "mIntStatus", 1);
        SharedPrefs.setPreference(context, "mIntCountDetect", 50);
        SharedPrefs.setPreference(context, "mDoubleMAXFrequency", 20f);
        SharedPrefs.setPreference(context, "mDoubleMINFrequency", 16f);
        SharedPrefs.setPreference(context, "mDoubleAvgFrameRate", 3f);
        SharedPrefs.setPreference(context, "mArrayListFrequency", new HashSet<String>(List.of("20.0", "15.0")));
        show("open");
        final FdActivity activity = start(FdActivity.class, true);
        assertEquals(R.drawable.top_detecting, drawableOf(activity.findViewById(R.id.img_top)));
        TestSupport.waitFor("the detect overlay", 10, () -> overlay(activity) == R.drawable.detect_img);
        finishSounds();

        show("noface");
        TestSupport.waitFor("the not-detect overlay", 10, () -> overlay(activity) == R.drawable.not_detect_img);
        finishSounds();
        // Once the sound has run out, the not-detect overlay must be gone, leaving the content
        // frame empty or hidden.
        assertEquals(0, overlay(activity));

        show("open");
        TestSupport.waitFor("the detect overlay again", 10, () -> overlay(activity) == R.drawable.detect_img);
        finishSounds();

        show("closed");
        TestSupport.waitFor("the sleep overlay", 15, () -> overlay(activity) == R.drawable.sleepy_img);
        // Read from the private field to prove the alarm plays in a loop rather than once.
        MediaPlayer alarm = (MediaPlayer) field(activity, "mMediaPlayer");
        assertTrue(alarm.isPlaying());
        assertTrue(alarm.isLooping());
        View sleepView = ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        sleepView.findViewById(R.id.btn_swap).performClick();
        // Swapping the background of the sleep overlay must make it opaque white, as on the
        // standalone result screens.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) sleepView.getBackground()).getColor());

        show("open");
        // Open eyes after the sleep alert end the run: the activity must finish and start
        // NearestMapActivity.
        TestSupport.waitFor("the nearest shop", 10, () -> activity.isFinishing());
        assertEquals(NearestMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Calibrates on open eyes, then closed eyes must loop the alert and open eyes pause it. */
    private void loopsAlertOnClosedEyes(Activity activity, String player) throws Exception {
        // Here calibration is seen through the private mIntStatus field rather than preferences; 1
        // means calibrated.
        TestSupport.waitFor("the calibration", 20, () -> ((Integer) field(activity, "mIntStatus")) == 1);
        finishSounds();
        show("closed");
        // One MediaPlayer object is polled for both waits, so the test expects the field to stay
        // the same object from the alert to its pause.
        final MediaPlayer alert = (MediaPlayer) field(activity, player);
        TestSupport.waitFor("the looping alert", 15, () -> alert.isPlaying() && alert.isLooping());
        show("open");
        TestSupport.waitFor("the alert to pause", 15, () -> !alert.isPlaying());
    }

    @Test
    public void earlierDetectorLoopsAlertAndRecalibrates() throws Exception {
        show("open");
        FdActivityN activity = start(FdActivityN.class, null);
        loopsAlertOnClosedEyes(activity, "mMediaPlayer");
        // On FdActivityN the calibrate button must reset at once, with status 0 and an empty
        // frequency list right after the click.
        activity.findViewById(R.id.btnCalibrate).performClick();
        assertEquals(0, field(activity, "mIntStatus"));
        assertTrue(((ArrayList<?>) field(activity, "mArrayListFrequency")).isEmpty());
    }

    @Test
    public void newDetectorLoopsAlertAndRecalibrates() throws Exception {
        show("open");
        final FdActivityNew activity = start(FdActivityNew.class, null);
        loopsAlertOnClosedEyes(activity, "mMediaPlayer");
        activity.findViewById(R.id.btnCalibrate).performClick();
        // FdActivityNew only has to return to status 0 within 10 seconds, so its reset may happen
        // after the click returns.
        TestSupport.waitFor("the recalibration", 10, () -> ((Integer) field(activity, "mIntStatus")) == 0);
    }

    /** Weak counts that calibration drops after it succeeds must not send it back to calibrating. */
    @Test
    public void newDetectorKeepsCalibrationAfterDroppingWeakCounts() throws Exception {
        // Three seconds of open eyes (21 hits) come first, then weak frames (4 hits). After
        // calibration reports 1, another second of weak frames must leave the status at 1.
        show("open");
        final FdActivityNew activity = start(FdActivityNew.class, null);
        Thread.sleep(3000);
        show("weak");
        TestSupport.waitFor("the calibration", 20, () -> ((Integer) field(activity, "mIntStatus")) == 1);
        Thread.sleep(1000);
        assertEquals(1, field(activity, "mIntStatus"));
    }
}
