/*
 * One-line label that scrolls its text leftward as a looping marquee when the text is wider than
 * the label. updateLayout measures the text, decides overflow and the resting x for the alignment,
 * and resets scrolling; it runs on construction and on every setText or setFont. upData must be
 * called repeatedly, once per frame: it goes from idle into a 2000 ms pause, then moves scrollStep
 * pixels per call. draw paints the text at offsetX inside a clip one pixel in from the sides.
 */
package com.zy.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AutoRunScollLabel extends Panel {
    public static final byte VIEW_TYPE_LEFT = 0;
    public static final byte VIEW_TYPE_CENTER = 1;
    public static final byte VIEW_TYPE_RIGHT = 2;

    private String text = null;
    private int textColor = 0x0; //文字颜色
    private Font font = null; //字体

    private byte align = 0;

    //以下用于滚动
    private int scrollStep = 3;

    private boolean overflow = false; //文字内容是否超宽
    private int startX = 0;
    private int offsetX = 0;

    private int pauseTime = 2000;
    private long pauseStart = 0;
    //文本宽度
    protected int textWidth = 0;

    //状态
    private static final byte STATE_IDEL = 0;
    private static final byte STATE_PAUSE = 1;
    private static final byte STATE_RUN = 2;
    private byte scrollState = STATE_IDEL;

    public AutoRunScollLabel(String text, int width, byte align, int textColor, int backColor, boolean backVisible) {
        // Height is the default font height; a width of zero or less makes the label the text
        // width plus 2.
        super(width > 0 ? width : (Font.getDefaultFont().stringWidth(text) + 2), Font.getDefaultFont().getHeight(), backColor, backVisible);
        this.text = text;
        this.align = align;
        this.textColor = textColor;
        font = Font.getDefaultFont();

        updateLayout();
    }

    public void setFont(Font font) {
        this.font = font;

        updateLayout();
    }

    public int getTextWidth() {
        return textWidth;
    }

    private void updateLayout() {
        textWidth = font.stringWidth(text);

        if (getWidth() < getTextWidth()) {
            overflow = true;
        } else {
            overflow = false;
        }

        if (align == VIEW_TYPE_LEFT) {
            startX = 1;
        } else if (align == VIEW_TYPE_CENTER) {
            if (!overflow) {
                // Centered example: width 100 and text 40 give (100-40-2)>>1 = 29, then 30.
                // Overflowing text starts at 1 so its beginning is visible.
                startX = (getWidth() - getTextWidth() - 2) >> 1;

                ++startX;
            } else {
                startX = 1;
            }
        } else if (align == VIEW_TYPE_RIGHT) {
            if (!overflow) {
                // Right example: width 100 and text 40 give 60, then 59.
                startX = getWidth() - getTextWidth();

                --startX;
            } else {
                startX = 1;
            }
        } else {
            startX = 1;
        }

        offsetX = startX;

        scrollState = STATE_IDEL;
    }

    //驱动数据
    public void upData() {
        if (!overflow) { //不需要滚动
            return;
        }

        if (scrollState == STATE_IDEL) {
            pauseStart = System.currentTimeMillis();
            scrollState = STATE_PAUSE;
        } else if (scrollState == STATE_PAUSE) {
            if ((System.currentTimeMillis() - pauseStart) >= pauseTime) {
                scrollState = STATE_RUN;
            }
        } else if (scrollState == STATE_RUN) {
            final int newOffsetX = offsetX - scrollStep;
            // Once the text has moved fully left of startX it re-enters from the right: width 100
            // with startX 1 resets offsetX to 101. The state stays RUN after that, so there is no
            // further pause until updateLayout runs.
            if (newOffsetX + getTextWidth() < startX) {
                //溢出
                offsetX = startX + getWidth();
            } else {
                offsetX = newOffsetX;
            }
        }
    }

    public void draw(Graphics g) {
        super.draw(g);

        //保存上次使用颜色
        saveOldColor(g);
        saveOldClipXYWH(g);

        g.setColor(textColor);

        int drawX = xAbstractScreen + offsetX;

        // The clip is the inner area, so scrolling text is cut one pixel inside each side; the old
        // clip and color are restored afterwards.
        g.setClip((xAbstractScreen + 1), (yAbstractScreen + 1), (getWidth() - 2), getHeight());
        g.drawString(text, drawX, yAbstractScreen + 1, Graphics.TOP | Graphics.LEFT);

        //恢复上次使用颜色
        loadOldColor(g);
        loadOldClipXYWH(g);
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;

        updateLayout();
    }

    public String toString() {
        return "Label";
    }
}
