/*
 * Supplies the base application's keys and build settings, each read from this app's resources on
 * every call. It also prepares the preference store before the base startup runs.
 */
package com.ixviria.qxda.im;

import com.ixviria.qixunda.im.R;
import com.solnorio.android.common.SpUtils;

/**
 * The application: its keys and build settings come from the app's resources.
 */
public class QxdaApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Runs before the base class's onCreate, so anything that startup does with SpUtils finds
        // it already set up.
        SpUtils.init(this);
        super.onCreate();
    }

    @Override
    public String getApiKey() {
        return getString(R.string.api_key);
    }

    @Override
    public String getAppId() {
        return getString(R.string.app_id);
    }

    @Override
    public String getAppSecret() {
        return getString(R.string.app_secret);
    }

    @Override
    public String getPackageName() {
        // Reads the package name from the base context rather than through the inherited lookup.
        return getBaseContext().getPackageName();
    }

    @Override
    public String getChannelName() {
        return getString(R.string.channel_name);
    }

    @Override
    public boolean isOfficialBuild() {
        return getResources().getBoolean(R.bool.official_build);
    }

    @Override
    public boolean isSecureChannel() {
        return getResources().getBoolean(R.bool.secure_channel);
    }

    @Override
    public boolean isDebugMode() {
        return getResources().getBoolean(R.bool.debug_mode);
    }

    @Override
    public String getBuildFlavor() {
        return getString(R.string.build_flavor);
    }

    @Override
    public String getSystemIdentifier() {
        return getString(R.string.system_identifier);
    }
}
