/*
 * Asserts FsnAd's public behaviour through the game's calls, against AdLoader's queued ads and
 * Robolectric's paused main looper, so time passes only inside idle. Load-listener events and
 * OnAdCompleted results go into two lists that are compared whole, which also proves nothing extra
 * was reported. putAd queues an ad on this test's own unit, and load initializes a type and clears
 * the load events. show records the show time and brings up the dialog, and idleUntil then lands
 * the checks at fixed times after the show.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.idle;
import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.launchFsnActivity;
import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The game's calls into FsnAd, one test a job of JOBS.md, then the rules they rest on. The ad
 * stand-in answers on the main looper, and the display density is 1, so 1 dp is 1 px.
 */
@RunWith(RobolectricTestRunner.class)
public class FsnAdTest {

    /**
     * Int codes FsnAd takes for type, layout style and corner; the corners run counter-clockwise,
     * starting at top-right.
     */
    private static final int NATIVE = 0, FAKE_CLOSE = 1, COUNTDOWN = 2, COLLAPSIBLE = 3;
    private static final int STYLE_1 = 0, STYLE_2 = 1, STYLE_3 = 2;
    private static final int TOP_RIGHT = 0, TOP_LEFT = 1, BOTTOM_LEFT = 2, BOTTOM_RIGHT = 3;

    private final List<String> events = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * AdLoader keeps its queues in a static map, so a fresh unit per test keeps ads left by other
     * tests out of this one's loads.
     */
    private final String unit = UUID.randomUUID().toString();
    private Activity game;
    private FsnAd fsnAd;
    private long shownAt;
    /**
     * Set only by show for types with a host activity; it stays null for COLLAPSIBLE.
     */
    private ActivityController<FsnActivity> host;

    @Before
    public void startGame() {
        game = GameHost.startGameActivity();
        fsnAd = new FsnAd();
        fsnAd.SetNativeListener(new OnFsnNativeLoadListener() {
            @Override
            public void OnLoadingStarted() {
                events.add("started");
            }

            @Override
            public void OnLoadingCompleted(int errorCode, String errorMessage) {
                events.add("completed " + errorCode + " " + errorMessage);
            }

            @Override
            public void OnAdPaid(String adSource, String networkId, long microRevenue, String currency) {
                events.add("paid " + adSource + " " + networkId + " " + microRevenue + " " + currency);
            }
        });
    }

    private NativeAd putAd(String body) {
        // true marks a video ad; 2500 micros in USD is what the paid event reports.
        NativeAd ad = new NativeAd("Headline", body, "Install", new ColorDrawable(Color.RED), true, "Network", 2500, "USD");
        AdLoader.putAd(unit, ad);
        return ad;
    }

    /** InitNative with a 3 s countdown after a 1 s delay, then a load that is let finish. */
    private void load(int type) {
        fsnAd.InitNative(type, 0, unit, 3, 1);
        fsnAd.LoadNativeAd(game, type, 0);
        idle(0);
        // Dropping the load's events leaves only what the test's own calls cause.
        events.clear();
    }

    /** Times count from ShowNativeAd; laying out the dialog moves the clock on by a few frames. */
    private void idleUntil(long msAfterShow) {
        // For example, shown at 100 ms and now at 116 after layout: idleUntil(1100) idles 1084 ms,
        // landing at show plus 1100.
        idle(shownAt + msAfterShow - SystemClock.uptimeMillis());
    }

    private Dialog show(int type, int layout, int storeCorner, int closeCorner) {
        shownAt = SystemClock.uptimeMillis();
        fsnAd.ShowNativeAd(game, type, layout, storeCorner, closeCorner, results::add);
        // A collapsible opens over the game without any FsnActivity, so idling is all it needs.
        if (type == COLLAPSIBLE) idle(0); else host = launchFsnActivity(game);
        return shownDialog();
    }

    private static void assertShownAt(View view, int gravity, int left, int top, int right, int bottom) {
        assertEquals(View.VISIBLE, view.getVisibility());
        // The cast fails for views not placed in a FrameLayout; margins are in px, which equal dp
        // here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertEquals(List.of(left, top, right, bottom), List.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
    }

    @Test
    public void overlayCoversTheActivityUntilHiddenOrAnAdShows() {
        ViewGroup content = game.findViewById(android.R.id.content);
        FsnAd.showAndroidOverlay(game);
        idle(0);
        // The overlay is one black view added to the activity's content.
        assertEquals(Color.BLACK, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        FsnAd.hideAndroidOverlay(game);
        idle(0);
        // Hiding removes that view, leaving the content empty.
        assertEquals(0, content.getChildCount());

        putAd("Body");
        load(NATIVE);
        FsnAd.showAndroidOverlay(game);
        show(NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        // Showing an ad takes the overlay away without a call to hideAndroidOverlay.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void loadReportsStartThenArrivalAndTheAdIsReady() {
        putAd("Body");
        fsnAd.InitNative(NATIVE, 0, unit, 3, 1);
        fsnAd.LoadNativeAd(game, NATIVE, 0);
        idle(0);

        assertEquals(List.of("started", "completed 0 null"), events);
        assertTrue(fsnAd.IsNativeAdReady(NATIVE));
    }

    @Test
    public void loadWithoutAdUnitOrFillReportsTheError() {
        // Before InitNative the load fails at once, with no start event.
        fsnAd.LoadNativeAd(game, FAKE_CLOSE, 0);
        idle(0);
        fsnAd.InitNative(FAKE_CLOSE, 0, unit, 3, 1);
        fsnAd.LoadNativeAd(game, FAKE_CLOSE, 0);
        idle(0);

        // Code 3 with "No fill." passes on the ad service's error, since no ad was put for this
        // unit.
        assertEquals(List.of("completed -1 NATIVE_FAKE_CLOSE adUnitId is empty", "started", "completed 3 No fill."), events);
        assertFalse(fsnAd.IsNativeAdReady(FAKE_CLOSE));
    }

    /** Instrumenting FsnAd points its System.currentTimeMillis at Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "falcon.modules.core.thirdparty.mediation.fsnads")
    public void loadedAdExpiresAfterAnHour() {
        putAd("Body");
        load(NATIVE);
        // One hour less 1 ms and the ad is still ready; the next millisecond makes it stale.
        idle(3_599_999);
        assertTrue(fsnAd.IsNativeAdReady(NATIVE));
        idle(1);
        assertFalse(fsnAd.IsNativeAdReady(NATIVE));
    }

    @Test
    public void changedMediaRatioDropsTheCachedAd() {
        NativeAd first = putAd("First");
        NativeAd second = putAd("Second");
        load(NATIVE);

        // A load with ratio 2 destroys the ad cached for ratio 0 and fetches the next one.
        fsnAd.LoadNativeAd(game, NATIVE, 2);
        idle(0);
        assertTrue(first.isDestroyed());
        assertEquals(List.of("started", "completed 0 null"), events);

        // InitNative with a new ratio also drops the cached ad, without loading another.
        fsnAd.InitNative(NATIVE, 3, unit, 3, 1);
        assertTrue(second.isDestroyed());
        assertFalse(fsnAd.IsNativeAdReady(NATIVE));
    }

    @Test
    public void adArrivingAfterTheRatioChangedIsDroppedAndLoadedAgain() {
        NativeAd first = putAd("First");
        putAd("Second");
        fsnAd.InitNative(NATIVE, 0, unit, 3, 1);
        fsnAd.LoadNativeAd(game, NATIVE, 0);
        // The ratio changes before the first answer, so the ad arriving for ratio 0 is destroyed
        // unreported. Two starts, one per call, give one completion, for Second.
        fsnAd.LoadNativeAd(game, NATIVE, 1);
        idle(0);

        assertTrue(first.isDestroyed());
        assertEquals(List.of("started", "started", "completed 0 null"), events);
        assertTrue(fsnAd.IsNativeAdReady(NATIVE));
    }

    @Test
    public void nativeShowsTheStoreIconThenTheCloseWhichEndsTheShow() {
        NativeAd ad = putAd("Body");
        load(NATIVE);
        // Style 2, store icon top-left, close bottom-right.
        Dialog dialog = show(NATIVE, STYLE_2, TOP_LEFT, BOTTOM_RIGHT);

        NativeAdView adView = dialog.findViewById(R.id.native_ad_view);
        assertSame(ad, adView.getNativeAd());
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Body", ((TextView) adView.getBodyView()).getText().toString());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        assertSame(dialog.findViewById(R.id.icon), adView.getIconView());
        assertSame(dialog.findViewById(R.id.media_view), adView.getMediaView());
        // Style 2 puts the media first; its explicit height is kept for a video.
        assertTrue(((ViewGroup) adView.getChildAt(0)).getChildAt(0) instanceof MediaView);
        assertEquals(200, adView.getMediaView().getLayoutParams().height);

        View store = dialog.findViewById(R.id.iv_openStore);
        View close = dialog.findViewById(R.id.iv_close);
        // Before the 1 s delay ends, the store icon is gone.
        assertEquals(View.GONE, store.getVisibility());
        // The store icon waits out the 1 s delay, then stands 16 dp in from both edges of its
        // corner.
        idleUntil(1100);
        assertShownAt(store, Gravity.START | Gravity.TOP, 16, 16, 0, 0);
        idleUntil(3900);
        assertEquals(View.GONE, close.getVisibility());
        // At 4 s, the delay plus the countdown, the close takes over from the store icon.
        idleUntil(4100);
        assertEquals(View.GONE, store.getVisibility());
        assertShownAt(close, Gravity.END | Gravity.BOTTOM, 0, 0, 16, 16);

        close.performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Closing also finishes the host FsnActivity.
        assertTrue(host.get().isFinishing());
        assertEquals(List.of(""), results);
        // The paid event comes at show, with the ad unit as network id; after the close a reload
        // starts and finds no fill.
        assertEquals(List.of("paid Network " + unit + " 2500 USD", "started", "completed 3 No fill."), events);
    }

    @Test
    public void showWithNoReadyAdOrWhileOneShowsIsRefused() {
        putAd("Body");
        fsnAd.InitNative(NATIVE, 0, unit, 3, 1);
        // With no ad ready the show is refused, but a load is started, and its events follow.
        fsnAd.ShowNativeAd(game, NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT, results::add);
        idle(0);
        assertEquals(List.of("No NATIVE ad available"), results);
        assertEquals(List.of("started", "completed 0 null"), events);

        show(NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        // The ad from that load is showing, so a further show is refused while it is up.
        fsnAd.ShowNativeAd(game, NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT, results::add);
        idle(0);
        assertEquals(List.of("No NATIVE ad available", "Ad is already showing"), results);
    }

    @Test
    public void secondShowBeforeTheHostStartsOpensNoSecondScreen() {
        NativeAd ad = putAd("Body");
        load(NATIVE);
        fsnAd.ShowNativeAd(game, NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT, results::add);
        // The first call takes the ad before its host starts; this second call finds none, and
        // only one FsnActivity is asked for.
        Dialog dialog = show(NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT);

        // null, because launchFsnActivity already took the one intent and none is left.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertSame(ad, ((NativeAdView) dialog.findViewById(R.id.native_ad_view)).getNativeAd());
        assertEquals(List.of("No NATIVE ad available"), results);
    }

    @Test
    public void fakeCloseStandsFurtherInAtTheStoreCornerBeforeTheRealClose() {
        putAd("");
        load(FAKE_CLOSE);
        // Style 1, fake close at bottom-left, real close at top-right.
        Dialog dialog = show(FAKE_CLOSE, STYLE_1, BOTTOM_LEFT, TOP_RIGHT);
        // An empty body is hidden; a video with no set height gets the maximum height.
        assertEquals(View.GONE, dialog.findViewById(R.id.body).getVisibility());
        assertEquals(240, dialog.findViewById(R.id.media_view).getLayoutParams().height);

        View fake = dialog.findViewById(R.id.iv_close_fake);
        View close = dialog.findViewById(R.id.iv_close);
        idleUntil(1100);
        // The fake close takes the corner the store icon would take, but sits 46 dp from the
        // bottom instead of 16, and the store icon stays hidden.
        assertShownAt(fake, Gravity.START | Gravity.BOTTOM, 16, 0, 0, 46);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_openStore).getVisibility());
        idleUntil(4100);
        assertEquals(View.GONE, fake.getVisibility());
        assertShownAt(close, Gravity.END | Gravity.TOP, 0, 16, 16, 0);
    }

    @Test
    public void countdownCircleCountsTheSecondsDownThenGivesWayToTheClose() {
        putAd("Body");
        load(COUNTDOWN);
        // The circle takes the store corner, bottom-right; the close goes top-left.
        Dialog dialog = show(COUNTDOWN, STYLE_3, BOTTOM_RIGHT, TOP_LEFT);
        View circle = dialog.findViewById(R.id.layout_circle_countdown);
        TextView seconds = dialog.findViewById(R.id.tv_countdown);

        List<String> shown = new ArrayList<>();
        for (int tick = 1; tick <= 3; tick++) {
            // The checks land 100 ms after each whole second from 1 s, reading 3, 2 and 1.
            idleUntil(100 + 1000 * tick);
            shown.add(seconds.getText().toString());
            assertShownAt(circle, Gravity.END | Gravity.BOTTOM, 0, 0, 16, 16);
        }
        assertEquals(List.of("3", "2", "1"), shown);
        idleUntil(4100);
        assertEquals(View.GONE, circle.getVisibility());
        assertShownAt(dialog.findViewById(R.id.iv_close), Gravity.START | Gravity.TOP, 16, 16, 0, 0);
    }

    @Test
    public void collapsibleIsABottomStripOverTheGameClosedAfterDelayAndCountdown() {
        putAd("Body");
        load(COLLAPSIBLE);
        Dialog strip = show(COLLAPSIBLE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        assertNull(shadowOf(game).getNextStartedActivity());

        WindowManager.LayoutParams window = strip.getWindow().getAttributes();
        // 350 px is 350 dp at density 1, placed at the bottom of the screen; FLAG_NOT_TOUCH_MODAL
        // lets touches outside the strip reach the game.
        assertEquals(350, window.height);
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);

        // The close shown at the end of the countdown is iv_close_cn, but the click goes to
        // btnClose.
        View close = strip.findViewById(R.id.iv_close_cn);
        idleUntil(3900);
        assertEquals(View.GONE, close.getVisibility());
        idleUntil(4100);
        assertEquals(View.VISIBLE, close.getVisibility());
        strip.findViewById(R.id.btnClose).performClick();
        idle(0);
        assertFalse(strip.isShowing());
        assertEquals(List.of(""), results);
    }

    @Test
    public void hideClosesTheShownAdAndReportsCompletion() {
        putAd("Body");
        load(NATIVE);
        Dialog dialog = show(NATIVE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        fsnAd.HideNativeAd(NATIVE);
        idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(List.of(""), results);
    }

    @Test
    public void clickClosesTheAdWhenTheAppResumes() {
        putAd("Body");
        load(FAKE_CLOSE);
        Dialog dialog = show(FAKE_CLOSE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        // A resume before any click leaves the ad up.
        host.pause().resume();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cta).performClick();
        idle(0);
        // After the click on the call to action, the next resume closes the ad.
        host.pause().resume();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(""), results);
    }

    @Test
    public void clickClosesTheAdAfter800Ms() {
        putAd("Body");
        load(COLLAPSIBLE);
        Dialog strip = show(COLLAPSIBLE, STYLE_1, TOP_RIGHT, TOP_RIGHT);
        strip.findViewById(R.id.cta).performClick();
        long clickedAt = SystemClock.uptimeMillis();
        // Here the close comes 800 ms after the click: the ad is still up at 799 ms and gone at
        // 800.
        idle(799);
        assertTrue(strip.isShowing());
        idle(clickedAt + 800 - SystemClock.uptimeMillis());
        assertFalse(strip.isShowing());
        assertEquals(List.of(""), results);
    }

    @Test
    public void shownAdReportsItsPaidValue() {
        putAd("Body");
        load(COLLAPSIBLE);
        show(COLLAPSIBLE, STYLE_1, TOP_RIGHT, TOP_RIGHT);

        // Only the paid event is listed: load cleared the earlier ones, and no reload has started
        // yet.
        assertEquals(List.of("paid Network " + unit + " 2500 USD"), events);
    }
}
