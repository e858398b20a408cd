/*
 * Checks PermissionUtils under Robolectric in one ordered test. Permissions start out denied, a
 * grant made on the shadow application is then reported, and a set with any denied member is not
 * held. getDeniedPermissions lists only the denied ones, and findActivity returns an activity
 * passed to it. The order matters, because the CAMERA grant changes what every later check sees.
 */
package app.permission.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void grantedAndDeniedPermissions() {
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric grants nothing by default, so both checks fail before any grant.
        assertFalse(PermissionUtils.hasPermissions(app, Manifest.permission.CAMERA));
        assertFalse(PermissionUtils.hasPermissions(app, Manifest.permission.SYSTEM_ALERT_WINDOW));

        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermissions(app, Manifest.permission.CAMERA));
        // RECORD_AUDIO is still denied, so the pair as a whole is not held.
        assertFalse(PermissionUtils.hasPermissions(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

        // The test expects the activity to see the grant made on the application, so only
        // RECORD_AUDIO is listed as denied.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                PermissionUtils.getDeniedPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        // An activity passed in comes back as itself.
        assertEquals(activity, PermissionUtils.findActivity(activity));
    }
}
