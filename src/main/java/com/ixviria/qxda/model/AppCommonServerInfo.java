package com.ixviria.qxda.model;

import java.util.List;

/**
 * The common servers the app asks for company info and config, in order of preference.
 */
public class AppCommonServerInfo {
    public List<String> commonServer;
}
