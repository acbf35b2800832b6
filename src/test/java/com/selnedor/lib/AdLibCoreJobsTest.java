/*
 * Runs the ads library under Robolectric against the local server and checks four things: banner
 * and interstitial handling on two app screens, the config loader's failure path, the exchange
 * list filter and the download task. The test registers itself on the default EventBus in setUp
 * and unregisters in tearDown, so each EventMessage posted during a test is captured as its text
 * in events. Background work reports back through the main looper, so tests that wait idle it in
 * await rather than only sleeping.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdView;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.DownloadTask;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.model.PopupAd;
import com.telvero.activity.BitLockStyleActivity;
import com.telvero.activity.TKHelpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Jobs of the ads library: rules that the screens' tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class AdLibCoreJobsTest {

    /**
     * The Robolectric application, shared by the screens, the config loader and the download task
     * under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Texts of captured EventMessages, plus the listener's marker in the config test, in arrival
     * order; JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the ads code's requests have a server to reach, and
        // started again in tearDown.
        LocalServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Sticky events outlive unregistering, so they are removed to keep one test's last event
        // from reaching the next subscriber.
        EventBus.getDefault().removeAllStickyEvents();
        // Clearing this static flag lets the next test see the exchange service as not yet
        // initialized.
        AppExchangeService.initialized = false;
        LocalServer.start();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event.getMessage());
    }

    /**
     * Job 1: a screen's banner is the ad view in its container; the stand-in interstitial never loads, so the
     * screen's follow-up (closing) runs at once; off-line the container is hidden.
     */
    @Test
    public void bannerFillsContainerAndInterstitialFlowFallsThrough() {
        BitLockStyleActivity styles = Robolectric.buildActivity(BitLockStyleActivity.class).setup().get();
        // Idling runs the posted work that puts the banner into its container before the container
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = styles.findViewById(R.id.adsRelativeLayout);
        assertEquals(ViewGroup.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // With no interstitial shown, the screen's close runs inside this click, so the activity
        // is already finishing on the next line.
        styles.findViewById(R.id.toolbar).performClick();
        assertTrue(styles.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        container = startHelp();
        assertEquals(ViewGroup.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /**
     * Builds and resumes the help screen, idles the main looper so its ad setup runs, and returns
     * its ad container.
     */
    private ViewGroup startHelp() {
        TKHelpActivity activity = Robolectric.buildActivity(TKHelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.adsRelativeLayout);
    }

    /** Job 2, failure: an unreachable config server posts EVENT_UPDATE_APP_FAILED and stores nothing. */
    @Test
    public void configLoadFailurePostsFailedEvent() throws Exception {
        // Redirects the library's server to an unreachable one, so the config load fails.
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:1");
        AdConfig config = new AdConfig(context);
        // The listener appends a marker, so the exact match on the event list below also proves
        // the listener was never called.
        config.setListener(update -> events.add("listener called"));
        config.load(new Handler(Looper.getMainLooper()), AdConstants.getConfigUrl(), 100);
        // Returns as soon as the first event arrives, or fails after await's 15 seconds.
        await(() -> !events.isEmpty());

        assertEquals(Arrays.asList("EVENT_UPDATE_APP_FAILED"), events);
        assertFalse(config.isConfigLoaded());
        // An empty albums preference shows that nothing from the failed load was stored.
        assertEquals("", AppPreferences.getInstance(context).getAlbums());
    }

    /** Job 9: the filter drops this app and entries without a package (the served lists hold neither). */
    @Test
    public void filterDropsThisAppAndEntriesWithoutPackage() {
        PopupAd own = new PopupAd();
        own.setPackageName(context.getPackageName());
        PopupAd blank = new PopupAd();
        PopupAd other = new PopupAd();
        other.setPackageName("com.example.notes");
        // A null element is dropped too, and the kept entries keep their order: of the four inputs
        // only other survives.
        assertEquals(Arrays.asList(other), AppFilter.filter(Arrays.asList(own, blank, other, null)));
        // A null list gives an empty list rather than an exception.
        assertTrue(AppFilter.filter((List<PopupAd>) null).isEmpty());
    }

    /** A download task saves the file it fetched in the app's files folder. */
    @Test
    public void downloadTaskSavesIntoFilesFolder() throws Exception {
        String name = "exit_default.json";
        // execute(...).get() blocks until the task finishes, so the file exists by the next
        // statement; the URL is the exchange URL for the name, passed through
        // UrlConstants.resolve.
        new DownloadTask(context).execute(new URL(UrlConstants.resolve(AdConstants.getExchangeUrl(name)))).get();
        // The saved file is named abc.dat whatever the source name was, and it must match the
        // served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/example.com/AppData/exchangeAds", name)),
                Files.readAllBytes(new File(context.getFilesDir(), "abc.dat").toPath()));
    }

    /**
     * Polls done until it is true, failing with "timed out" after 15000 ms; each round idles the
     * main looper by 10 ms of its clock so posted results are delivered, then sleeps 10 ms of real
     * time so network threads can progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
