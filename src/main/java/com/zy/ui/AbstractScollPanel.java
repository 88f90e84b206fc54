/*
 * Base for panels that show a long text in a fixed-size area under an optional title label. Each
 * constructor trims the text and wraps it into lines that fit the panel width, also breaking at
 * every "|". Subclasses supply the text-area height and lines-per-page hooks that turn those lines
 * into pages. Soft-key label texts are kept here in pairs for subclasses to swap as the reader
 * moves through the text.
 */
package com.zy.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * 抽象滚动面板
 *
 */
public abstract class AbstractScollPanel extends Panel {
    protected Font font = null; //字体

    protected String text = null;

    protected int allPageTotleLine = 0;   //全部页面的行数
    protected int onePageTotleLine = 0; //一页最多能看到的行数

    protected int textColor = 0x00000000; //文字颜色

    //所有按换行符"|"分割的行字符串
    protected String[] allLineString = null;

    //标题
    protected AutoRunScollLabel titleLabel = null;
    /**
     * True only while a title label with non-blank text exists; see setTitleView.
     */
    protected boolean titleView = true;

    protected Label softLeftButton = null;
    protected Label softRightButton = null;

    /**
     * Left pair: text shown before the last page and text shown on the last page. Right pair: text
     * shown after the first page and text shown on the first page, as PageScollPanel uses them.
     */
    protected String softLeftNotMaxButtonText = null;
    protected String softLeftMaxButtonText = null;
    protected String softRightNotFirstButtonText = null;
    protected String softRightFirstButtonText = null;

    public AbstractScollPanel(String title, String text, int width, int height, int titleColor, int titleBackColor, int textColor, int backColor, boolean backVisible) {
        super(width, height, backColor, backVisible);
        setTitle(title, titleColor, titleBackColor);

        initText(text, textColor);
    }

    public AbstractScollPanel(String text, int width, int height, int textColor, int backColor, boolean backVisible) {
        super(width, height, backColor, backVisible);
        setTitleView(false);

        initText(text, textColor);
    }

    public AbstractScollPanel(String text, int width, int height, int textColor) {
        super(width, height, 0x00000000, false);
        setTitleView(false);

        initText(text, textColor);
    }

    /**
     * text must not be null, since it is trimmed at once; wrapping uses the default font until
     * setFont is called.
     */
    private void initText(String text, int textColor) {
        this.textColor = textColor;
        this.text = text.trim();

        font = Font.getDefaultFont();

        allPageTotleLine();
    }

    public void setTitle(String title, int titleColor, int titleBackColor) {
        if (title == null) {
            setTitleView(false);
            titleLabel = null;

            return;
        }
        // With a positive panel width the label is as wide as the panel, so the centering offset
        // on the next line is 0.
        titleLabel = new AutoRunScollLabel(title, getWidth(), AutoRunScollLabel.VIEW_TYPE_CENTER, titleColor, titleBackColor, true);
        titleLabel.setXRelativeParent((getWidth() - titleLabel.getWidth()) >> 1);

        append(titleLabel);

        setTitleView(true);
    }

    /**
     * Rewraps the text with the new font, then asks the subclass to recompute how many lines fit
     * on a page.
     */
    public void setFont(Font font) {
        this.font = font;

        allPageTotleLine();
        scollPanelTextAreaHeight();
        onePageTotleLine();
    }

    //全部页面的行数
    protected void allPageTotleLine() {
        // Null or empty text leaves the line count and line array as they were. Wrapping example:
        // width 20, each char 6 wide, "abcd" gives "abc" (18) then "d", since 24 would exceed 20.
        if (text != null && !text.equals("")) {
            allLineString = null;

            Vector lineList = new Vector();
            int lineWidth = 0;
            StringBuffer lineStringBuffer = new StringBuffer();

            int charWidth = 0;
            String cChar = null;

            for (int i = 0; i < text.length(); i++) {
                cChar = text.substring(i, i + 1); //当前字符

                // A separator ends the line without being kept; because flushLine skips an empty
                // buffer, "a||b" gives two lines, not a blank one between.
                if ("|".equals(cChar)) {
                    lineWidth = 0;
                    flushLine(lineList, lineStringBuffer);
                } else {
                    charWidth = font.stringWidth(cChar);

                    // A single char wider than the panel flushes nothing on an empty line, so it
                    // is placed alone on its own line.
                    if ((lineWidth + charWidth) > getWidth()) {
                        //超宽，换行
                        flushLine(lineList, lineStringBuffer);

                        //进行下次的换行判断，准备数据
                        lineWidth = charWidth;
                        lineStringBuffer.append(cChar);
                    } else {
                        //准备新行数据，宽度累加
                        lineWidth += charWidth;
                        lineStringBuffer.append(cChar);
                    }
                }
            }

            //最后再刷新个缓冲串
            flushLine(lineList, lineStringBuffer);

            allPageTotleLine = lineList.size();

            allLineString = new String[allPageTotleLine];
            for (int i = 0; i < allPageTotleLine; i++) {
                allLineString[i] = (String) lineList.elementAt(i);
                System.out.println("allLineString[" + i + "]= " + allLineString[i]);
            }
        }

        System.out.println("allPageTotleLine= " + allPageTotleLine);
    }

    /**
     * Adds the buffer as a line only if it is non-empty, then clears it for reuse.
     */
    private static void flushLine(Vector lineList, StringBuffer lineStringBuffer) {
        if (lineStringBuffer.length() > 0) {
            lineList.addElement(lineStringBuffer.toString());
            lineStringBuffer.delete(0, lineStringBuffer.length());
        }
    }

    /**
     * Showing the title is accepted only when a title label exists and its text is not blank after
     * trimming.
     */
    public void setTitleView(boolean titleView) {
        if (titleView) {
            if ((titleLabel != null) && (!titleLabel.getText().trim().equals(""))) {
                this.titleView = true;
            } else {
                this.titleView = false;
            }
        } else {
            this.titleView = false;
        }
    }

    public abstract void addSoftLeftButton(String lNotMaxText, String lMaxText, ActionListener listener);

    public abstract void addSoftRightButton(final String rNotFirstText, final String rFirstText, final ActionListener listener);

    protected abstract int scollPanelTextAreaHeight();

    protected abstract void onePageTotleLine();

    public abstract boolean isFirst();

    public abstract boolean isLast();
}
