/*
 * Declares an empty final class in the main UI package.
 */
package com.ixviria.qxda.im.ui.main;

public final class PlaceholderHolder {
}
