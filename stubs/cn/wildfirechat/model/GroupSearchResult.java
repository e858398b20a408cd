/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): a group found by a search, and
 * what matched (1 its name, 2 a member).
 */
package cn.wildfirechat.model;

public class GroupSearchResult {
    public static final int MATCH_NAME = 1;
    public static final int MATCH_MEMBER = 2;

    public GroupInfo groupInfo;
    public int marchedType;
}
