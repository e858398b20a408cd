package com.prilara.im.kit;

import android.app.Activity;
import android.app.Application;

import cn.wildfirechat.avenginekit.CallEngine;

/**
 * The IM UI kit: the application it runs in and the authority of its shared files.
 */
public class ChatUIKit {
    private static final ChatUIKit INSTANCE = new ChatUIKit();

    private Application application;
    private String fileProviderAuthority;

    public static ChatUIKit getInstance() {
        return INSTANCE;
    }

    /** Calls the user, by voice only or with video. */
    public static void startSingleCall(Activity activity, String targetId, boolean audioOnly) {
        CallEngine.getInstance().startCall(targetId, audioOnly);
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
    }
}
