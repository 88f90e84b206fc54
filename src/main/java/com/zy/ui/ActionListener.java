/*
 * Callback with one method, given the panel an action concerns.
 */
package com.zy.ui;

/**
 * 事件监听
 *
 */
public interface ActionListener {
    public void doAction(Panel panel);
}
