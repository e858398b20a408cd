/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): one change of one's own info.
 */
package cn.wildfirechat.model;

public class ModifyMyInfoEntry {
    public final ModifyMyInfoType type;
    public final String value;

    public ModifyMyInfoEntry(ModifyMyInfoType type, String value) {
        this.type = type;
        this.value = value;
    }
}
