/*
 * Label showing the page position as "<current/max>", with currentPage kept within 1..maxPage.
 * Each move or change of bound rewrites the text, and the boolean results report whether the page
 * actually changed.
 */
package com.zy.ui;

import javax.microedition.lcdui.Graphics;

//页数
public class PageNumberBar extends Label {
    private int currentPage = 1;
    private int maxPage = 1;

    /**
     * Result of the latest pageNext or pagePre.
     */
    private boolean changed = false;

    public PageNumberBar(int maxPage, int labelColor, int backColor, boolean backVisible) {
        super("<1/" + maxPage + ">", labelColor, backColor, backVisible);
        currentPage = 1;
        this.maxPage = maxPage;
    }

    /**
     * maxPage stays 1 until setMaxPageNumber is called.
     */
    public PageNumberBar(int labelColor, int backColor, boolean backVisible) {
        super("<1/1>", labelColor, backColor, backVisible);
        currentPage = 1;
    }

    public void setMaxPageNumber(int maxPage) {
        // Zero or negative counts become 1; a current page past the new max is pulled back, e.g.
        // page 5 with max 3 becomes 3.
        if (maxPage <= 0) {
            maxPage = 1;
        }

        this.maxPage = maxPage;

        if (currentPage > this.maxPage) {
            currentPage = this.maxPage;
        }

        refreshText(currentPage);
    }

    public boolean pageNext() {
        if (currentPage < maxPage) {
            ++currentPage;
            changed = true;
        } else {
            changed = false;
        }

        // The text is rewritten even when the page is unchanged; Label.setText then returns early
        // on the equal text.
        refreshText(currentPage);

        return changed;
    }

    private void refreshText(int page) {
        setText("<" + page + "/" + maxPage + ">");
    }

    public boolean pagePre() {
        if (currentPage > 1) {
            --currentPage;
            changed = true;
        } else {
            changed = false;
        }

        refreshText(currentPage);

        return changed;
    }

    public void draw(Graphics g) {
        super.draw(g);
    }

    public String getPageString() {
        return getText();
    }

    /**
     * Jumps to page 1 and returns true only if the page moved; pageMax does the same for the last
     * page.
     */
    public boolean pageMin() {
        final int oldPage = currentPage;

        currentPage = 1;

        refreshText(currentPage);

        if (oldPage != currentPage) {
            return true;
        }

        return false;
    }

    public boolean pageMax() {
        final int oldPage = currentPage;

        currentPage = maxPage;

        refreshText(currentPage);

        if (oldPage != currentPage) {
            return true;
        }

        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public boolean isMaxPage() {
        if (currentPage == maxPage) {
            return true;
        }

        return false;
    }

    public boolean isFirstPage() {
        if (currentPage == 1) {
            return true;
        }

        return false;
    }
}
