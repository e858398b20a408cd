package app.permission.util;

import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_SETTINGS;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Static permission checks. The two special-access permissions are read from Settings; every other
 * name goes through checkSelfPermission.
 */
public final class PermissionUtils {

    private PermissionUtils() {
        /* This is a utility class */
    }

    /**
     * Get Activity Instance
     *
     * @param object Object
     * @return Activity, or null if the object is neither a Fragment nor an Activity
     */
    public static Activity findActivity(Object object) {
        // A fragment that is not attached returns null from getActivity(), so the result can be
        // null here too, not only for other types.
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            return (Activity) object;
        }
        return null;
    }

    /**
     * Has permissions boolean.
     *
     * @param context     the context
     * @param permissions the permissions
     * @return the boolean
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not held. An empty argument list returns true.
        for (String permission : permissions) {
            // SYSTEM_ALERT_WINDOW and WRITE_SETTINGS are not reported through checkSelfPermission,
            // so they are checked with canDrawOverlays and canWrite instead.
            if (PermissionUtils.isAtLeastMarshmallow() && permission.equals(SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context)) {
                    return false;
                }
            } else if (PermissionUtils.isAtLeastMarshmallow() && permission.equals(WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(context)) {
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }


        }
        return true;
    }

    /**
     * Is at least marshmallow boolean.
     *
     * @return the boolean
     */
    public static boolean isAtLeastMarshmallow() {
        // Always true, so the Settings branches are always taken for the two special permissions.
        return true;
    }

    /**
     * Gets denied permissions.
     *
     * @param activity    the activity
     * @param permissions the permissions
     * @return the denied permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Keeps the input order. A denied name passed twice is listed twice.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionUtils.isAtLeastMarshmallow() && permission.equals(SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(activity)) {
                    deniedPermissions.add(permission);
                }
            } else if (PermissionUtils.isAtLeastMarshmallow() && permission.equals(WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(activity)) {
                    deniedPermissions.add(permission);
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

        }
        return deniedPermissions;
    }

}
