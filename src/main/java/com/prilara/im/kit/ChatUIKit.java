package com.prilara.im.kit;

import android.app.Application;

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

    public void init(Application application) {
        this.application = application;
    }

    public void setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
    }
}
