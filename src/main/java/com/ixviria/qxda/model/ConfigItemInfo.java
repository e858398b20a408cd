package com.ixviria.qxda.model;

/**
 * One item of the app's config: a name and its value.
 */
public class ConfigItemInfo {
    public String name;
    public String value;
}
