/*
 * Marker interface whose one method draws a container's outer background.
 */
package com.zy.ui;

import javax.microedition.lcdui.Graphics;

public interface BackgroundInterface {
    //子类的父容器绘当前容器的背景时，以此接口为标记
    public void drawOutBackGround(Graphics g);
}
