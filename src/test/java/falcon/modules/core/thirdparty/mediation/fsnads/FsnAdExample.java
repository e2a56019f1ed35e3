/*
 * Walks once through everything the game calls and prints each answer, so the library's behaviour
 * can be seen without asserts. It covers the mediation info text from three smashes, the black
 * overlay's view count, and then native ads of each of the four types. Six queued ads feed one ad
 * unit: the first four loads take one each, and the reloads after the first two closes take the
 * other two, so the last show finds none. Only idle moves time on, so each print shows the state
 * at that point of the delay and countdown.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.idle;
import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.launchFsnActivity;
import static falcon.modules.core.thirdparty.mediation.fsnads.GameHost.shownDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.InterstitialSmash;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.NetworkAdapter;
import com.ironsource.mediationsdk.RewardedVideoSmash;

import falcon.mediationinfo.AdsInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's part, and no more: it calls the library's public methods with its own input and
 * prints what comes back and what is on screen. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class FsnAdExample {

    private static final String AD_UNIT = "example-native-unit";

    @Test
    public void run() throws Exception {
        Activity game = GameHost.startGameActivity();

        System.out.println("== Ad mediation info");
        IronSourceObject ironSource = IronSourceObject.getInstance();
        // A has a ready adapter, and B has no adapter and no JSON; C is the only interstitial, so
        // it is the only record in the second text.
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("A", new NetworkAdapter(true), new JSONObject("{\"placement\":\"rv1\"}")));
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("B", null, null));
        ironSource.addInterstitialSmash(new InterstitialSmash("C", new NetworkAdapter(false), new JSONObject("{\"placement\":\"is1\"}")));
        System.out.println("GetAdsInformation: " + AdsInformation.GetAdsInformation());
        System.out.println("GetInterstitialInformation: " + AdsInformation.GetInterstitialInformation());

        System.out.println("== Black overlay");
        ViewGroup content = game.findViewById(android.R.id.content);
        FsnAd.showAndroidOverlay(game);
        // idle(0) runs anything posted to the main looper before the views are counted.
        idle(0);
        System.out.println("after showAndroidOverlay, views over the game: " + content.getChildCount());
        FsnAd.hideAndroidOverlay(game);
        idle(0);
        System.out.println("after hideAndroidOverlay, views over the game: " + content.getChildCount());

        System.out.println("== Native ads");
        for (int i = 1; i <= 6; i++) {
            // Ads 1 to 6, with the even ones flagged as video, each paying 1500 micros times its
            // number.
            AdLoader.putAd(AD_UNIT, new NativeAd("Game " + i, "Body of ad " + i, "Install", new ColorDrawable(Color.RED), i % 2 == 0, "ExampleNetwork", 1500L * i, "USD"));
        }
        FsnAd fsnAd = new FsnAd();
        fsnAd.SetNativeListener(new OnFsnNativeLoadListener() {
            @Override
            public void OnLoadingStarted() {
                System.out.println("OnLoadingStarted");
            }

            @Override
            public void OnLoadingCompleted(int errorCode, String errorMessage) {
                System.out.println("OnLoadingCompleted(" + errorCode + ", " + errorMessage + ")");
            }

            @Override
            public void OnAdPaid(String adSource, String networkId, long microRevenue, String currency) {
                System.out.println("OnAdPaid(" + adSource + ", " + networkId + ", " + microRevenue + ", " + currency + ")");
            }
        });
        OnFsnNativeCompletedListener completed = result -> System.out.println("OnAdCompleted(\"" + result + "\")");

        System.out.println("LoadNativeAd before InitNative:");
        // With no ad unit set yet, this load fails at once with code -1 and no start event.
        fsnAd.LoadNativeAd(game, 0, 0);
        idle(0);
        for (int type = 0; type <= 3; type++) {
            // This sets a 3 s countdown after a 1 s delay, and media ratio 1. The load must repeat
            // that ratio, since a load with another ratio drops a cached ad.
            fsnAd.InitNative(type, 1, AD_UNIT, 3, 1);
            fsnAd.LoadNativeAd(game, type, 1);
        }
        idle(0);
        for (int type = 0; type <= 3; type++) {
            System.out.println("IsNativeAdReady(" + type + "): " + fsnAd.IsNativeAdReady(type));
        }

        System.out.println("-- type 0 (NATIVE), style 1, store top-left, close top-right");
        fsnAd.ShowNativeAd(game, 0, 0, 1, 0, completed);
        // ShowNativeAd only asks for FsnActivity; launching it puts the type 0 dialog on screen.
        FsnActivity host = launchFsnActivity(game).get();
        print("shown", shownDialog());
        // A second show while this one is up is refused, with "Ad is already showing" passed to
        // OnAdCompleted.
        fsnAd.ShowNativeAd(game, 0, 0, 1, 0, completed);
        idle(0);
        idle(1000);
        // After the 1 s delay the store icon appears at its corner.
        print("after the 1 s delay", shownDialog());
        idle(3000);
        // At about 4 s the close replaces the store icon.
        print("after the 3 s countdown", shownDialog());
        tap(shownDialog(), R.id.iv_close);
        idle(0);
        // Closing dismisses the dialog, finishes FsnActivity and reports an empty result.
        System.out.println("FsnActivity finishing: " + host.isFinishing() + ", dialog showing: " + (shownDialog() != null));

        System.out.println("-- type 1 (NATIVE_FAKE_CLOSE), style 2, store bottom-left, close bottom-right");
        // The fake close appears at the store corner, 46 dp from the bottom edge instead of the
        // usual 16.
        fsnAd.ShowNativeAd(game, 1, 1, 2, 3, completed);
        launchFsnActivity(game);
        idle(1000);
        print("after the delay", shownDialog());
        idle(3000);
        print("after the countdown", shownDialog());
        tap(shownDialog(), R.id.iv_close);
        idle(0);

        System.out.println("-- type 2 (NATIVE_COUNTDOWN), style 3, close top-left");
        fsnAd.ShowNativeAd(game, 2, 2, 0, 1, completed);
        launchFsnActivity(game);
        idle(1000);
        // The circle sits at the store corner and reads 3, 2 and 1 at one-second steps.
        for (int tick = 0; tick < 3; tick++) {
            print("tick", shownDialog());
            idle(1000);
        }
        print("countdown over", shownDialog());
        tap(shownDialog(), R.id.iv_close);
        idle(0);

        System.out.println("-- type 3 (COLLAPSIBLE), its own layout");
        // A collapsible opens its dialog straight over the game, with no FsnActivity, so idle(0)
        // is enough.
        fsnAd.ShowNativeAd(game, 3, 3, 0, 0, completed);
        idle(0);
        Dialog strip = shownDialog();
        // Robolectric's density here is 1, so the 350 px printed is 350 dp.
        System.out.println("strip height px: " + strip.getWindow().getAttributes().height + " (350 dp), bottom: "
                + (strip.getWindow().getAttributes().gravity == Gravity.BOTTOM));
        print("shown", strip);
        idle(4000);
        print("after delay + countdown", strip);
        // This layout closes through btnClose, not iv_close.
        tap(strip, R.id.btnClose);
        idle(0);

        System.out.println("-- HideNativeAd(0) on a shown type 0");
        fsnAd.ShowNativeAd(game, 0, 3, 0, 0, completed);
        launchFsnActivity(game);
        // Hiding closes the shown ad and still reports an empty result.
        fsnAd.HideNativeAd(0);
        idle(0);

        System.out.println("-- a click on the call to action of a shown type 1, then the app resumes");
        fsnAd.ShowNativeAd(game, 1, 0, 0, 0, completed);
        ActivityController<FsnActivity> clicked = launchFsnActivity(game);
        tap(shownDialog(), R.id.cta);
        idle(0);
        // A click alone leaves the ad up; the next resume of FsnActivity closes it.
        clicked.pause().resume();
        idle(0);
        System.out.println("dialog showing after the resume: " + (shownDialog() != null));

        System.out.println("-- type 2 with no ad left");
        // Reported as a refusal through OnAdCompleted, since type 2's reload after its close found
        // no ad.
        fsnAd.ShowNativeAd(game, 2, 0, 0, 0, completed);
        idle(0);
    }

    private static void tap(Dialog dialog, int id) {
        // Prints the control's resource name, for example iv_close, before clicking it.
        System.out.println("tap " + name(dialog, id));
        dialog.findViewById(id).performClick();
    }

    /** Prints the texts and each visible control with its corner. */
    private static void print(String when, Dialog dialog) {
        if (dialog == null) {
            System.out.println(when + ": no dialog");
            return;
        }
        StringBuilder out = new StringBuilder(when + ":");
        // Every dialog passed in must contain these three text views, or getText throws.
        for (int id : new int[]{R.id.headline, R.id.body, R.id.cta}) {
            TextView text = dialog.findViewById(id);
            out.append(' ').append(name(dialog, id)).append("=\"").append(text.getText()).append('"');
        }
        for (int id : new int[]{R.id.iv_openStore, R.id.iv_close_fake, R.id.iv_close, R.id.layout_circle_countdown, R.id.iv_close_cn}) {
            View view = dialog.findViewById(id);
            // Controls missing from this layout, or not on screen, are left out.
            if (view == null || !view.isShown()) continue;
            out.append(" | ").append(name(dialog, id)).append(' ').append(corner(view));
            if (id == R.id.layout_circle_countdown) {
                // The seconds are read from tv_countdown inside the circle.
                out.append(" shows ").append(((TextView) dialog.findViewById(R.id.tv_countdown)).getText());
            }
        }
        System.out.println(out);
    }

    private static String name(Dialog dialog, int id) {
        return dialog.getContext().getResources().getResourceEntryName(id);
    }

    private static String corner(View view) {
        // Views outside a FrameLayout get no corner text.
        if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) return "";
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Any vertical gravity but BOTTOM prints top.
        String vertical = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? "bottom" : "top";
        // Only a relative START prints left; END, absolute LEFT or no horizontal gravity print
        // right. For example, END|BOTTOM with right and bottom margins of 16 gives bottom-right
        // margins(l,t,r,b)=0,0,16,16.
        String horizontal = (params.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START ? "left" : "right";
        return vertical + "-" + horizontal + " margins(l,t,r,b)=" + params.leftMargin + "," + params.topMargin + ","
                + params.rightMargin + "," + params.bottomMargin;
    }
}
