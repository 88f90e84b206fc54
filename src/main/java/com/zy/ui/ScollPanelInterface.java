/*
 * Declares a single no-argument callback, onePageTotleLine, for implementers.
 */
package com.zy.ui;

public interface ScollPanelInterface {
    public void onePageTotleLine();
}
