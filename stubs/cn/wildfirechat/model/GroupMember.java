/*
 * Stand-in for the IM client SDK's group member model (cn.wildfirechat, not served).
 */
package cn.wildfirechat.model;

public class GroupMember {
    public enum GroupMemberType {
        Normal, Manager, Owner, Muted, Removed, Allowed
    }

    public String groupId;
    public String memberId;
    public String alias;
    public GroupMemberType type = GroupMemberType.Normal;
    /** When the member joined or last changed; 0 for a member never written by the server. */
    public long updateDt;

    public GroupMember copy() {
        GroupMember copy = new GroupMember();
        copy.groupId = groupId;
        copy.memberId = memberId;
        copy.alias = alias;
        copy.type = type;
        copy.updateDt = updateDt;
        return copy;
    }
}
