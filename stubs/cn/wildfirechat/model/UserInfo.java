/*
 * Stand-in for the IM client SDK's user model (cn.wildfirechat, not served).
 */
package cn.wildfirechat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public String uid;
    public String name;
    public String displayName;
    public String portrait;
    public String mobile;
    public int gender;
    /** The signed-in user's alias for this user, and this user's alias in the group asked for. */
    public String friendAlias;
    public String groupAlias;

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }

    /** A copy, so that a caller's changes don't reach the server's record. */
    public UserInfo copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserInfo copy = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    protected UserInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        displayName = in.readString();
        portrait = in.readString();
        mobile = in.readString();
        gender = in.readInt();
        friendAlias = in.readString();
        groupAlias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(portrait);
        dest.writeString(mobile);
        dest.writeInt(gender);
        dest.writeString(friendAlias);
        dest.writeString(groupAlias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
