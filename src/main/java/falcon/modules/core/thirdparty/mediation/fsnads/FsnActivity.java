/*
 * Opens a bare Activity and passes the new instance to a callback that start keeps in a static
 * field, so start must set the callback before the Activity is created. When the field is null,
 * the Activity finishes at once. The field is never cleared, so every later creation reuses the
 * last callback.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

/**
 * Host Activity that hands itself to the registered {@link OnActivityCreated} callback once created.
 */
public class FsnActivity extends Activity {

  /**
   * Static, so it carries the callback from start across the Intent into onCreate.
   */
  private static OnActivityCreated onActivityCreated;

  private Runnable onDestroyCallback;

  public FsnActivity() {
  }

  public static void start(Activity activity, OnActivityCreated onCreated) {
    onActivityCreated = onCreated;
    Intent intent = new Intent(activity, FsnActivity.class);
    safedk_Activity_startActivity(activity, intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (onDestroyCallback != null) {
      onDestroyCallback.run();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no callback nothing would use this Activity, so it closes itself.
    if (onActivityCreated == null) {
      finish();
      return;
    }
    onActivityCreated.onCreated(this);
  }

  public interface OnActivityCreated {

    void onCreated(Activity activity);
  }
  /**
   * Logs the call through the SafeDK Logger, returns on a null intent, and otherwise starts the
   * Activity.
   */
  public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) return;

        activity.startActivity(intent);

  }
}
