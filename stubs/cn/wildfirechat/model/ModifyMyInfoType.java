/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): what a change of one's own info
 * changes.
 */
package cn.wildfirechat.model;

public enum ModifyMyInfoType {
    Modify_DisplayName, Modify_Portrait, Modify_Gender
}
