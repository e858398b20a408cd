/*
 * Builds a permission request step by step. request checks the held permissions and shows a
 * MessageDialog; on confirm, it adds a headless RequestFragment that launches the system request
 * from its onStart. The fragment removes itself when the answer comes and passes the result map to
 * onResult, which calls one of the callback's three methods.
 */
package com.prilara.im.base.permission;

import android.Manifest;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilara.im.base.dialog.MessageDialog;

import java.util.Map;

import app.permission.callback.PermissionCallback;
import app.permission.util.PermissionUtils;

/**
 * Asks for permissions: permissions already held are granted at once; otherwise the title and
 * description are shown, and on confirm the system asks. The callback hears the outcome, including
 * a partial grant of the user's chosen media.
 */
public class PermissionHelper {
    private final FragmentActivity activity;
    /**
     * These defaults give request non-null values when a setter is skipped. callback has no
     * default and must be set before request.
     */
    private String[] permissions = new String[0];
    private String title = "";
    private String description = "";
    private PermissionCallback callback;

    private PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(FragmentActivity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper title(String title) {
        this.title = title;
        return this;
    }

    public PermissionHelper description(String description) {
        this.description = description;
        return this;
    }

    public PermissionHelper callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onPermissionGranted();
            return;
        }
        MessageDialog dialog = new MessageDialog(activity, title, description, "", activity.getString(com.prilara.im.base.R.string.cancel));
        dialog.setConfirmListener(v -> ask());
        // Cancel calls onPermissionDenied without asking the system.
        dialog.setCancelListener(v -> callback.onPermissionDenied());
        dialog.show();
    }

    private void ask() {
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        // commitNow attaches the fragment at once, and its onStart, with the launch, follows as
        // the lifecycle advances.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
    }

    void onResult(Map<String, Boolean> result) {
        // All granted, or an empty result map, counts as granted.
        if (!result.containsValue(false)) {
            callback.onPermissionGranted();
        } else if (Build.VERSION.SDK_INT >= 34
                && Boolean.TRUE.equals(result.get(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
            // Example: on API 34 a request for READ_MEDIA_IMAGES and
            // READ_MEDIA_VISUAL_USER_SELECTED, where the user picks some photos, returns false and
            // true and lands here. This needs the requested array to hold that permission.
            callback.onGrantedReadMediaVisualUserSelected();
        } else {
            callback.onPermissionDenied();
        }
    }

    /** Asks the system for the permissions and hands the answer back. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;
        /**
         * Stops a second launch when onStart runs again, such as after the system dialog closes.
         */
        private boolean asked;
        /**
         * It is registered in a field initializer, at construction, because registration must
         * happen before the fragment is started.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    if (helper != null) {
                        helper.onResult(result);
                    }
                });

        @Override
        public void onStart() {
            super.onStart();
            if (helper != null && !asked) {
                asked = true;
                launcher.launch(helper.permissions);
            }
        }
    }
}
