/*
 * Stand-in for the IM client SDK's ChatManager (cn.wildfirechat, not served): the members the app
 * calls. It connects with the user id and token that the back end issued to the IM server
 * stand-in (stubserver.ImServer) at the host it is given, and reads users, friends and group
 * members there. Listeners hear of the connection on the main thread.
 */
package cn.wildfirechat.remote;

import android.os.Handler;
import android.os.Looper;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.Socks5ProxyInfo;
import cn.wildfirechat.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ImServer;

public class ChatManager {
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_UNCONNECTED = -1;

    private static ChatManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnectionStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<OnConnectToServerListener> serverListeners = new CopyOnWriteArrayList<>();
    private final List<OnUserInfoUpdateListener> userInfoListeners = new CopyOnWriteArrayList<>();
    private final java.util.function.Consumer<UserInfo> serverUserListener =
            user -> mainHandler.post(() -> {
                for (OnUserInfoUpdateListener listener : userInfoListeners) {
                    listener.onUserInfoUpdate(java.util.Collections.singletonList(user));
                }
            });
    private final String clientId = UUID.randomUUID().toString();
    private String serverHost;
    private Socks5ProxyInfo proxyInfo = new Socks5ProxyInfo();
    private String userId;
    private int connectionStatus = STATUS_UNCONNECTED;

    public static synchronized ChatManager Instance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void setIMServerHost(String host) {
        serverHost = host;
    }

    public void setProxyInfo(Socks5ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    public Socks5ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public void addConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void addConnectToServerListener(OnConnectToServerListener listener) {
        if (!serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public void addOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        if (!userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    public void removeOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.remove(listener);
    }

    private ImServer server() {
        return ImServer.at(serverHost);
    }

    /** Connects as the user; a server that knows no such token refuses, and the status says so. */
    public boolean connect(String userId, String token) {
        ImServer server = server();
        boolean accepted = server != null && server.isTokenValid(userId, token);
        this.userId = accepted ? userId : null;
        if (accepted) {
            server.addUserListener(serverUserListener);
        }
        connectionStatus = accepted ? STATUS_CONNECTED : STATUS_UNCONNECTED;
        int status = connectionStatus;
        mainHandler.post(() -> {
            if (status == STATUS_CONNECTED) {
                for (OnConnectToServerListener listener : serverListeners) {
                    listener.onConnectToServer(serverHost, "", server.port());
                }
            }
            for (OnConnectionStatusChangeListener listener : statusListeners) {
                listener.onConnectionStatusChanged(status);
            }
        });
        return accepted;
    }

    public void disconnect(boolean disablePush, boolean clearSession) {
        userId = null;
        connectionStatus = STATUS_UNCONNECTED;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /** The signed-in user's id, or null. */
    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    /** A user as the server knows it; an unknown id gives a user with only that id, none no user. */
    public UserInfo getUserInfo(String userId, boolean refresh) {
        ImServer server = server();
        if (userId == null) {
            return null;
        }
        UserInfo user = server == null ? null : server.user(userId);
        return user != null ? user : new UserInfo(userId);
    }

    /** The signed-in user's friends' ids. */
    public List<String> getMyFriendList(boolean refresh) {
        ImServer server = server();
        return server == null || userId == null ? new java.util.ArrayList<>() : server.friends(userId);
    }

    /** A user with the alias it has in the group. */
    public UserInfo getUserInfo(String userId, String groupId, boolean refresh) {
        UserInfo user = getUserInfo(userId, refresh);
        ImServer server = server();
        GroupMember member = server == null || user == null || groupId == null ? null : server.groupMember(groupId, userId);
        if (member != null) {
            user.groupAlias = member.alias;
        }
        return user;
    }

    /** Changes the signed-in user's info at the server, which tells every client. */
    public void modifyMyInfo(List<ModifyMyInfoEntry> values, GeneralCallback callback) {
        ImServer server = server();
        UserInfo me = server == null || userId == null ? null : server.user(userId);
        if (me == null) {
            mainHandler.post(() -> callback.onFail(-1));
            return;
        }
        for (ModifyMyInfoEntry entry : values) {
            if (entry.type == ModifyMyInfoType.Modify_Gender) {
                me.gender = Integer.parseInt(entry.value);
            } else if (entry.type == ModifyMyInfoType.Modify_Portrait) {
                me.portrait = entry.value;
            } else {
                me.displayName = entry.value;
            }
        }
        server.updateUser(me);
        mainHandler.post(callback::onSuccess);
    }

    public GroupInfo getGroupInfo(String groupId, boolean refresh) {
        ImServer server = server();
        return server == null ? null : server.group(groupId);
    }

    /** Mutes or unmutes members; only an owner or a manager may. */
    public void muteGroupMember(String groupId, boolean mute, List<String> memberIds, GeneralCallback callback) {
        changeMembers(groupId, memberIds, mute ? GroupMember.GroupMemberType.Muted : GroupMember.GroupMemberType.Normal, callback);
    }

    /** In a muted group, lets members speak or not; only an owner or a manager may. */
    public void allowGroupMember(String groupId, boolean allow, List<String> memberIds, GeneralCallback callback) {
        changeMembers(groupId, memberIds, allow ? GroupMember.GroupMemberType.Allowed : GroupMember.GroupMemberType.Normal, callback);
    }

    public void removeGroupMembers(String groupId, List<String> memberIds, GeneralCallback callback) {
        changeMembers(groupId, memberIds, GroupMember.GroupMemberType.Removed, callback);
    }

    private void changeMembers(String groupId, List<String> memberIds, GroupMember.GroupMemberType type, GeneralCallback callback) {
        ImServer server = server();
        boolean done = server != null && userId != null && server.setMemberType(userId, groupId, memberIds, type);
        mainHandler.post(() -> {
            if (done) {
                callback.onSuccess();
            } else {
                callback.onFail(403);
            }
        });
    }

    /** Sends the message as the signed-in user; the server refuses what the user may not send. */
    public void sendMessage(Message message, SendMessageCallback callback) {
        ImServer server = server();
        long uid = server == null || userId == null ? -1 : server.storeMessage(userId, message);
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (uid < 0) {
                callback.onFail(403);
            } else {
                callback.onSuccess(uid, message.serverTime);
            }
        });
    }

    public void sendMessage(Conversation conversation, MessageContent content, String[] toUsers, int expireDuration,
                            SendMessageCallback callback) {
        Message message = new Message();
        message.conversation = conversation;
        message.content = content;
        sendMessage(message, callback);
    }

    /** The signed-in user's conversations, newest first. */
    public List<ConversationInfo> getConversationList() {
        ImServer server = server();
        List<ConversationInfo> result = new java.util.ArrayList<>();
        if (server != null && userId != null) {
            for (Conversation conversation : server.conversationsOf(userId)) {
                ConversationInfo info = new ConversationInfo();
                info.conversation = conversation;
                result.add(info);
            }
        }
        return result;
    }

    /** The groups the signed-in user is in. */
    public List<GroupInfo> getMyGroups() {
        ImServer server = server();
        return server == null || userId == null ? new java.util.ArrayList<>() : server.groupsOf(userId);
    }

    public List<GroupMember> getGroupMembers(String groupId, boolean refresh) {
        ImServer server = server();
        return server == null ? new java.util.ArrayList<>() : server.members(groupId);
    }

    /** The name to show for the user: the signed-in user's alias for it, else its display name. */
    public String getUserDisplayName(UserInfo user) {
        return user.friendAlias != null && !user.friendAlias.isEmpty() ? user.friendAlias
                : user.displayName != null ? user.displayName : user.uid;
    }

    /** The friend tags the user is in. */
    public List<String> getUserTags(String userId) {
        ImServer server = server();
        return server == null ? new java.util.ArrayList<>() : server.tags(userId);
    }

    public boolean isMyFriend(String userId) {
        ImServer server = server();
        return server != null && this.userId != null && server.isFriend(this.userId, userId);
    }

    public boolean isBlackListed(String userId) {
        ImServer server = server();
        return server != null && this.userId != null && server.isBlacklisted(this.userId, userId);
    }

    public GroupMember getGroupMember(String groupId, String memberId) {
        ImServer server = server();
        return server == null ? null : server.groupMember(groupId, memberId);
    }

    /** The push service this client registered with; none here (0). */
    public int getPushType() {
        return 0;
    }

    /** The push token of this device; none here. */
    public String getPushToken() {
        return "";
    }

    /** Uploads the file to the server's storage; the callback runs on the main thread. */
    public void uploadMediaFile(String path, int mediaType, UploadMediaCallback callback) {
        ImServer server = server();
        new Thread(() -> {
            try {
                if (server == null || userId == null) {
                    throw new IOException("not connected");
                }
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                String url = server.backEnd().storeUpload(new File(path).getName(), bytes);
                mainHandler.post(() -> {
                    callback.onProgress(bytes.length, bytes.length);
                    callback.onSuccess(url);
                });
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFail(-1));
            }
        }).start();
    }
}
