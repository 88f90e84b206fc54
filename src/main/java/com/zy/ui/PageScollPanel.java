/*
 * Shows the wrapped text one page at a time, with an optional "<n/m>" page bar at the bottom and
 * optional soft-key labels in the bottom corners. onePageTotleLine turns the text-area height into
 * lines per page and a page count, and passes the count to the bar. pageIndex (zero-based) and the
 * bar's current page (one-based) move together through pageNext and pagePre, which also relabel
 * the soft keys. Pages change by arrow or 4/6 keys, by taps on either half of the bar, or by the
 * soft keys, which page onward to the last or back to the first page and there hand the press to
 * the caller's listener.
 */
package com.zy.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 翻页滚动面板
 *
 */
public class PageScollPanel extends AbstractScollPanel {
    //页数
    private int pageCount = 1;
    /**
     * Zero-based page shown, kept below pageCount.
     */
    private int pageIndex = 0;
    private PageNumberBar pageNumberBar = null;
    protected boolean pageNumberBarView = true;

    public PageScollPanel(String title, String text, int width, int height, int titleColor, int titleBackColor, int textColor, int backColor, boolean backVisible, boolean pageNumberBarView) {
        super(title, text, width, height, titleColor, titleBackColor, textColor, backColor, backVisible);

        // Visibility must be set before initPageBar, which appends the bar only when it is shown.
        setPageNumberBarView(pageNumberBarView);

        font = Font.getDefaultFont();

        initPageBar();
    }

    public PageScollPanel(String text, int width, int height, int textColor, int backColor, boolean backVisible, boolean pageNumberBarView) {
        super(text, width, height, textColor, backColor, backVisible);

        setPageNumberBarView(pageNumberBarView);

        font = Font.getDefaultFont();

        initPageBar();
    }

    public PageScollPanel(String text, int width, int height, int textColor) {
        super(text, width, height, textColor);

        setPageNumberBarView(false);

        font = Font.getDefaultFont();

        initPageBar();
    }

    /**
     * Recomputes only lines per page and page count; the lines already in allLineString keep the
     * wrapping of the previous font.
     */
    public void setFont(Font font) {
        this.font = font;

        onePageTotleLine();
    }

    private void initPageBar() {
        // The bar must exist before onePageTotleLine, since the text-area height reads the bar's
        // height when the bar is shown.
        pageNumberBar = new PageNumberBar(textColor, this.getBackColor(), false);

        if (pageNumberBarView) {
            append(pageNumberBar);
        }

        onePageTotleLine();
    }

    public void setPageNumberBarView(boolean pageNumberBarView) {
        this.pageNumberBarView = pageNumberBarView;
    }

    //一页最多能看到的行数
    protected void onePageTotleLine() {
        // Lines per page come from integer division, e.g. a 154-pixel area with a 15-pixel font
        // fits 10 lines. With no lines, or an area shorter than one line, there is still one page.
        onePageTotleLine = scollPanelTextAreaHeight() / font.getHeight();

        //总页码
        if ((allPageTotleLine == 0) || (onePageTotleLine == 0)) {
            pageCount = 1;
        } else {
            if (allPageTotleLine <= onePageTotleLine) {
                pageCount = 1;
            } else if (allPageTotleLine > onePageTotleLine) {
                // Ceiling division: 14 lines at 6 per page gives fullPages 2, rem 2, so 3 pages.
                int fullPages = allPageTotleLine / onePageTotleLine;

                int rem = allPageTotleLine % onePageTotleLine;

                pageCount = (rem == 0) ? fullPages : (fullPages + 1);
            }
        }

        // Fewer pages pull the page shown back to the last one, as the bar does.
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
        }

        if (pageNumberBar != null) {
            // Centers the bar one pixel above the bottom edge; setMaxPageNumber keeps the bar's
            // page in step with the clamped pageIndex.
            pageNumberBar.setXYRelativeParent((getWidth() - pageNumberBar.getWidth()) >> 1, getHeight() - pageNumberBar.getHeight() - 1 /*softKey上的空间让出*/);

            pageNumberBar.setMaxPageNumber(pageCount);
            pageNumberBar.canGetFocus(false);
        }
    }

    protected int scollPanelTextAreaHeight() {
        // Panel height minus the title, the bar and one soft-key row, with the bar and soft-key
        // heights each less 1. Example: height 200, title 16, bar 16 and soft key 16 give
        // 200-16-15-15 = 154.
        int panelTextAreaHeight = getHeight();

        if (titleView) {
            panelTextAreaHeight -= titleLabel.getHeight();
        }

        //文字底部页码条 - 在左右两侧软键上面，因此-1
        if (pageNumberBarView) {
            panelTextAreaHeight -= (pageNumberBar.getHeight() - 1);
        }

        //软按键占的位置
        if ((softLeftButton != null) || (softRightButton != null)) {
            // Both soft keys sit on the same bottom row, so only one height is taken, the left
            // key's when present.
            panelTextAreaHeight -= ((softLeftButton == null) ? softRightButton.getHeight() : softLeftButton.getHeight()) - 1; /*文本和软键都在底部：软键上放软键白色图标，因此-1*/
        }

        return panelTextAreaHeight;
    }

    public void draw(Graphics g) {
        super.draw(g);

        //保存上次使用颜色
        saveOldColor(g);

        g.setColor(textColor);

        int drawY = yAbstractScreen;

        if (titleView) {
            drawY += titleLabel.getHeight();
        }

        int startLine = pageIndex * onePageTotleLine;
        int lineCount = 0;
        for (int line = startLine; (line < allPageTotleLine) && (line < (startLine + onePageTotleLine)); line++) {
            //居中
            int drawX = xAbstractScreen + ((getWidth() - font.stringWidth(allLineString[line])) >> 1) + 1;
            g.drawString(allLineString[line], drawX, drawY + (lineCount * font.getHeight()) + 1, Graphics.TOP | Graphics.LEFT);

            ++lineCount;
        }

        //恢复上次使用颜色
        loadOldColor(g);
    }

    /**
     * Returns true and takes focus for taps on the bar or inside the panel; any other tap drops
     * focus.
     */
    public boolean pointerPressed(int x, int y) {
        super.pointerPressed(x, y);

        //左右按键
        if (pageNumberBar != null) {
            // A tap in the left half of the bar goes back a page and one in the right half goes
            // forward; the bounds are strict, so the edges and the exact middle column do neither.
            if ((x > pageNumberBar.getXAbstractScreen())
                    && (x < pageNumberBar.getXAbstractScreen() + (pageNumberBar.getWidth() >> 1))
                    && (y > pageNumberBar.getYAbstractScreen())
                    && (y < pageNumberBar.getYAbstractScreen() + pageNumberBar.getHeight())) {
                pagePre();

                setFocus(true);
                return true;
            } else if ((x > pageNumberBar.getXAbstractScreen() + (pageNumberBar.getWidth() >> 1))
                    && (x < pageNumberBar.getXAbstractScreen() + pageNumberBar.getWidth())
                    && (y > pageNumberBar.getYAbstractScreen())
                    && (y < pageNumberBar.getYAbstractScreen() + pageNumberBar.getHeight())) {
                pageNext();

                setFocus(true);
                return true;
            }
        }

        //自己
        if (checkPointerInMine(x, y)) {
            setFocus(true);
            return true;
        } else {
            setFocus(false);
            return false;
        }
    }

    public boolean keyPressed(int key) {
        super.keyPressed(key);

        //左右按键
        if (pageNumberBar != null) {
            // Left and 4 page back; right and 6 page forward.
            if ((key == KEY_LEFT) || (key == KEY_NUM4)) {
                pagePre();

                setFocus(true);
                return true;
            } else if ((key == KEY_RIGHT) || (key == KEY_NUM6)) {
                pageNext();

                setFocus(true);
                return true;
            }
        }

        // Keys other than the paging ones keep focus only if checkKeyInMine accepts them.
        if (checkKeyInMine(key)) {
            setFocus(true);
            return true;
        }

        setFocus(false);
        return false;
    }

    public void pageNext() {
        if (pageIndex + 1 < pageCount) {
            ++pageIndex;

            // The bar is moved in step so its one-based page stays pageIndex + 1; at the last page
            // nothing moves.
            if (pageNumberBar != null) {
                pageNumberBar.pageNext();
            }

            updateSoftButtons();
        }
    }

    public void pagePre() {
        if (pageIndex - 1 >= 0) {
            --pageIndex;

            if (pageNumberBar != null) {
                pageNumberBar.pagePre();
            }

            updateSoftButtons();
        }
    }

    /**
     * The left key shows its last-page text only on the last page, the right key its first-page
     * text only on the first page. The right key is re-anchored to the right edge after each
     * change because Label.setText resizes it to fit the new text.
     */
    private void updateSoftButtons() {
        if (isLast()) {
            if (softLeftButton != null) {
                softLeftButton.setText(softLeftMaxButtonText);
            }
        } else {
            if (softLeftButton != null) {
                softLeftButton.setText(softLeftNotMaxButtonText);
            }
        }

        if (isFirst()) {
            if (softRightButton != null) {
                softRightButton.setText(softRightFirstButtonText);
                softRightButton.setXRelativeParent(getWidth() - softRightButton.getWidth() - 1);
            }
        } else {
            if (softRightButton != null) {
                softRightButton.setText(softRightNotFirstButtonText);
                softRightButton.setXRelativeParent(getWidth() - softRightButton.getWidth() - 1);
            }
        }
    }

    public String toString() {
        return "PageScollPanel";
    }

    /**
     * One-based page from the bar, or -1 without a bar.
     */
    public int getCurrentPage() {
        if (pageNumberBar != null) {
            return pageNumberBar.getCurrentPage();
        }

        return -1;
    }

    public int getMaxPage() {
        if (pageNumberBar != null) {
            return pageNumberBar.getMaxPage();
        }

        return -1;
    }

    /**
     * isLast and isFirst delegate to the bar, which moves in step with pageIndex; without a bar
     * both report false.
     */
    public boolean isLast() {
        if (pageNumberBar != null) {
            return pageNumberBar.isMaxPage();
        }
        return false;
    }

    public boolean isFirst() {
        if (pageNumberBar != null) {
            return pageNumberBar.isFirstPage();
        }
        return false;
    }

    public void addSoftLeftButton(final String lNotMaxText, final String lMaxText, final ActionListener listener) {
        // A call with both texts null stores them and leaves no left key.
        softLeftButton = null;

        softLeftNotMaxButtonText = lNotMaxText;
        softLeftMaxButtonText = lMaxText;

        if ((lNotMaxText == null) && (lMaxText == null)) {
            return;
        }

        softLeftButton = new Label(null, 0xffffff, 0xff, true);
        softLeftButton.setKey(KEY_SOFT_LEFT);
        append(softLeftButton);

        // Adding the key shrinks the text area, so pages are recounted before isLast chooses the
        // label; otherwise a text that now needs one more page could get the last-page label.
        onePageTotleLine();

        if (isLast()) {
            // A null text here leaves the label at zero width.
            softLeftButton.setText(lMaxText);
        } else {
            softLeftButton.setText(lNotMaxText);
        }

        softLeftButton.setYRelativeParent(getHeight() - 1 /*让出软键白色图标占的高度*/ - softLeftButton.getHeight());

        if (softLeftButton != null) {
            softLeftButton.addActionListener(new ActionListener() {
                public void doAction(Panel panel) {
                    if (panel == null) {
                        return;
                    }

                    // Example with 3 pages: a press on page 1 or 2 moves one page on; on page 3 it
                    // runs the caller's listener if there is one.
                    if (isLast()) {
                        if (listener != null) {
                            listener.doAction(panel);
                        }
                    } else {
                        pageNext();
                    }
                }
            });
        }
    }

    public void addSoftRightButton(final String rNotFirstText, final String rFirstText, final ActionListener listener) {
        softRightButton = null;

        softRightNotFirstButtonText = rNotFirstText;
        softRightFirstButtonText = rFirstText;

        if ((rNotFirstText == null) && (rFirstText == null)) {
            return;
        }

        softRightButton = new Label(null, 0xffffff, 0xff, true);
        softRightButton.setKey(KEY_SOFT_RIGHT);
        append(softRightButton);

        onePageTotleLine();

        if (isFirst()) {
            softRightButton.setText(rFirstText);
        } else {
            softRightButton.setText(rNotFirstText);
        }

        //在左右两侧软键上面，因此-1
        softRightButton.setXYRelativeParent(getWidth() - softRightButton.getWidth() - 1, getHeight() - 1 /*让出软键白色图标占的高度*/ - softRightButton.getHeight());

        if (softRightButton != null) {
            softRightButton.addActionListener(new ActionListener() {
                public void doAction(Panel panel) {
                    if (panel == null) {
                        return;
                    }

                    // Mirror of the left key: a press moves back a page until the first page,
                    // where it runs the caller's listener.
                    if (isFirst()) {
                        if (listener != null) {
                            listener.doAction(panel);
                        }
                    } else {
                        pagePre();
                    }
                }
            });
        }
    }
}
