/*
 * Sends login and SMS requests to the company's app server through one post helper. That helper
 * parses each reply as a CommonResult of the expected model and turns it into a callback: the
 * model on success, or the reply's code and message when the reply fails. When the request fails
 * or the reply can't be parsed, it reports -1 with an empty message. sendSmsCode reuses the login
 * callback path and drops its result.
 */
package com.ixviria.qxda.im;

import com.google.gson.reflect.TypeToken;
import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.LoginResult;
import com.prilara.im.kit.KitConfig;
import com.prilara.im.kit.net.HttpCallback;
import com.prilara.im.kit.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import json.JsonUtils;

/**
 * Logs in at the company's app server, with a password or a code sent by SMS. Results come on the
 * main thread.
 */
public class LoginManager {
    /**
     * One instance, made when the class loads; it holds no state.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    public interface LoginCallback {
        void onSuccess(LoginResult result);

        void onFailure(int errorCode, String message);
    }

    public interface SendCodeCallback {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** account is the zone and the mobile; password is the password or a code the server sent. */
    public void login(String account, String password, LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        post("/login/pwd", params, LoginResult.class, callback);
    }

    public void loginBySms(String account, String smsCode, LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("code", smsCode);
        post("/login/sms", params, LoginResult.class, callback);
    }

    public void sendSmsCode(String account, SendCodeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        // With Object.class as the model, the reply's model is never a LoginResult, so this
        // adapter's onSuccess gets null and passes nothing on.
        post("/sms/send", params, Object.class, new LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                callback.onFailure(errorCode, message);
            }
        });
    }

    private <T> void post(String path, Map<String, Object> params, Class<T> model, LoginCallback callback) {
        HttpHelper.post(KitConfig.appServerHost + path, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                CommonResult<T> reply = JsonUtils.fromJson(body,
                        TypeToken.getParameterized(CommonResult.class, model).getType());
                if (reply == null) {
                    callback.onFailure(-1, "");
                } else if (!reply.isSuccess()) {
                    callback.onFailure(reply.code, reply.message);
                } else {
                    // A model of another type, or no model, gives null, so LoginCallback.onSuccess
                    // can receive a null result.
                    callback.onSuccess(reply.model instanceof LoginResult ? (LoginResult) reply.model : null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The transport's own code and message are dropped, so every transport failure
                // reports -1 with an empty message.
                callback.onFailure(-1, "");
            }
        });
    }
}
