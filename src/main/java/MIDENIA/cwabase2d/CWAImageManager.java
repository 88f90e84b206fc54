/*
 * Caches images in static arrays indexed by id, with a count of outstanding getImg calls per id.
 * init must run first to size the arrays; getImg loads an image on first request and counts it,
 * removeImg and releaseImg lower the count, and an image is dropped only by releaseImg, clear,
 * destroy or a new init.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Image;

public class CWAImageManager {
    private static Image[] images;
    private static int[] refCounts; 
    private static int size;

    public static void init(int imgNum) {
        size = imgNum;
        images = new Image[size];
        refCounts = new int[size];
    }

    public static Image getImg(int id) {
        if (images[id] == null) {
            images[id] = CWATools.createImage("/data/img/", "img_" + id);
        }
        refCounts[id]++;
        return images[id];
    }

    public static void removeImg(int id) {
        refCounts[id]--;
        // Counts never go below 0, and unlike releaseImg this keeps the cached image even at 0, so
        // a later releaseImg() sweep can drop it.
        if (refCounts[id] <= 0) {
            refCounts[id] = 0;
        }
    }

    public static boolean releaseImg(int id) {
        refCounts[id]--;
        if (refCounts[id] <= 0) {
            refCounts[id] = 0;
        	images[id] = null;
            return true;
        }
        return false;
    }

    public static void releaseImg() {
        for (int i = 0; i < size; i++) {
            if (refCounts[i] <= 0) {
                refCounts[i] = 0;
            	images[i] = null;
            }
        }
    }

    public static void clear() {
        for (int i = 0; i < size; i++) {
            refCounts[i] = 0;
            images[i] = null;
        }
    }

    /**
     * After destroy, init must run again before any other call.
     */
    public static void destroy() {
        images = null;
        refCounts = null;
    }
}
