/*
 * Test helpers for a game activity under Robolectric, whose main looper is paused, so nothing
 * posted runs until idle moves the clock on. ShowNativeAd only records an intent to start
 * FsnActivity. launchFsnActivity builds that activity from the intent, and shownDialog then reads
 * what it put on screen.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The game's Android side around FsnAd, for the example and the tests: its activity, Android's
 * launch of the FsnActivity that ShowNativeAd starts, and time passing on the main looper.
 */
final class GameHost {

    private GameHost() {
    }

    static Activity startGameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the posted work, then launches the FsnActivity it started, or returns null. */
    static ActivityController<FsnActivity> launchFsnActivity(Activity game) {
        // Lets the posted show work reach startActivity, whose intent Robolectric keeps instead of
        // starting it.
        idle(0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) return null;
        ActivityController<FsnActivity> fsnActivity = Robolectric.buildActivity(FsnActivity.class, intent).setup();
        // Runs what the new activity posted while starting, so its dialog is up on return.
        idle(0);
        return fsnActivity;
    }

    /** The latest dialog while it is showing, else null. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
