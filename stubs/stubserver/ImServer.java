/*
 * Stand-in for the IM server, which can't be had here: it keeps users, their tokens, friends,
 * blacklists, groups with their members and the messages sent, in memory. The IM client stand-in
 * (cn.wildfirechat.remote.ChatManager) reaches it in-process through the host it is given; the
 * back-end stand-in issues the tokens when a user logs in.
 */
package stubserver;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ImServer {
    private static final Map<String, ImServer> BY_HOST = new ConcurrentHashMap<>();

    private final StubServer backEnd;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private final Map<String, Map<String, GroupMember>> groups = new LinkedHashMap<>();
    private final List<Consumer<UserInfo>> userListeners = new CopyOnWriteArrayList<>();
    private final Map<String, GroupInfo> groupInfos = new HashMap<>();
    private final Map<String, Set<String>> userTags = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();

    ImServer(StubServer backEnd) {
        this.backEnd = backEnd;
    }

    void listenOn(String host) {
        BY_HOST.put(host, this);
    }

    /** The IM server listening on that host, or null. */
    public static ImServer at(String host) {
        return host == null ? null : BY_HOST.get(host);
    }

    public int port() {
        return backEnd.port();
    }

    public StubServer backEnd() {
        return backEnd;
    }

    public synchronized UserInfo addUser(String uid, String name, String mobile) {
        UserInfo user = new UserInfo(uid);
        user.name = name;
        user.displayName = name;
        user.mobile = mobile;
        users.put(uid, user);
        return user.copy();
    }

    public synchronized UserInfo user(String uid) {
        UserInfo user = users.get(uid);
        return user == null ? null : user.copy();
    }

    /** Tells the connected clients of each change of a user. */
    public void addUserListener(Consumer<UserInfo> listener) {
        if (!userListeners.contains(listener)) {
            userListeners.add(listener);
        }
    }

    /** Replaces a user's record, and tells the clients. */
    public void updateUser(UserInfo user) {
        synchronized (this) {
            users.put(user.uid, user.copy());
        }
        for (Consumer<UserInfo> listener : userListeners) {
            listener.accept(user.copy());
        }
    }

    public synchronized UserInfo userByMobile(String mobile) {
        for (UserInfo user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user.copy();
            }
        }
        return null;
    }

    /** A new token for the user; it replaces the last one. */
    public synchronized String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        return token;
    }

    public synchronized boolean isTokenValid(String uid, String token) {
        return token != null && token.equals(tokens.get(uid));
    }

    public synchronized void addFriends(String uid, String friendUid) {
        friends.computeIfAbsent(uid, k -> new HashSet<>()).add(friendUid);
        friends.computeIfAbsent(friendUid, k -> new HashSet<>()).add(uid);
    }

    public synchronized List<String> friends(String uid) {
        return new ArrayList<>(friends.getOrDefault(uid, new HashSet<>()));
    }

    public synchronized boolean isFriend(String uid, String friendUid) {
        return friends.getOrDefault(uid, new HashSet<>()).contains(friendUid);
    }

    public synchronized void addToBlacklist(String uid, String blockedUid) {
        blacklists.computeIfAbsent(uid, k -> new HashSet<>()).add(blockedUid);
    }

    public synchronized boolean isBlacklisted(String uid, String blockedUid) {
        return blacklists.getOrDefault(uid, new HashSet<>()).contains(blockedUid);
    }

    /** Adds or changes a member; the change is stamped now. */
    public synchronized void putGroupMember(String groupId, String memberId, GroupMember.GroupMemberType type) {
        GroupMember member = new GroupMember();
        member.groupId = groupId;
        member.memberId = memberId;
        member.type = type;
        member.updateDt = System.currentTimeMillis();
        groups.computeIfAbsent(groupId, k -> new HashMap<>()).put(memberId, member);
    }

    /** Adds or renames a group; its mute flag is answered in the group info, and sending does not check it. */
    public synchronized void putGroup(String groupId, String name, int mute) {
        GroupInfo group = new GroupInfo();
        group.target = groupId;
        group.name = name;
        group.mute = mute;
        groupInfos.put(groupId, group);
    }

    /** Changes a group as the back end's group settings ask; false for a group it does not hold. */
    public synchronized boolean updateGroup(String groupId, Consumer<GroupInfo> change) {
        GroupInfo group = groupInfos.get(groupId);
        if (group != null) {
            change.accept(group);
        }
        return group != null;
    }

    public synchronized GroupInfo group(String groupId) {
        GroupInfo group = groupInfos.get(groupId);
        return group == null ? null : group.copy();
    }

    /** Changes members' type as the operator asks; only the group's owner and managers may. */
    public synchronized boolean setMemberType(String operator, String groupId, List<String> memberIds,
                                              GroupMember.GroupMemberType type) {
        GroupMember me = groupMember(groupId, operator);
        if (me == null || (me.type != GroupMember.GroupMemberType.Owner && me.type != GroupMember.GroupMemberType.Manager)) {
            return false;
        }
        for (String memberId : memberIds) {
            putGroupMember(groupId, memberId, type);
        }
        return true;
    }

    /** The groups the user is in and not removed from. */
    public synchronized List<GroupInfo> groupsOf(String uid) {
        List<GroupInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, GroupMember>> group : groups.entrySet()) {
            GroupInfo info = groupInfos.get(group.getKey());
            if (activeMember(group.getKey(), uid) != null && info != null) {
                GroupInfo copy = info.copy();
                copy.memberCount = members(group.getKey()).size();
                result.add(copy);
            }
        }
        return result;
    }

    /** The group's members that are not removed. */
    public synchronized List<GroupMember> members(String groupId) {
        List<GroupMember> result = new ArrayList<>();
        for (GroupMember member : groups.getOrDefault(groupId, new HashMap<>()).values()) {
            if (member.type != GroupMember.GroupMemberType.Removed) {
                result.add(member.copy());
            }
        }
        return result;
    }

    /**
     * Keeps a message from the sender: to a friend, or to a group the sender is in and may speak
     * in. Gives its uid, or -1 when refused.
     */
    public synchronized long storeMessage(String sender, Message message) {
        Conversation to = message.conversation;
        boolean allowed;
        if (to == null) {
            allowed = false;
        } else if (to.type == Conversation.ConversationType.Group) {
            GroupMember member = activeMember(to.target, sender);
            allowed = member != null && member.type != GroupMember.GroupMemberType.Muted;
        } else {
            allowed = users.containsKey(to.target) && isFriend(sender, to.target);
        }
        if (!allowed) {
            return -1;
        }
        message.sender = sender;
        message.messageUid = messages.size() + 1;
        message.serverTime = System.currentTimeMillis();
        messages.add(message);
        return message.messageUid;
    }

    /** The messages kept, oldest first. */
    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    /** The conversations the user took part in, newest first, as the user sees them. */
    public synchronized List<Conversation> conversationsOf(String uid) {
        List<Conversation> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            Conversation seen = null;
            if (message.conversation.type == Conversation.ConversationType.Group) {
                if (activeMember(message.conversation.target, uid) != null) {
                    seen = message.conversation;
                }
            } else if (uid.equals(message.sender)) {
                seen = message.conversation;
            } else if (uid.equals(message.conversation.target)) {
                seen = new Conversation(Conversation.ConversationType.Single, message.sender, 0);
            }
            if (seen != null && !result.contains(seen)) {
                result.add(seen);
            }
        }
        return result;
    }

    public synchronized void tagUser(String uid, String tag) {
        userTags.computeIfAbsent(uid, k -> new HashSet<>()).add(tag);
    }

    public synchronized List<String> tags(String uid) {
        return new ArrayList<>(userTags.getOrDefault(uid, new HashSet<>()));
    }

    /** The member as kept, or null when not in the group or removed from it. */
    private GroupMember activeMember(String groupId, String uid) {
        GroupMember member = groups.getOrDefault(groupId, new HashMap<>()).get(uid);
        return member == null || member.type == GroupMember.GroupMemberType.Removed ? null : member;
    }

    public synchronized GroupMember groupMember(String groupId, String memberId) {
        GroupMember member = groups.getOrDefault(groupId, new HashMap<>()).get(memberId);
        return member == null ? null : member.copy();
    }
}
