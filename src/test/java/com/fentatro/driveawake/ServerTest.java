package com.fentatro.driveawake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fentatro.driveawake.api.DriveAwakeApi;
import com.fentatro.driveawake.data.NewsInfo;
import com.fentatro.driveawake.parser.DriveAwakeParser;
import com.fentatro.driveawake.utils.MyItemReader;
import com.fentatro.driveawake.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private static final String FIVE_OTHER_PINS = "[{\"lat\":1,\"lng\":1},{\"lat\":2,\"lng\":2},{\"lat\":3,\"lng\":3},{\"lat\":4,\"lng\":4},{\"lat\":5,\"lng\":5}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PushServer server;

    /** Starts the server stand-in on port 80 holding the given pins and the shipped news images. */
    private PushServer startServer(String pins) throws Exception {
        File data = folder.newFolder("data");
        File news = new File(data, "news");
        news.mkdir();
        for (File image : new File("stubs/server-data/news").listFiles()) {
            Files.copy(image.toPath(), new File(news, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(new File(data, "branch.json").toPath(),
                pins != null ? pins : Files.readString(new File("stubs/server-data/branch.json").toPath()));
        server = new PushServer(data, 80).start();
        return server;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the main screen for the first time and waits until its pin refresh has answered. */
    private MainActivity launchAndRefresh() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("the pin refresh", 30, () -> !progress.isShowing());
        return activity;
    }

    private static int storedPins(Context context) throws Exception {
        return new MyItemReader().readFromString(SharedPrefs.getPreferenceString(context, "pin", null)).size();
    }

    @Test
    public void refreshReplacesPinsWhenServerCountDiffers() throws Exception {
        startServer(null);
        MainActivity activity = launchAndRefresh();
        assertEquals(7, storedPins(activity));
        assertEquals(102.836, new MyItemReader().readFromString(SharedPrefs.getPreferenceString(activity, "pin", null)).get(5).getPosition().longitude, 1e-9);
    }

    @Test
    public void refreshKeepsPinsWhenCountMatches() throws Exception {
        startServer(FIVE_OTHER_PINS);
        MainActivity activity = launchAndRefresh();
        assertEquals(13.7563, new MyItemReader().readFromString(SharedPrefs.getPreferenceString(activity, "pin", null)).get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void refreshKeepsPinsWithoutServer() throws Exception {
        MainActivity activity = launchAndRefresh();
        assertEquals(5, storedPins(activity));
    }

    @Test
    public void newsPagesShowServerImages() throws Exception {
        startServer(null);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_frame).getVisibility());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitForNewsImages(pager);
        ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.img);
        assertEquals(144, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void waitForNewsImages(final ViewPager pager) {
        TestSupport.waitFor("the news list", 30, () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        TestSupport.waitFor("the news images", 30, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView img = (ImageView) pager.getChildAt(i).findViewById(R.id.img);
                if (!(img.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    @Test
    public void newsPagesShowAgainWhenRecreated() throws Exception {
        startServer(null);
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        waitForNewsImages((ViewPager) controller.get().findViewById(R.id.pager));
        controller.recreate();
        waitForNewsImages((ViewPager) controller.get().findViewById(R.id.pager));
    }

    @Test
    public void newsWithoutInternetShowsRetryFrame() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.normal_frame).getVisibility());
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_frame).getVisibility());

        startServer(null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_frame).getVisibility());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TestSupport.waitFor("the news list", 30, () -> pager.getAdapter() != null);
        activity.findViewById(R.id.btn_close_net).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerNotiIsRecordedByServer() throws Exception {
        startServer(null);
        final List<String> answers = new ArrayList<String>();
        DriveAwakeApi.registerNoti(RuntimeEnvironment.getApplication(), 4242, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                answers.add(content);
            }
        });
        TestSupport.waitFor("the registration answer", 30, () -> !answers.isEmpty());
        assertEquals(List.of("4242"), server.getRegisteredIds());
        assertTrue(answers.get(0).contains("4242"));
    }

    @Test
    public void parserKeepsDefaultsForMissingFieldsAndEmptiesOnBadJson() {
        List<NewsInfo> list = DriveAwakeParser.getNewsParser("[{\"file_name\":\"a.png\",\"file_size\":3},{\"url\":\"http://x/b.png\"}]");
        assertEquals(2, list.size());
        assertEquals("", list.get(0).getUrl());
        assertEquals("http://x/b.png", list.get(1).getUrl());
        assertTrue(DriveAwakeParser.getNewsParser("not json").isEmpty());
    }
}
