/*
 * Single-line text label drawn horizontally centered in its own width, which grows to fit text set
 * later.
 */
package com.zy.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Label extends Panel {
    //文字内容
    private String text = null;
    private int textColor = 0x0; //文字颜色

    //字体
    private Font font = null;
    private int textWidth = 0;

    public Label(String text, int textColor, int backColor, boolean backVisible) {
        // Null text gives a zero-width label; the height is the default font height.
        super(((text == null) ? 0 : Font.getDefaultFont().stringWidth(text)), Font.getDefaultFont().getHeight(), backColor, backVisible);

        this.text = text;
        this.textColor = textColor;

        font = Font.getDefaultFont();

        updateTextWidth();
    }

    private void updateTextWidth() {
        if (text == null) {
            textWidth = 0;
        } else {
            textWidth = font.stringWidth(text);
        }
    }

    public void setFont(Font font) {
        this.font = font;

        updateTextWidth();
    }

    public void draw(Graphics g) {
        super.draw(g);

        if (text == null) {
            return;
        }

        saveOldColor(g);

        g.setColor(textColor);

        //默认居中
        int drawX = xAbstractScreen + ((getWidth() - getTextWidth()) >> 1);

        // Centered example: width 50 and text 30 draw at x + 10; text wider than the label gets a
        // negative offset.
        g.drawString(text, drawX, yAbstractScreen + 1, Graphics.TOP | Graphics.LEFT);

        loadOldColor(g);
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Equal text returns early, so there is no resize. Null text is stored but keeps the old
        // width and size, and draw then shows nothing.
        if ((this.text != null) && (this.text.equals(text))) {
            return;
        }

        this.text = text;

        if (text == null) {
            return;
        }

        updateTextWidth();

        // Adds 2 pixels to each dimension around the text.
        setSize(getTextWidth() + 2, font.getHeight() + 2); //动态文本不能固定，文本多长控件有多长
    }

    public int getTextWidth() {
        return textWidth;
    }
}
