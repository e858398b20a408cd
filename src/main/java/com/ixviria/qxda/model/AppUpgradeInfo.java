package com.ixviria.qxda.model;

/**
 * An announced version: where to get it, its name, whether the settings row marks it with a red
 * dot, and whether this install must take it.
 */
public class AppUpgradeInfo {
    public String url;
    public String version_name;
    public boolean red_dot;
    public boolean need_upgrade;

    public boolean isNeedUpgrade() {
        return need_upgrade;
    }
}
