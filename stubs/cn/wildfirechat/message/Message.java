/*
 * Stand-in for the IM client SDK's message (cn.wildfirechat, not served).
 */
package cn.wildfirechat.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.model.Conversation;

/**
 * Unlike the SDK's message, this stub has no direction, status or recipient list, so a parceled
 * copy carries none of them.
 */
public class Message implements Parcelable {
    public long messageId;
    public long messageUid;
    public Conversation conversation;
    public String sender;
    public MessageContent content;
    public long serverTime;

    public Message() {
    }

    protected Message(Parcel in) {
        messageId = in.readLong();
        messageUid = in.readLong();
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        sender = in.readString();
        content = (MessageContent) in.readSerializable();
        serverTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeLong(messageUid);
        dest.writeParcelable(conversation, flags);
        dest.writeString(sender);
        dest.writeSerializable(content);
        dest.writeLong(serverTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
