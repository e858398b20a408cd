/*
 * Static helpers that build explicit intents and start screens or links. Methods taking an
 * Activity start in the caller's task. The FromContext methods add FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when starting from a context that is not an activity. launch chooses between
 * the two by checking the context's type.
 */
package com.prilara.im.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the app's screens and web pages. From a context that is no activity the screen opens in a
 * new task.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void start(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void startFromContext(Context context, Class<? extends Activity> target) {
        context.startActivity(new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Example: called with the Application, it goes to startFromContext and the screen opens in a
     * new task; called with an activity, the screen joins that activity's task.
     */
    public static void launch(Context context, Class<? extends Activity> target) {
        if (context instanceof Activity) {
            start((Activity) context, target);
        } else {
            startFromContext(context, target);
        }
    }

    public static void startWithBundle(Activity activity, Class<? extends Activity> target, Bundle bundle) {
        activity.startActivity(new Intent(activity, target).putExtras(bundle));
    }

    public static void startWithBundleFromContext(Context context, Class<? extends Activity> target, Bundle bundle) {
        context.startActivity(new Intent(context, target).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startActivity(Activity activity, Class<? extends Activity> target, Bundle bundle) {
        startWithBundle(activity, target, bundle);
    }

    /** Opens the screen as the root of a new task, closing the others. */
    public static void startAsNewRoot(Activity activity, Class<? extends Activity> target) {
        // The activity is passed on as a plain context, so the flags below apply: NEW_TASK with
        // CLEAR_TASK finishes every activity in the target task before the screen starts.
        startAsNewRootFromContext(activity, target);
    }

    public static void startAsNewRootFromContext(Context context, Class<? extends Activity> target) {
        context.startActivity(new Intent(context, target)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void startForResult(Activity activity, Class<? extends Activity> target, int requestCode) {
        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, target), requestCode);
    }

    public static void openUrl(Context context, String url) {
        // Uri.parse does not validate the text, and the system chooses which app handles the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
