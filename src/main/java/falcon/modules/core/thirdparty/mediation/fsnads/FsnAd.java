/*
 * Loads, caches and shows native ads from the Google Mobile Ads SDK in four presentation kinds.
 * Each kind keeps its own cached ad, load flag, settings and open dialog in a per-kind state map.
 * Callers pass plain ints, which the enums turn into kinds, layouts, aspect ratios and corner
 * positions, with a default for unknown values. The expected order is InitNative to set the ad
 * unit, LoadNativeAd to fetch, then ShowNativeAd once IsNativeAdReady is true; a show without a
 * ready ad starts a load and reports failure at once. Collapsible ads appear in a bottom dialog
 * over the calling activity, the other kinds in a dialog hosted by FsnActivity, and closing either
 * destroys the shown ad and reports through the completion callback, while load, click and paid
 * events reach the single listener set by SetNativeListener.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.EnumMap;
import java.util.Map;

public class FsnAd extends Application {

    /**
     * An ad counts as ready only while fewer than this many milliseconds have passed since it
     * loaded; an older cached ad is replaced by the next load.
     */
    private static final long AD_EXPIRE_MS = 3600000L; // 1 hour
    /**
     * Height of the collapsible dialog window and of the FsnActivity window for that kind,
     * converted with dpToPx; at density 2.625 this is 919 px.
     */
    private static final int COLLAPSIBLE_WINDOW_HEIGHT_DP = 350;

    // --- State ---

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor fills this with a state for every enum constant, so a lookup by kind finds a
     * state as long as that fill stays in place.
     */
    private final Map<NativeAdType, NativeAdState> nativeStates = new EnumMap<>(NativeAdType.class);

    // Pure Java Listeners
    private OnFsnNativeLoadListener nativeLoadListener;

    /**
     * Static, so one overlay is tracked across every activity and every FsnAd instance; a non-null
     * value means showAndroidOverlay attached a view that has not been removed yet.
     */
    private static View sAndroidOverlay;

    /**
     * Gives each kind a fresh state, so each kind caches, loads and shows its ad independently of
     * the others.
     */
    public FsnAd() {
        for (NativeAdType t : NativeAdType.values()) {
            nativeStates.put(t, new NativeAdState());
        }
    }

    // --- Full Black Fullscreen Overlay (Activity-scoped) ---

    public static void showAndroidOverlay(Activity activity) {
        // Covers the activity's content with a black full-size view; the work runs on the UI
        // thread because views may only be changed there, and a null activity does nothing.
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A second call while an overlay exists is ignored, so at most one overlay
                    // view is attached at a time.
                    if (sAndroidOverlay != null) {
                        return;
                    }
                    FrameLayout contentView =
                            activity.findViewById(android.R.id.content);
                    // Without the content frame there is nothing to cover; sAndroidOverlay stays
                    // null so a later call can try again.
                    if (contentView == null) {

                        return;
                    }

                    // Create full black overlay
                    sAndroidOverlay = new View(activity);
                    sAndroidOverlay.setBackgroundColor(Color.BLACK);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );

                    contentView.addView(sAndroidOverlay, params);
                    // Raises the overlay above the children added to the content frame before it,
                    // so it hides all of them.
                    contentView.bringChildToFront(sAndroidOverlay);

                } catch (Exception e) {
                    // Failures are only logged; the caller is not told whether the overlay
                    // appeared.
                    Log.e("FSN_NATIVE", "Lỗi show overlay: " + e.getMessage());
                }
            }
        });
    }


    public static void hideAndroidOverlay(Activity activity) {
        // Removes the overlay from this activity's content frame on the UI thread and clears the
        // static reference; the fullscreen show path calls it once its dialog is on screen.
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sAndroidOverlay != null) {
                        FrameLayout contentView =
                                activity.findViewById(android.R.id.content);
                        if (contentView != null) {
                            contentView.removeView(sAndroidOverlay);
                        }
                        // Cleared even when the content frame is missing, so a later
                        // showAndroidOverlay can attach a new view.
                        sAndroidOverlay = null;
                    }
                } catch (Exception e) {
                    Log.e("FSN_NATIVE", "Lỗi hide overlay: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Presentation kinds; the int value is what callers pass in, and each kind has its own cached
     * ad, state and dialog class.
     */
    public enum NativeAdType {
        NATIVE(0),
        NATIVE_FAKE_CLOSE(1),
        NATIVE_COUNTDOWN(2),
        COLLAPSIBLE(3);

        public final int value;

        NativeAdType(int v) {
            value = v;
        }

        public static NativeAdType fromInt(int v) {
            for (NativeAdType t : values()) if (t.value == v) return t;
            // Unknown ints map to NATIVE, e.g. fromInt(7) returns NATIVE instead of failing.
            return NATIVE;
        }
    }

    /**
     * Dialog layouts, each naming a layout resource that getLayoutResId looks up by name when the
     * dialog is created.
     */
    public enum NativeLayoutType {
        STYLE_1(0, "layout_fsn_style_1_dialog"),
        STYLE_2(1, "layout_fsn_style_2_dialog"),
        STYLE_3(2, "layout_fsn_style_3_dialog"),
        STYLE_4(3, "layout_fsn_style_4_dialog");

        public final int value;
        public final String fileName;

        NativeLayoutType(int value, String fileName) {
            this.value = value;
            this.fileName = fileName;
        }

        public static NativeLayoutType fromInt(int v) {
            for (NativeLayoutType t : values()) {
                if (t.value == v) return t;
            }
            return STYLE_1; // Default fallback
        }
    }

    /**
     * Aspect ratio choices; value is what callers pass and sdkValue is what goes into
     * NativeAdOptions.setMediaAspectRatio, e.g. LANDSCAPE (1) sends 2.
     */
    public enum NativeMediaRatio {
        ANY(0, 1),
        LANDSCAPE(1, 2),
        PORTRAIT(2, 3),
        SQUARE(3, 4);

        public final int value;
        public final int sdkValue;

        NativeMediaRatio(int value, int sdkValue) {
            this.value = value;
            this.sdkValue = sdkValue;
        }

        public static NativeMediaRatio fromInt(int v) {
            for (NativeMediaRatio t : values()) {
                if (t.value == v) return t;
            }
            // Unknown ints fall back to ANY, whose sdkValue 1 is also the starting ratio in
            // NativeAdState.
            return ANY;
        }
    }

    /**
     * Corners where the dialogs place their overlay views; applyPosition anchors a view at the
     * chosen corner with a 16 dp margin from both edges.
     */
    public enum OverlayPosition {
        TOP_RIGHT(0),
        TOP_LEFT(1),
        BOTTOM_LEFT(2),
        BOTTOM_RIGHT(3);

        public final int value;

        OverlayPosition(int v) {
            value = v;
        }

        public static OverlayPosition fromInt(int v) {
            for (OverlayPosition p : values()) if (p.value == v) return p;
            // Unknown ints fall back to TOP_RIGHT, the same default setData uses for null
            // positions.
            return TOP_RIGHT;
        }
    }

    // --- Pure Java Callbacks ---
    private interface OnDialogDismissCallback {
        /**
         * Meant to run once when a dialog goes away, from BaseNativeDialog.dismiss or
         * onDetachedFromWindow, whichever comes first.
         */
        void onDismiss();
    }

    // --- Inner Data Holder ---
    private static class NativeAdState {
        /**
         * The cached ad not yet handed to a dialog; a show removes it from here, and the dialog
         * then holds its own reference.
         */
        NativeAd nativeAd;
        /**
         * Empty until InitNative sets it; doLoadNativeAd refuses to load while it is empty.
         */
        String adUnitId = "";
        /**
         * Seconds the close control stays hidden after the initial delay; InitNative and setData
         * keep it at least 1.
         */
        int countDownSec = 1;
        /**
         * Starts at 1, the sdkValue of ANY, and is compared with each new ratio to decide whether
         * a cached ad must be dropped.
         */
        int mediaAspectRatio = 1;
        /**
         * True while an AdLoader request for this kind is in flight, so a second load is skipped;
         * cleared on the main thread when the load succeeds or fails.
         */
        boolean isLoading = false;
        /**
         * Wall-clock time of the last successful load; 0 makes a cached ad count as expired.
         */
        long lastLoadTimeMs = 0L;

        // Visual settings
        long delayForCountDown = 0;
        /**
         * These visual settings are overwritten by every ShowNativeAd call and copied into the
         * dialog through setData.
         */
        NativeLayoutType layoutType = NativeLayoutType.STYLE_3;
        OverlayPosition overlayPositionOpenStore = OverlayPosition.TOP_RIGHT;
        OverlayPosition overlayPositionClose = OverlayPosition.TOP_RIGHT;

        // UI Reference
        BaseNativeDialog dialog;
    }

    // --- Public API: Initialization ---

    public void InitNative(int adTypeInt, int mediaRatioInt, String adUnitId, int countDownSec, long delayForCountDown) {
        // Stores load settings for one kind, running directly on the calling thread; a cached ad
        // is destroyed only when one exists and its ad unit or ratio differs, e.g. a cached ad for
        // unit A is destroyed by InitNative with unit B, while the same unit and ratio keep it.
        NativeAdType adType = NativeAdType.fromInt(adTypeInt);
        NativeMediaRatio ratio = NativeMediaRatio.fromInt(mediaRatioInt);
        NativeAdState state = nativeStates.get(adType);
        if (state == null) return;

        // A null unit becomes empty, which later makes doLoadNativeAd report error -1 instead of
        // requesting.
        if (adUnitId == null) adUnitId = "";
        int newVal = ratio.sdkValue;

        boolean changed = state.nativeAd != null && (!adUnitId.equals(state.adUnitId) || state.mediaAspectRatio != newVal);
        if (changed) {
            state.nativeAd.destroy();
            state.nativeAd = null;
            state.lastLoadTimeMs = 0L;
        }

        state.adUnitId = adUnitId;
        // Countdowns below one second are raised to 1, e.g. 0 or -3 become 1.
        state.countDownSec = Math.max(1, countDownSec);
        state.mediaAspectRatio = newVal;
        // delayForCountDown is in seconds; the dialogs multiply it by 1000 before waiting.
        state.delayForCountDown = delayForCountDown;
    }

    // --- Public API: Listener ---

    public void SetNativeListener(OnFsnNativeLoadListener listener) {
        // Replaces any earlier listener; null turns event delivery off.
        this.nativeLoadListener = listener;
    }

    // --- Public API: Loading ---

    public void LoadNativeAd(Activity activity, int adTypeInt, int mediaRatioInt) {
        // The ints are decoded on the calling thread, then the ratio update and the load run on
        // the main thread.
        NativeAdType adType = NativeAdType.fromInt(adTypeInt);
        NativeMediaRatio ratio = NativeMediaRatio.fromInt(mediaRatioInt);

        mainHandler.post(() -> {
            NativeAdState state = nativeStates.get(adType);
            if (state == null) return;

            int newVal = ratio.sdkValue;

            // Cập nhật tỷ lệ. Nếu thay đổi, hủy ad cũ đi
            if (state.mediaAspectRatio != newVal) {
                // A ratio change drops the cached ad, since it was requested with the old ratio;
                // with nothing cached only the stored ratio changes, and a request already in
                // flight is checked against it when it returns.
                state.mediaAspectRatio = newVal;
                if (state.nativeAd != null) {
                    state.nativeAd.destroy();
                    state.nativeAd = null;
                    state.lastLoadTimeMs = 0L;
                }
            }

            // Returns without a request if a fresh ad is already cached or a load is running.
            doLoadNativeAd(activity, adType);
        });
    }

    public void ShowNativeAd(Activity activity, int adTypeInt, int layoutTypeInt, int openStorePosInt, int closePosInt, OnFsnNativeCompletedListener callback) {
        // Reports through callback an error text when nothing is shown, or an empty string after a
        // shown dialog is dismissed.
        NativeAdType adType = NativeAdType.fromInt(adTypeInt);
        NativeLayoutType layoutType = NativeLayoutType.fromInt(layoutTypeInt);
        OverlayPosition openStorePos = OverlayPosition.fromInt(openStorePosInt);
        OverlayPosition closePos = OverlayPosition.fromInt(closePosInt);

        mainHandler.post(() -> {
            NativeAdState state = nativeStates.get(adType);
            if (state == null) return;

            // Only one dialog per kind at a time; a second show reports this text and leaves the
            // open dialog untouched.
            if (state.dialog != null && state.dialog.isShowing()) {
                if (callback != null) callback.OnAdCompleted("Ad is already showing");
                return;
            }

            // Update visual settings for this show
            state.layoutType = layoutType;
            // The chosen positions and layout are stored even if this show then fails, so they
            // carry over to the next show.
            state.overlayPositionOpenStore = openStorePos;
            state.overlayPositionClose = closePos;

            // A missing or expired ad starts a load and fails this show at once; the caller has to
            // show again after the load completes.
            if (!isNativeAdReady(adType)) {
                doLoadNativeAd(activity, adType);
                if (callback != null) callback.OnAdCompleted("No " + adType.name() + " ad available");
                return;
            }

            // Used only on the fullscreen path; it clears the dialog reference, starts loading the
            // next ad and reports success.
            OnDialogDismissCallback dismissCallback = () -> {
                state.dialog = null;
                // Tự động load lại ad mới cho lần show sau
                doLoadNativeAd(activity, adType);
                if (callback != null) callback.OnAdCompleted("");
            };

            // XỬ LÝ RIÊNG CHO COLLAPSIBLE (Dialog bám lề dưới màn hình)
            if (adType == NativeAdType.COLLAPSIBLE) {
                // The collapsible dialog is built on the calling activity itself rather than on
                // FsnActivity.
                BaseNativeDialog dialog = createNativeDialog(adType, activity, state.layoutType);
                state.dialog = dialog;

                // setData must run before show, because onCreate reads the ad, countdown and
                // positions when the dialog is first shown.
                dialog.setData(state.nativeAd, state.countDownSec, state.overlayPositionOpenStore, state.overlayPositionClose, state.delayForCountDown);

                // On dismissal the shown ad is destroyed and success reported; unlike the
                // fullscreen path, no new load starts here.
                dialog.setOnDismissListener(dlg -> {
                    state.dialog = null;
                    // The shown ad is released once its dialog is closed.
                    dialog.nativeAd.destroy();
                    if (callback != null) callback.OnAdCompleted("");
                });
                // With no dismiss callback, cleanup runs only through this listener and not also
                // through BaseNativeDialog.dismiss or onDetachedFromWindow.
                dialog.setDismissCallback(null);

                dialog.show();
                // The cache is cleared after show; the dialog keeps the ad in its own nativeAd
                // field, and the next show finds no ad until a new load completes.
                state.nativeAd = null;
            }
            // XỬ LÝ RIÊNG CHO CÁC LOẠI FULLSCREEN (Sử dụng Blocking Transparent Activity)
            else {
                // The ad is taken from the cache before FsnActivity starts, so a second show in
                // the meantime finds no ad and starts no second screen.
                NativeAd ad = state.nativeAd;
                state.nativeAd = null;
                // FsnActivity.start hands the started activity to this callback, so the dialog is
                // created with that activity as its window owner.
                FsnActivity.start(activity, fsnActivity -> {
                    // Window setup runs before the dialog is created; for these kinds it makes
                    // FsnActivity full screen and touch-blocking.
                    setupFsnActivityWindowForAd(fsnActivity, adType);
                    BaseNativeDialog dialog = createNativeDialog(adType, fsnActivity, state.layoutType);
                    state.dialog = dialog;
                    // Uses the ad captured above rather than state.nativeAd, which is null by now
                    // or may already hold a newer ad.
                    dialog.setData(ad, state.countDownSec, state.overlayPositionOpenStore, state.overlayPositionClose, state.delayForCountDown);
                    dialog.setOnDismissListener(dlg -> {
                        // The host activity is finished only if it is still alive, so a dismiss
                        // caused by the activity going away does not finish it again.
                        if (!fsnActivity.isDestroyed() && !fsnActivity.isFinishing()) {
                            fsnActivity.finish();
                        }
                        dialog.nativeAd.destroy();
                        // Runs the reload and the completion report after the shown ad has been
                        // destroyed.
                        dismissCallback.onDismiss();
                    });
                    dialog.setDismissCallback(null);
                    // The black overlay on the calling activity is removed only once the dialog is
                    // actually on screen.
                    dialog.setOnShowListener(dlg -> hideAndroidOverlay(activity));
                    dialog.show();
                });
            }
        });
    }

    public void HideNativeAd(int adTypeInt) {
        // Dismisses the open dialog of a kind, which runs its dismiss listener and so its cleanup
        // and completion callback; nothing happens when none is showing.
        NativeAdType adType = NativeAdType.fromInt(adTypeInt);
        mainHandler.post(() -> {
            NativeAdState state = nativeStates.get(adType);
            if (state == null) return;

            if (state.dialog != null && state.dialog.isShowing()) {
                try {
                    state.dialog.dismiss();
                } catch (Exception e) {
                    // A failed dismiss is only printed; the state keeps its dialog reference.
                    e.printStackTrace();
                }
            }
        });
    }

    // --- Core Loading Logic ---

    private void doLoadNativeAd(Activity activity, NativeAdType adType) {
        // Starts at most one AdLoader request per kind on the main thread; it is reached from
        // LoadNativeAd, ShowNativeAd, the fullscreen dismiss and from itself on a ratio change.
        NativeAdState state = nativeStates.get(adType);
        if (state == null) return;

        // A fresh cached ad or a request in flight ends the call; an expired ad falls through and
        // is replaced when the new one arrives.
        if (isNativeAdReady(adType)) return;
        if (state.isLoading) return;

        // Error -1 reports a missing unit id; isLoading stays false, so a call after InitNative
        // can still load.
        if (state.adUnitId == null || state.adUnitId.isEmpty()) {
            notifyLoadCompleted(-1, adType.name() + " adUnitId is empty");
            return;
        }

        // The loader is built with the application context rather than the activity itself.
        Context context = activity.getApplicationContext();
        // Set before the request so calls that arrive while it runs return at the isLoading check.
        state.isLoading = true;
        notifyLoadStarted();

        // Captures the ratio used for this request so the result can be compared with any ratio
        // change made while it runs.
        int targetRatio = state.mediaAspectRatio;

        AdLoader loader = new AdLoader.Builder(context, state.adUnitId)
                .forNativeAd(ad -> mainHandler.post(() -> {
                    state.isLoading = false;

                    // If the ratio changed while this request ran, the ad is thrown away and a new
                    // request with the current ratio starts; isLoading was cleared just before, so
                    // the retry is not blocked.
                    if (state.mediaAspectRatio != targetRatio) {
                        ad.destroy();
                        doLoadNativeAd(activity, adType);
                        return;
                    }

                    // An expired ad still cached is released before it is replaced.
                    if (state.nativeAd != null) state.nativeAd.destroy();
                    state.nativeAd = ad;
                    // Starts the AD_EXPIRE_MS window that isNativeAdReady measures against.
                    state.lastLoadTimeMs = System.currentTimeMillis();

                    // Revenue events carry the serving source's name, the ad unit id held when the
                    // event fires, and the value in micros with its currency code.
                    ad.setOnPaidEventListener(adValue ->
                            notifyAdPaid(ad, state.adUnitId, adValue.getValueMicros(), adValue.getCurrencyCode())
                    );
                    // Code 0 with a null message signals success to the listener.
                    notifyLoadCompleted(0, null);
                }))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Failures clear isLoading so the next call can retry, and pass on the
                        // SDK's error code and message.
                        mainHandler.post(() -> {
                            state.isLoading = false;
                            notifyLoadCompleted(error.getCode(), error.getMessage());
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        // A click marks the showing dialog, if any, to close on the next activity
                        // resume and also closes it 800 ms later.
                        mainHandler.post(() -> {
                            if (state.dialog != null) {
                                state.dialog.setDismissAdOnNextResume(true);
                                state.dialog.dismissAfterClickDelayed(800);
                            }
                        });
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(true)
                        .setMediaAspectRatio(targetRatio)
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(adType == NativeAdType.COLLAPSIBLE)
                                .build())
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build())
                .build();

        // The request carries no extras; results arrive through the listeners above.
        loader.loadAd(new AdRequest.Builder().build());
    }

    // --- Helper Methods ---

    public boolean IsNativeAdReady(int adTypeInt) {
        // Int-based form of the readiness check for callers outside this class.
        return isNativeAdReady(NativeAdType.fromInt(adTypeInt));
    }

    private boolean isNativeAdReady(NativeAdType type) {
        NativeAdState state = nativeStates.get(type);
        // Ready means a cached ad exists and is younger than AD_EXPIRE_MS, e.g. an ad loaded 59
        // minutes ago is ready and one loaded 61 minutes ago is not.
        return state != null && state.nativeAd != null && (System.currentTimeMillis() - state.lastLoadTimeMs) < AD_EXPIRE_MS;
    }

    /**
     * Thiết lập cửa sổ (Window) của đối tượng Host (FsnActivity) khi hiển thị quảng cáo
     * Phân biệt rõ ràng dựa vào quảng cáo Collapsible (Pass-through dưới màn hình) hoặc các dạng khác (Blocking toàn màn hình)
     */
    private static void setupFsnActivityWindowForAd(Activity activity, NativeAdType adType) {
        if (adType == NativeAdType.COLLAPSIBLE) {
            setupBottomPassThroughWindow(activity);
        } else {
            setupFullScreenBlockingWindow(activity);
        }
    }

    /**
     * Thiết lập cửa sổ trong suốt ở phần dưới màn hình cho FsnActivity
     * Giúp người dùng vẫn có thể chạm vào nội dung bên ngoài cửa sổ
     */
    private static void setupBottomPassThroughWindow(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;

        // 1. Đặt nền trong suốt hoàn toàn
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 2. Gỡ bỏ cờ làm mờ màn hình (để nền bên dưới hiển thị rõ ràng, không bị mờ tối)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 3. Thêm cờ cho phép chạm xuyên qua (NOT_TOUCH_MODAL)
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 4. Căn chỉnh kích thước và vị trí: bám lề dưới toàn màn hình
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dpToPx(activity, COLLAPSIBLE_WINDOW_HEIGHT_DP); // 350dp
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f; // Độ tối nền là 0
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(params);
    }

    /**
     * Thiết lập cửa sổ toàn màn hình, chặn chạm của FsnActivity
     * Đảm bảo khi quảng cáo Native hiển thị, mọi tương tác bên dưới bị ngăn chặn.
     */
    private static void setupFullScreenBlockingWindow(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;

        // Gỡ bỏ toàn bộ cờ giúp chạm xuyên qua
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Clearing FLAG_NOT_FOCUSABLE lets the window take focus, so key input goes to it rather
        // than to the app behind.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Chiếm 100% không gian
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Written back so the full-screen size replaces any size from an earlier bottom setup.
        window.setAttributes(params);
    }

    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 16 dp at density 2.625 is
        // 42.0 plus 0.5, giving 42, and 350 dp is 918.75 plus 0.5, giving 919.
        return (int) (dp * density + 0.5f);
    }

    private BaseNativeDialog createNativeDialog(NativeAdType adType, Context context, NativeLayoutType layoutType) {
        // Maps each kind to its dialog class; the default branch also covers NATIVE.
        switch (adType) {
            case COLLAPSIBLE:
                return new CollapsibleNativeDialog(context, layoutType);
            case NATIVE_COUNTDOWN:
                return new FullscreenCountDownNativeDialog(context, layoutType);
            case NATIVE_FAKE_CLOSE:
                return new FullscreenNativeFakeCloseDialog(context, layoutType);
            case NATIVE:
            default:
                return new FullscreenNativeDialog(context, layoutType);
        }
    }

    private void notifyLoadStarted() {
        // Called just before each request is sent; silent when no listener is set.
        if (nativeLoadListener != null) nativeLoadListener.OnLoadingStarted();
    }

    private void notifyLoadCompleted(int errorCode, String errorMessage) {
        // A code of 0 means success; -1 or an SDK error code comes with a message.
        if (nativeLoadListener != null) nativeLoadListener.OnLoadingCompleted(errorCode, errorMessage);
    }

    private void notifyAdPaid(NativeAd ad, String networkId, long microRevenue, String currency) {
        // Forwards a paid event with the serving source name resolved by getAdSource.
        if (nativeLoadListener != null) nativeLoadListener.OnAdPaid(getAdSource(ad), networkId, microRevenue, currency);
    }

    private static String getAdSource(NativeAd ad) {
        // Walks the response info to the adapter that served the ad and returns its source name,
        // or an empty string when any link along the way is null.
        if (ad == null) return "";
        ResponseInfo res = ad.getResponseInfo();
        if (res == null) return "";
        AdapterResponseInfo info = res.getLoadedAdapterResponseInfo();
        if (info == null) return "";
        return info.getAdSourceName();
    }

    // =========================================================================
    // CÁC CLASS DIALOG KẾ THỪA CHUYÊN BIỆT
    // =========================================================================

    /**
     * Base Dialog class
     */
    private static abstract class BaseNativeDialog extends Dialog {
        /**
         * The ad this dialog shows; setData stores it before show, and FsnAd's dismiss listeners
         * destroy it, not the dialog.
         */
        protected NativeAd nativeAd;
        /**
         * Seconds of countdown after the initial delay, at least 1 once setData has run.
         */
        protected int countDownSec;
        /**
         * Seconds to wait before the countdown starts, applied only on the first doCountDown call.
         */
        protected long delayForCountDown;
        /**
         * Chooses the layout resource in getLayoutResId; null falls back to style 3.
         */
        protected NativeLayoutType mLayoutType;

        protected OverlayPosition overlayPositionOpenStore = OverlayPosition.TOP_RIGHT;
        protected OverlayPosition overlayPositionClose = OverlayPosition.TOP_RIGHT;

        /**
         * Runs at most once: whichever of dismiss or onDetachedFromWindow happens first calls it
         * and then clears it.
         */
        private OnDialogDismissCallback mDismissCallback;

        /**
         * Drives the countdown steps; cleared on detach so no step runs after the dialog is gone.
         */
        protected final Handler countDownHandler;
        /**
         * Milliseconds left before the close control appears; 0 means closing is allowed, which
         * registerCloseBtnClick checks.
         */
        protected long currentCountDownMs;
        /**
         * Holds the delayed dismiss that follows an ad click.
         */
        protected final Handler dismissHandler;
        /**
         * Set by the click listener; while true, the lifecycle tracker dismisses the dialog on the
         * next activity resume.
         */
        protected boolean dismissAdOnNextResume;
        /**
         * True until the first doCountDown call, which only waits delayForCountDown seconds and
         * then calls doCountDown again.
         */
        protected boolean isFirstTimeCountDown = true;

        public BaseNativeDialog(Context context, NativeLayoutType layoutType) {
            // The translucent no-title theme lets the dialog draw over its host without a title
            // bar or opaque background.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.mLayoutType = layoutType;
            this.currentCountDownMs = 0;
            this.dismissAdOnNextResume = false;
            countDownHandler = new Handler(Looper.getMainLooper());
            dismissHandler = new Handler(Looper.getMainLooper());
        }

        public void setDismissCallback(OnDialogDismissCallback callback) {
            this.mDismissCallback = callback;
        }

        @Override
        public void dismiss() {
            // The window is dismissed first, then the callback runs once and is cleared so
            // onDetachedFromWindow does not run it again.
            super.dismiss();
            if (mDismissCallback != null) {
                mDismissCallback.onDismiss();
                mDismissCallback = null;
            }
        }

        public void dismissAfterClickDelayed(long delayMs) {
            // Any pending delayed dismiss is dropped first, so repeated clicks restart the delay
            // instead of stacking; the isShowing check skips a dialog that already closed.
            if (dismissHandler != null) {
                dismissHandler.removeCallbacksAndMessages(null);
                dismissHandler.postDelayed(() -> {
                    try {
                        if (isShowing()) dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, delayMs);
            }
        }

        /**
         * Subclasses return true to let touches outside the window reach the app behind;
         * setupWindow reads this.
         */
        protected boolean allowTouchOutsideToPassThrough() {
            return false;
        }

        protected void applyOverlayPosition() {
            // The open-store image and the countdown circle follow the open-store position, the
            // real close image follows the close position, and iv_close_fake follows the
            // open-store position with extra vertical offset.
            View viewOpenStore = findViewById(R.id.iv_openStore);
            applyPosition(viewOpenStore, overlayPositionOpenStore);
            applyPosition(findViewById(R.id.layout_circle_countdown), overlayPositionOpenStore);
            applyPosition(findViewById(R.id.iv_close), overlayPositionClose);
            applyPositionFake(findViewById(R.id.iv_close_fake), overlayPositionOpenStore);
        }

        private void applyPosition(View view, OverlayPosition position) {
            // Only views laid out in a FrameLayout are moved; margins are reset first so no margin
            // from an earlier corner remains, then the two edges of the corner get 16 dp, e.g.
            // TOP_LEFT at density 2 gives start and top gravity with 32 px left and top margins.
            if (view == null) return;
            if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) return;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int margin = dpToPx(getContext(), 16);

            params.setMargins(0, 0, 0, 0);

            switch (position) {
                case TOP_LEFT:
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.setMargins(margin, margin, 0, 0);
                    break;
                case BOTTOM_LEFT:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.setMargins(margin, 0, 0, margin);
                    break;
                case BOTTOM_RIGHT:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    params.setMargins(0, 0, margin, margin);
                    break;
                case TOP_RIGHT:
                default:
                    params.gravity = Gravity.END | Gravity.TOP;
                    params.setMargins(0, margin, margin, 0);
                    break;
            }
            view.setLayoutParams(params);
        }

        private void applyPositionFake(View view, OverlayPosition position) {
            // Same corners as applyPosition, but the vertical margin adds 30 dp, e.g. BOTTOM_RIGHT
            // at density 2 gives 32 px right and 92 px bottom, 30 dp further from the edge than
            // the other overlay views.
            if (view == null) return;
            if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) return;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int margin = dpToPx(getContext(), 16);
            int marginFake = dpToPx(getContext(), 30);

            params.setMargins(0, 0, 0, 0);

            switch (position) {
                case TOP_LEFT:
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.setMargins(margin, marginFake + margin, 0, 0);
                    break;
                case BOTTOM_LEFT:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.setMargins(margin, 0, 0, marginFake + margin);
                    break;
                case BOTTOM_RIGHT:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    params.setMargins(0, 0, margin, marginFake + margin);
                    break;
                case TOP_RIGHT:
                default:
                    params.gravity = Gravity.END | Gravity.TOP;
                    params.setMargins(0, marginFake + margin, margin, 0);
                    break;
            }
            view.setLayoutParams(params);
        }

        @Override
        public void onDetachedFromWindow() {
            // Stops pending countdown and delayed-dismiss steps, unregisters the resume tracker,
            // and runs the dismiss callback if dismiss has not already run it.
            super.onDetachedFromWindow();
            countDownHandler.removeCallbacksAndMessages(null);
            dismissHandler.removeCallbacksAndMessages(null);

            if (autoCloseLifecycleCallbacks != null && getContext() != null) {
                Context app = getContext().getApplicationContext();
                if (app instanceof Application) {
                    ((Application) app).unregisterActivityLifecycleCallbacks(autoCloseLifecycleCallbacks);
                }
                // Cleared after unregistering so a second detach does not unregister it again.
                autoCloseLifecycleCallbacks = null;
            }

            if (mDismissCallback != null) {
                mDismissCallback.onDismiss();
                mDismissCallback = null;
            }
        }

        /**
         * Set by registerLifecycleTrackerForAutoClose in onCreate and removed in
         * onDetachedFromWindow, so it lives only while the dialog is attached.
         */
        private Application.ActivityLifecycleCallbacks autoCloseLifecycleCallbacks;

        /**
         * Dismisses the dialog when any activity of the app resumes after a click has set
         * dismissAdOnNextResume, e.g. on the return from the store the click opened.
         */
        public void registerLifecycleTrackerForAutoClose() {
            // Registration needs an Application context; any other context leaves the tracker
            // unset and resume auto-close off.
            Context app = getContext().getApplicationContext();
            if (!(app instanceof Application)) return;
            autoCloseLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // isShowing guards against dismissing a dialog that has already closed.
                    if (dismissAdOnNextResume && isShowing()) dismiss();
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            ((Application) app).registerActivityLifecycleCallbacks(autoCloseLifecycleCallbacks);
        }

        protected int getLayoutResId() {
            // Resolves the layout by resource name at run time; an unknown name falls back to
            // style 3, and 0 is returned if that one is missing too or there is no context.
            Context context = getContext();
            if (context == null) return 0;
            String layoutName = (mLayoutType != null) ? mLayoutType.fileName : "layout_fsn_style_3_dialog";
            int id = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
            if (id != 0) return id;

            // Fallback default
            return context.getResources().getIdentifier("layout_fsn_style_3_dialog", "layout", context.getPackageName());
        }

        protected boolean useFullscreenMode() {
            return true;
        }

        protected boolean useCountDownImage() {
            return false;
        }

        protected boolean useSafeAreaPadding() {
            return false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content must be set before any findViewById below, since they all search this
            // layout.
            setContentView(getLayoutResId());

            // Window flags and size are applied after the content view exists.
            setupWindow();
            // Not cancelable, so back presses and outside touches do not close it; only close
            // controls, click handling, resume auto-close and HideNativeAd do.
            setCancelable(false);

            if (useSafeAreaPadding()) {
                setupSafeAreaPadding();
            }

            // Close views start hidden and are then placed at their corners, before the countdown
            // decides when they appear.
            setupInitialCloseViews();
            applyOverlayPosition();

            // E.g. countDownSec 5 gives 5000 ms.
            currentCountDownMs = countDownSec * 1000L;

            // Binds the ad's assets into the layout before the countdown starts.
            populateData();
            View btnClose = findViewById(R.id.btnClose);
            if (btnClose != null) btnClose.setVisibility(View.VISIBLE);
            if (useCountDownImage()) {
                View ivOpenStore = findViewById(R.id.iv_openStore);
                if (ivOpenStore != null) ivOpenStore.setVisibility(View.VISIBLE);
            }

            // Starts the subclass countdown, whose first call only waits delayForCountDown
            // seconds.
            doCountDown();
            // Registered last, once the dialog is created and populated.
            registerLifecycleTrackerForAutoClose();
        }

        private void setupWindow() {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

                // Pass-through windows neither block outside touches nor take focus, so the app
                // behind stays usable; other dialogs clear both flags and take all input.
                if (allowTouchOutsideToPassThrough()) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setDimAmount(0f);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                WindowManager.LayoutParams params = window.getAttributes();
                // Size and gravity come from the overridable getters, so the collapsible dialog
                // becomes a 350 dp strip at the bottom.
                params.width = getWindowWidth();
                params.height = getWindowHeight();
                params.gravity = getWindowGravity();
                params.dimAmount = 0f;

                window.setAttributes(params);
            }
        }

        protected int getWindowWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        protected int getWindowHeight() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        protected int getWindowGravity() {
            return Gravity.CENTER;
        }

        private void setupSafeAreaPadding() {
            // Only layouts with a safeRootView get cutout padding; others are left unchanged.
            View root = findViewById(R.id.safeRootView);
            if (root == null) return;

            Resources res = getContext().getResources();
            int closeBtnSize = res.getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            int adChoiceSize = res.getDimensionPixelSize(R.dimen.fsn_ad_choice_size);

            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                Insets cutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Top padding is the larger of the AdChoices size and the cutout height minus half
                // the close button, e.g. a 100 px cutout with a 48 px button gives 76 px; with no
                // cutout it equals the AdChoices size.
                int newTop = Math.max(adChoiceSize, cutoutInset.top - (closeBtnSize / 2));
                v.setPadding(0, newTop, 0, 0);
                // Insets are returned unchanged so child views still receive them.
                return insets;
            });
        }

        private void setupInitialCloseViews() {
            View btnClose = findViewById(R.id.btnClose);
            View ivClose = findViewById(R.id.iv_close);
            View ivOpenStore = findViewById(R.id.iv_openStore);
            // btnClose and iv_close start hidden; the open-store image starts visible only for
            // dialogs that use it.
            if (btnClose != null) btnClose.setVisibility(View.GONE);
            if (ivClose != null) ivClose.setVisibility(View.GONE);
            if (ivOpenStore != null)
                ivOpenStore.setVisibility(useCountDownImage() ? View.VISIBLE : View.GONE);
        }

        /**
         * Does nothing here; each subclass schedules when its close control appears.
         */
        protected void doCountDown() {
        }

        protected void registerCloseBtnClick() {
            View closeBtn = findViewById(R.id.btnClose);
            if (closeBtn == null) return;
            closeBtn.setOnClickListener(v -> {
                // Clicks while time remains are ignored, so the button closes the dialog only
                // after the countdown reached 0.
                if (currentCountDownMs > 0) return;
                dismiss();
            });
        }

        private void populateData() {
            // Without an ad nothing is bound and the views keep their layout defaults.
            if (nativeAd == null) return;

            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            String cta = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();

            NativeAdView adView = findViewById(R.id.native_ad_view);
            MediaView mediaView = findViewById(R.id.media_view);

            ImageView iconView = findViewById(R.id.icon);
            TextView headlineView = findViewById(R.id.headline);
            TextView bodyView = findViewById(R.id.body);
            TextView ctaView = findViewById(R.id.cta);

            // Without the NativeAdView no asset can be registered, so the method stops before
            // touching the asset views.
            if (adView == null) return;

            if (mediaView != null) {
                // The media view is registered before its height is adjusted for video.
                adView.setMediaView(mediaView);
                setupMediaViewHeight(mediaView);
            }

            if (headlineView != null) {
                // Each text asset is shown and registered with the ad view only when non-empty;
                // otherwise its view is hidden and left unregistered.
                if (headline != null && !headline.isEmpty()) {
                    headlineView.setText(headline);
                    headlineView.setVisibility(View.VISIBLE);
                    adView.setHeadlineView(headlineView);
                } else {
                    headlineView.setVisibility(View.GONE);
                }
            }

            if (bodyView != null) {
                if (body != null && !body.isEmpty()) {
                    bodyView.setText(body);
                    bodyView.setVisibility(View.VISIBLE);
                    adView.setBodyView(bodyView);
                } else {
                    bodyView.setVisibility(View.GONE);
                }
            }

            if (ctaView != null) {
                if (cta != null && !cta.isEmpty()) {
                    ctaView.setText(cta);
                    ctaView.setVisibility(View.VISIBLE);
                    adView.setCallToActionView(ctaView);
                } else {
                    ctaView.setVisibility(View.GONE);
                }
            }

            if (iconView != null) {
                // The icon is registered only when the ad supplies a drawable.
                if (icon != null && icon.getDrawable() != null) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(icon.getDrawable());
                    adView.setIconView(iconView);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }

            // setNativeAd is posted so it runs after the views registered above are attached, and
            // is skipped if the dialog closed or lost its ad meanwhile.
            adView.post(() -> {
                // Kiểm tra trước khi gắn ad
                if (isShowing() && nativeAd != null) {
                    adView.setNativeAd(nativeAd);
                }
            });
        }

        protected void setupMediaViewHeight(MediaView mediaView) {
            // Height changes only for video media: a fixed positive layout height is kept, while
            // match or wrap content is replaced by the fsn_ad_media_video_max_height dimension;
            // image ads keep the layout's height.
            int maxHeight = 0;
            if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()
                    && mediaView.getLayoutParams() != null) {
                if (mediaView.getLayoutParams().height > 0) {
                    maxHeight = mediaView.getLayoutParams().height;
                } else {
                    maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_media_video_max_height);
                }
                mediaView.getLayoutParams().height = maxHeight;
                mediaView.requestLayout();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }

        public void setData(NativeAd ad, int countDown, OverlayPosition posOpenStore, OverlayPosition posClose, long delayForCountDown) {
            // Must run before show, since onCreate reads these values; null positions become
            // TOP_RIGHT and countdowns below 1 become 1.
            this.nativeAd = ad;
            this.countDownSec = Math.max(1, countDown);
            this.delayForCountDown = delayForCountDown;
            this.overlayPositionOpenStore = (posOpenStore == null) ? OverlayPosition.TOP_RIGHT : posOpenStore;
            this.overlayPositionClose = (posClose == null) ? OverlayPosition.TOP_RIGHT : posClose;
        }

        public void setDismissAdOnNextResume(boolean value) {
            // Read by the resume tracker; the ad click listener sets it to true.
            this.dismissAdOnNextResume = value;
        }
    }

    /**
     * Bottom strip dialog that lets touches outside it reach the app behind and skips corner
     * repositioning.
     */
    private static class CollapsibleNativeDialog extends BaseNativeDialog {
        public CollapsibleNativeDialog(Context context, NativeLayoutType layoutType) {
            super(context, layoutType);
        }

        @Override
        protected int getLayoutResId() {
            Context context = getContext();
            if (context == null) return 0;
            // Prefers layout_cn_dialog and falls back to the chosen style when that resource does
            // not exist.
            int id = context.getResources().getIdentifier("layout_cn_dialog", "layout", context.getPackageName());
            if (id != 0) return id;
            return super.getLayoutResId();
        }

        @Override
        protected boolean useFullscreenMode() {
            return false;
        }

        /**
         * True gives this dialog the touch-through, non-focusable window flags in setupWindow.
         */
        @Override
        protected boolean allowTouchOutsideToPassThrough() {
            return true;
        }

        @Override
        protected int getWindowGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected int getWindowWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected int getWindowHeight() {
            // Same 350 dp height as the pass-through host window set up for this kind.
            return dpToPx(getContext(), COLLAPSIBLE_WINDOW_HEIGHT_DP);
        }

        /**
         * Left empty so the media view keeps the height its layout gives it.
         */
        @Override
        protected void setupMediaViewHeight(MediaView mediaView) {
        }

        /**
         * No corner placement is applied, so the close view stays where layout_cn_dialog puts it.
         */
        @Override
        protected void applyOverlayPosition() {
        }

        @Override
        protected void doCountDown() {
            // Hides iv_close_cn, waits delayForCountDown seconds on the first call, then waits the
            // whole countdown at once and shows it; e.g. delay 2 and countDownSec 3 show it 5 s
            // after creation.
            View closeBtn = findViewById(R.id.iv_close_cn);
            closeBtn.setVisibility(View.GONE);
            // Removing pending steps first keeps at most one step scheduled, so a repeated call
            // does not stack timers.
            countDownHandler.removeCallbacksAndMessages(null);

            if (isFirstTimeCountDown) {
                isFirstTimeCountDown = false;
                countDownHandler.postDelayed(() -> {
                    doCountDown();
                }, delayForCountDown * 1000L);
                return;
            }

            countDownHandler.postDelayed(() -> {
                // Zero marks the countdown finished, which registerCloseBtnClick requires before a
                // click dismisses.
                currentCountDownMs = 0;

                if (closeBtn != null) closeBtn.setVisibility(View.VISIBLE);
                registerCloseBtnClick();
            }, currentCountDownMs);
        }

        @Override
        protected boolean useSafeAreaPadding() {
            return false;
        }

        @Override
        protected boolean useCountDownImage() {
            return false;
        }
    }

    /**
     * Fullscreen dialog that shows a seconds counter in a circle and only afterwards the close
     * image.
     */
    private static class FullscreenCountDownNativeDialog extends BaseNativeDialog {
        public FullscreenCountDownNativeDialog(Context context, NativeLayoutType layoutType) {
            super(context, layoutType);
        }

        @Override
        protected void doCountDown() {
            View ivXOpenStore = findViewById(R.id.iv_openStore);
            View rlCircleCountdown = findViewById(R.id.layout_circle_countdown);
            View ivClose = findViewById(R.id.iv_close);
            View ivCloseFake = findViewById(R.id.iv_close_fake);
            TextView tvCountDown = findViewById(R.id.tv_countdown);

            // Every call starts by hiding all close-related views; the ones needed for the current
            // step are shown again below.
            if (ivXOpenStore != null) ivXOpenStore.setVisibility(View.GONE);
            if (ivClose != null) ivClose.setVisibility(View.GONE);
            if (ivCloseFake != null) ivCloseFake.setVisibility(View.GONE);
            if (rlCircleCountdown != null) rlCircleCountdown.setVisibility(View.GONE);
            if (tvCountDown != null) tvCountDown.setVisibility(View.GONE);

            countDownHandler.removeCallbacksAndMessages(null);

            if (isFirstTimeCountDown) {
                isFirstTimeCountDown = false;
                // The first call only waits the initial delay; the counter starts on the second
                // call.
                countDownHandler.postDelayed(() -> {
                    doCountDown();
                }, delayForCountDown * 1000L);
                return;
            }

            if (rlCircleCountdown != null) rlCircleCountdown.setVisibility(View.VISIBLE);
            if (tvCountDown != null) {
                tvCountDown.setVisibility(View.VISIBLE);
                // Whole seconds left, e.g. 3000 ms shows 3.
                tvCountDown.setText(String.valueOf(currentCountDownMs / 1000L));
            }

            // Each step waits one second and subtracts 1000 ms; with countDownSec 3 the counter
            // shows 3, 2 and 1, and after the third step it reaches 0, the circle hides and
            // iv_close appears, so closing is possible delay plus 3 s after creation.
            countDownHandler.postDelayed(() -> {
                currentCountDownMs -= 1000;
                if (currentCountDownMs <= 0) {
                    currentCountDownMs = 0;
                    if (rlCircleCountdown != null) rlCircleCountdown.setVisibility(View.GONE);

                    if (ivClose != null) {
                        ivClose.setVisibility(View.VISIBLE);
                        ivClose.setOnClickListener(v -> dismiss());
                    }
                } else {
                    doCountDown();
                }
            }, 1000);
        }

        /**
         * Fullscreen kinds pad their content below display cutouts through setupSafeAreaPadding.
         */
        @Override
        protected boolean useSafeAreaPadding() {
            return true;
        }

        @Override
        protected boolean useCountDownImage() {
            return false;
        }
    }

    /**
     * Fullscreen dialog that shows the open-store image for the whole countdown, then swaps it for
     * the close image.
     */
    private static class FullscreenNativeDialog extends BaseNativeDialog {
        public FullscreenNativeDialog(Context context, NativeLayoutType layoutType) {
            super(context, layoutType);
        }

        @Override
        protected void doCountDown() {
            View ivXOpenStore = findViewById(R.id.iv_openStore);
            View ivClose = findViewById(R.id.iv_close);
            View rlCircleCountdown = findViewById(R.id.layout_circle_countdown);
            View ivCloseFake = findViewById(R.id.iv_close_fake);

            if (rlCircleCountdown != null) rlCircleCountdown.setVisibility(View.GONE);
            if (ivClose != null) ivClose.setVisibility(View.GONE);
            if (ivCloseFake != null) ivCloseFake.setVisibility(View.GONE);
            if (ivXOpenStore != null) ivXOpenStore.setVisibility(View.GONE);

            countDownHandler.removeCallbacksAndMessages(null);

            if (isFirstTimeCountDown) {
                isFirstTimeCountDown = false;
                countDownHandler.postDelayed(() -> {
                    doCountDown();
                }, delayForCountDown * 1000L);
                return;
            }
            if (ivXOpenStore != null) ivXOpenStore.setVisibility(View.VISIBLE);

            // A single wait of the whole countdown, e.g. 5000 ms for countDownSec 5, after which
            // the open-store image hides and iv_close appears with a click that dismisses.
            countDownHandler.postDelayed(() -> {
                currentCountDownMs = 0;
                if (ivXOpenStore != null) ivXOpenStore.setVisibility(View.GONE);

                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                    ivClose.setOnClickListener(v -> dismiss());
                }
            }, currentCountDownMs);
        }

        @Override
        protected boolean useSafeAreaPadding() {
            return true;
        }

        /**
         * True makes onCreate show iv_openStore before doCountDown hides it again for the initial
         * delay.
         */
        @Override
        protected boolean useCountDownImage() {
            return true;
        }
    }

    /**
     * Fullscreen dialog that shows the iv_close_fake view for the whole countdown, then swaps it
     * for iv_close.
     */
    private static class FullscreenNativeFakeCloseDialog extends BaseNativeDialog {
        public FullscreenNativeFakeCloseDialog(Context context, NativeLayoutType layoutType) {
            super(context, layoutType);
        }

        @Override
        protected void doCountDown() {
            View ivXOpenStore = findViewById(R.id.iv_openStore);
            View ivCloseFake = findViewById(R.id.iv_close_fake);
            View ivClose = findViewById(R.id.iv_close);
            View rlCircleCountdown = findViewById(R.id.layout_circle_countdown);

            if (rlCircleCountdown != null) rlCircleCountdown.setVisibility(View.GONE);
            if (ivClose != null) ivClose.setVisibility(View.GONE);
            if (ivXOpenStore != null) ivXOpenStore.setVisibility(View.GONE);
            if (ivCloseFake != null) ivCloseFake.setVisibility(View.GONE);

            countDownHandler.removeCallbacksAndMessages(null);

            if (isFirstTimeCountDown) {
                isFirstTimeCountDown = false;
                countDownHandler.postDelayed(() -> {
                    doCountDown();
                }, delayForCountDown * 1000L);
                return;
            }

            // iv_close_fake appears only after the initial delay, at the spot applyPositionFake
            // chose.
            if (ivCloseFake != null) ivCloseFake.setVisibility(View.VISIBLE);

            // A single wait of currentCountDownMs, as in FullscreenNativeDialog, after which
            // iv_close_fake hides and iv_close appears with a click that dismisses.
            countDownHandler.postDelayed(() -> {
                currentCountDownMs = 0;
                if (ivCloseFake != null) ivCloseFake.setVisibility(View.GONE);

                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                    ivClose.setOnClickListener(v -> dismiss());
                }
            }, currentCountDownMs);
        }

        @Override
        protected boolean useSafeAreaPadding() {
            return true;
        }

        @Override
        protected boolean useCountDownImage() {
            return true;
        }
    }
}
