/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): users whose info changed.
 */
package cn.wildfirechat.remote;

import java.util.List;

import cn.wildfirechat.model.UserInfo;

public interface OnUserInfoUpdateListener {
    void onUserInfoUpdate(List<UserInfo> userInfos);
}
