/*
 * Stand-in for the IM client SDK's group model (cn.wildfirechat, not served).
 */
package cn.wildfirechat.model;

import android.text.TextUtils;

public class GroupInfo {
    public String target;
    public String name;
    /** 1 when the whole group is muted and only allowed members speak. */
    public int mute;
    public String portrait;
    /** Set through the back end's group settings. */
    public String notice;
    public int frequencyLimit;
    public int memberCount;

    public String getShowName() {
        return TextUtils.isEmpty(name) ? target : name;
    }

    public GroupInfo copy() {
        GroupInfo copy = new GroupInfo();
        copy.target = target;
        copy.name = name;
        copy.mute = mute;
        copy.portrait = portrait;
        copy.notice = notice;
        copy.frequencyLimit = frequencyLimit;
        copy.memberCount = memberCount;
        return copy;
    }
}
