/*
 * Stand-in for the IM client SDK's conversation key (cn.wildfirechat, not served).
 */
package cn.wildfirechat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Conversation implements Parcelable {
    public enum ConversationType {
        Single, Group, ChatRoom, Channel
    }

    public ConversationType type;
    public String target;
    public int line;

    public Conversation() {
    }

    public Conversation(ConversationType type, String target) {
        this.type = type;
        this.target = target;
    }

    public Conversation(ConversationType type, String target, int line) {
        this(type, target);
        this.line = line;
    }

    protected Conversation(Parcel in) {
        type = ConversationType.values()[in.readInt()];
        target = in.readString();
        line = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(target);
        dest.writeInt(line);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        return type == that.type && line == that.line && Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, target, line);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
