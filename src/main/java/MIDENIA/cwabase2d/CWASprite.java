/*
 * Plays and draws frame animations built from rectangular image regions. initSprite loads images
 * and a sprite data record through the manager classes, and the matching removeSprite or
 * releaseSprite gives them back. In spriteData, each module is five values (image slot, source x,
 * source y, width, height), and each frame is a run of four-value placements (module, x offset, y
 * offset, transform code). Each action is a run of (delay, frame index) pairs, or groups of four
 * when isSpeedSprint. updateAction advances the current frame once per call, and drawSprite paints
 * it through Graphics.drawRegion, optionally mirrored.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAImageUtil;

import game.GameEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWASprite
  implements CWAGlobal
{
  /**
   * These lookup tables take a placement's transform code and give the transform passed to
   * drawRegion. drawFrame picks the table by the frame-wide transform: 0 uses this one, 1 the _R
   * table, 3 the _DR table and 4 the _D table.
   */
  public static final int[] TRANSTODG = { 0, 5, 3, 6, 2, 4, 1, 7 };
  public static final int[] TRANSTODG_R = { 2, 4, 1, 7, 0, 5, 3, 6 };
  public static final int[] TRANSTODG_DR = { 3, 6, 0, 5, 1, 7, 2, 4 };
  public static final int[] TRANSTODG_D = { 1, 7, 2, 4, 3, 6, 0, 5 };
  /**
   * This array runs parallel to imageIndexes. Slot n holds the image drawn for modules whose first
   * value is n; the effect methods replace these entries with altered copies.
   */
  private Image[] images;
  private CWASpriteStruct spriteData;
  /**
   * Holds the manager indexes behind each image slot. These are what removeSprite, releaseSprite
   * and changeImage hand back, and releaseSprite uses null here to mean already released.
   */
  private int[] imageIndexes;
  public int sprIndex;
  private int delayFrames;
  private int delayPos;
  /**
   * Holds the extra ticks the current frame still waits after delayFrames runs out. setCurFrame
   * reloads it from delayPos on every frame change.
   */
  private int pendingDelay;
  /**
   * When an action runs out, a value of 0 or more names the action to switch to, -1 loops the
   * current action, and -2 holds its last frame.
   */
  private byte animeMode;
  protected int curFrame;
  protected int maxFrame;
  protected byte action;
  /**
   * Remembers the last tint set by colorSprite, so repeating the same value does nothing.
   */
  public int color = 0;

  /**
   * Entry 0 of the objectSpriteIndex row names the sprite data, and entries 1 onward name the
   * images. Image slots marked -1 are left null. Always returns true.
   */
  public boolean initSprite(int sprIndex, boolean isSpeedSprint) {
    this.imageIndexes = new int[CWADataManager.objectSpriteIndex[sprIndex].length - 1];
    this.images = new Image[CWADataManager.objectSpriteIndex[sprIndex].length - 1];

    for (int i = 0; i < this.images.length; i++) {
      if (CWADataManager.objectSpriteIndex[sprIndex][i + 1] != -1) {
        this.imageIndexes[i] = CWADataManager.objectSpriteIndex[sprIndex][i + 1];
        this.images[i] = CWAImageManager.getImg(this.imageIndexes[i]);
      }
    }

    this.sprIndex = sprIndex;
    // isSpeedSprint is written onto the loaded record because the layout of every action depends
    // on it. Each frame step is 2 values wide when it is false and 4 when it is true.
    this.spriteData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[sprIndex][0]);
    this.spriteData.isSpeedSprint = isSpeedSprint;
    // This call rewinds to frame 0 but keeps the current action value, and it also loads
    // delayFrames and maxFrame for that action.
    setCurFrame(0);
    return true;
  }

  /**
   * Calls removeImg and removeSpriteData, whereas releaseSprite calls releaseImg and
   * releaseSpriteData. Unlike releaseSprite, this method has no early return when imageIndexes is
   * already null.
   */
  public void removeSprite() {
    for (int i = 0; i < this.imageIndexes.length; i++) {
      this.images[i] = null;
      CWAImageManager.removeImg(this.imageIndexes[i]);
    }

    this.imageIndexes = null;
    this.spriteData = null;
    CWASpDataManager.removeSpriteData(CWADataManager.objectSpriteIndex[this.sprIndex][0]);
  }

  public void releaseSprite()
  {
    // Because imageIndexes is nulled below, a second call, including the repeated calls from the
    // loops in reCallImg and the effect methods, returns here.
    if (this.imageIndexes == null) {
      return;
    }
    for (int i = 0; i < this.imageIndexes.length; i++) {
      this.images[i] = null;
      CWAImageManager.releaseImg(this.imageIndexes[i]);
    }

    this.imageIndexes = null;
    this.spriteData = null;
    CWASpDataManager.releaseSpriteData(CWADataManager.objectSpriteIndex[this.sprIndex][0]);
  }

  /**
   * Swaps only the sprite data record. Images, the action and the frame stay as they are, so the
   * caller has to make sure they still fit the new data.
   */
  public void changeSprite(int sprIndex, boolean release) {
    this.spriteData = null;
    if (release) {
      CWASpDataManager.releaseSpriteData(CWADataManager.objectSpriteIndex[this.sprIndex][0]);
    } else {
      CWASpDataManager.removeSpriteData(CWADataManager.objectSpriteIndex[this.sprIndex][0]);
    }
    this.sprIndex = sprIndex;
    this.spriteData = CWASpDataManager.getSpriteData(CWADataManager.objectSpriteIndex[sprIndex][0]);
  }

  /**
   * Hands back the old image in one slot and loads imageIndex into it. The release flag chooses
   * releaseImg or removeImg, as in changeSprite.
   */
  public void changeImage(int slot, int imageIndex, boolean release)
  {
    this.images[slot] = null;
    if (release)
      CWAImageManager.releaseImg(this.imageIndexes[slot]);
    else {
      CWAImageManager.removeImg(this.imageIndexes[slot]);
    }
    this.imageIndexes[slot] = imageIndex;
    this.images[slot] = CWAImageManager.getImg(this.imageIndexes[slot]);
  }

  /**
   * Replaces each image slot with a black-and-white copy of the manager's image, but only while
   * GameEvent.isReCall is 1. Otherwise it does nothing.
   */
  public void reCallImage()
  {
    if (GameEvent.isReCall == 1)
      for (int i = 0; i < this.images.length; i++)
        this.images[i] = CWAImageUtil.blackWhite(CWAImageManager.getImg(this.imageIndexes[i]));
  }

  /**
   * Unlike reCallImage, this can also undo the effect. When isReCall is 0, the sprite is released
   * and then rebuilt by initSprite with isSpeedSprint false.
   */
  public void reCallImg()
  {
    for (int i = 0; i < this.images.length; i++) {
      if (GameEvent.isReCall == 1)
        this.images[i] = CWAImageUtil.blackWhite(CWAImageManager.getImg(this.imageIndexes[i]));
      else {
        // After the first pass nulls imageIndexes, releaseSprite returns at once on later passes.
        // The loop still runs, because images itself is not nulled.
        releaseSprite();
      }
    }

    if (GameEvent.isReCall == 0)
      initSprite(this.sprIndex, false);
  }

  /**
   * Mode 1 swaps in transparent copies of the images. Mode 0 releases the sprite and reloads the
   * plain images through initSprite.
   */
  public void aphaSprite(int mode)
  {
    for (int i = 0; i < this.images.length; i++)
      if (mode == 1)
        this.images[i] = CWAImageUtil.transparent(CWAImageManager.getImg(this.imageIndexes[i]), 100);
      else
        releaseSprite();
    if(mode==0)this.initSprite(this.sprIndex,false);
  }

  /**
   * Color 1 swaps in tinted copies of the images, and color 0 releases and reloads the plain ones.
   */
  public void colorSprite(int color)
  {
    if (this.color == color) return;
    this.color = color;
    for (int i = 0; i < this.images.length; i++)
      if (color == 1)
        this.images[i] = CWAImageUtil.changeColor(CWAImageManager.getImg(this.imageIndexes[i]), 100, 120, 0, 0);
      else
        releaseSprite();
    if(color==0)this.initSprite(this.sprIndex,false);
  }

  /**
   * Re-selecting the action already playing keeps its frame and timing unless force is set. Any
   * other action restarts at frame 0. Always returns true.
   */
  public boolean setAction(byte action, byte animeMode, boolean force) {
    if ((this.action == action) && (!force))
      this.action = action;
    else {
      this.action = action;
      setCurFrame(0);
    }
    this.animeMode = animeMode;
    return true;
  }

  /**
   * Does not reset the frame, delayFrames or maxFrame. After switching actions, the caller must
   * call setCurFrame so these match the new action.
   */
  public void setAction(byte action, byte animeMode) {
    this.action = action;
    this.animeMode = animeMode;
  }

  public void setAnimeMode(byte animeMode)
  {
    this.animeMode = animeMode;
  }

  /**
   * Loads the new frame's timing. Example: with delay 2 and delayPos 1, this sets delayFrames to 1
   * and pendingDelay to 1. Two updateAction calls count these down, and the third advances the
   * frame.
   */
  public void setCurFrame(int curFrame) {
    this.curFrame = curFrame;
    if (this.spriteData == null) return;
    if (this.spriteData.actions == null) return;
    // The step is 4 values when isSpeedSprint is set and 2 otherwise. The delay is the first value
    // of a step and the frame index is the second. A non-speed action of length 6 gives maxFrame
    // 3.
    if (this.spriteData.isSpeedSprint) {
      this.delayFrames = this.spriteData.actions[this.action][this.curFrame << 2];
      this.maxFrame = this.spriteData.actions[this.action].length >> 2;
    } else {
      this.delayFrames = this.spriteData.actions[this.action][this.curFrame << 1];
      this.maxFrame = this.spriteData.actions[this.action].length >> 1;
    }

    this.pendingDelay = this.delayPos;

    // This call counts as the first tick of the frame's delay, so a delay of d holds the frame for
    // d ticks plus delayPos.
    if (this.delayFrames > 0) {
      this.delayFrames -= 1;
      return;
    }

    // When a frame has no delay, this call takes one tick off pendingDelay instead.
    if (this.pendingDelay > 0) this.pendingDelay -= 1; 
  }

  /**
   * Sets the extra hold added to every frame. It applies to the current frame right away and is
   * reloaded by each later setCurFrame.
   */
  public void setdelayPos(int delayPos)
  {
    this.delayPos = delayPos;
    this.pendingDelay = delayPos;
  }

  /**
   * Intended to be called once per tick. It spends delayFrames first, then pendingDelay, and only
   * then moves to the next frame. Returns true only on the tick where the action runs past its
   * last frame.
   */
  public boolean updateAction() {
    if (this.delayFrames > 0) {
      this.delayFrames -= 1;
    }
    else if (this.pendingDelay > 0) {
      this.pendingDelay -= 1;
    } else {
      this.curFrame += 1;
      if (this.curFrame >= this.maxFrame) {
        // A follow-up action starts forced at frame 0 with mode -1, so it loops from then on
        // unless setAction is called again.
        if (this.animeMode >= 0) {
          setAction(this.animeMode, (byte)-1,true);
        }
        else if (this.animeMode == -2) {
          this.curFrame -= 1;
          setCurFrame(this.curFrame);
        } else if (this.animeMode == -1) {
          setCurFrame(0);
        }
        return true;
      }
      setCurFrame(this.curFrame);
    }
    return false;
  }
  /**
   * True from the last frame onward. With maxFrame 3, this means curFrame 2 or more.
   */
  public boolean isEndFrame() {
    if (this.curFrame >= this.maxFrame-1){
		
		return true;
	}
    return false;
  }
   public int delay() {
    
    return this.delayFrames;
  }
  /**
   * Only checks delayFrames. pendingDelay may still be counting down when this returns true.
   */
  public boolean isEnddelay() {
    if (this.delayFrames == 0)
		return true;
    return false;
  }

  public boolean isCheckFrame(int frame) {
    if (this.curFrame == frame) return true;
    return false;
  }

  public byte getAction() {
    return this.action;
  }

  public int getCurFrame() {
    return this.curFrame;
  }

  /**
   * Returns a box as {x, y, width, height} that covers every frame of the action, each measured by
   * getFrameImgWH with the same transform. Frames that give null are skipped, and null is returned
   * when actionIndex is out of range.
   */
  public int[] getActionImgWH(int actionIndex, byte transform) {
    if ((actionIndex < 0) || (actionIndex >= this.spriteData.actions.length)) return null;
    int[] frameRect = getFrameImgWH(this.spriteData.actions[actionIndex][1], transform);
    int minX = frameRect[0];
    int maxX = frameRect[0] + frameRect[2];
    int minY = frameRect[1];
    int maxY = frameRect[1] + frameRect[3];

    // Index 1 is the frame index of step 0 in both layouts, which is how the box was seeded above.
    // This loop therefore starts at step 1.
    if (this.spriteData.isSpeedSprint) {
      for (int n = 1; n != this.spriteData.actions[actionIndex].length >> 2; n++)
        if ((frameRect = getFrameImgWH(this.spriteData.actions[actionIndex][(n << 2) + 1], transform)) != null) {
          if (minX > frameRect[0]) minX = frameRect[0];
          if (maxX < frameRect[0] + frameRect[2]) maxX = frameRect[0] + frameRect[2];
          if (minY > frameRect[1]) minY = frameRect[1];
          if (maxY < frameRect[1] + frameRect[3]) maxY = frameRect[1] + frameRect[3];
        }
    }
    else {
      for (int n = 1; n != this.spriteData.actions[actionIndex].length >> 1; n++) {
        if ((frameRect = getFrameImgWH(this.spriteData.actions[actionIndex][(n << 1) + 1], transform)) != null) {
          if (minX > frameRect[0]) minX = frameRect[0];
          if (maxX < frameRect[0] + frameRect[2]) maxX = frameRect[0] + frameRect[2];
          if (minY > frameRect[1]) minY = frameRect[1];
          if (maxY < frameRect[1] + frameRect[3]) maxY = frameRect[1] + frameRect[3];
        }
      }

    }

    // Example: frame boxes (-5,-20,10,20) and (-8,-18,12,18) give minX -8, maxX 5, minY -20 and
    // maxY 0, so the result is {-8,-20,13,20}.
    return new int[] { minX, minY, maxX - minX, maxY - minY };
  }

  /**
   * Returns {left, top, width, height} for one frame, or null when the frame has no placements.
   * left and top are the smallest placement offsets, and width and height reach the farthest
   * module edge.
   */
  public int[] getFrameImgWH(int frameIndex, byte transform) {
    if (this.spriteData.frames[frameIndex].length <= 0) {
      return null;
    }
    int left = this.spriteData.frames[frameIndex][1];
    int top = this.spriteData.frames[frameIndex][2];
    // Each placement is four values, so k+1 and k+2 are the x and y offsets of the placement
    // starting at k.
    for (int k = 0; k < this.spriteData.frames[frameIndex].length; k += 4) {
      if (this.spriteData.frames[frameIndex][k + 1] < left) {
        left = this.spriteData.frames[frameIndex][k + 1];
      }
      if (this.spriteData.frames[frameIndex][k + 2] < top) {
        top = this.spriteData.frames[frameIndex][k + 2];
      }
    }

    // The first module's offset goes with the first module's size.
    int[] modulePos = calcModulePos(0, this.spriteData.frames[frameIndex][0], frameIndex, left, top, new int[2]);

    int width = modulePos[0];

    int height = modulePos[1];

    // Example: a module at x -10 with width 16, and another at x 4 with width 8, with left -10.
    // Their far edges are 16 and 4+10+8 = 22, so the width is 22.
    for (int k = 0; k < this.spriteData.frames[frameIndex].length; k += 4) {
      modulePos = calcModulePos(k, this.spriteData.frames[frameIndex][k], frameIndex, left, top, modulePos);

      if (modulePos[0] > width) {
        width = modulePos[0];
      }
      if (modulePos[1] > height) {
        height = modulePos[1];
      }
    }

    // Width and height are the same for every transform. Transforms 0 and 2 keep left and top as
    // they are, 1 and 3 mirror left, and 3 and 4 mirror top.
    switch (transform) {
    case 0:
      break;
    case 2:
      break;
    // The mirrored left is the smallest of minus the offset minus the module width, with the width
    // taken from the height slot for odd codes. With the example above, this gives -6 and -12, so
    // left is -12 and the box spans -12 to 10.
    case 1:
      short firstModule = this.spriteData.frames[frameIndex][0];

      if (this.spriteData.frames[frameIndex][3] % 2 == 1)
        left = -this.spriteData.frames[frameIndex][1] - this.spriteData.modules[firstModule * 5 + 4];
      else {
        left = -this.spriteData.frames[frameIndex][1] - this.spriteData.modules[firstModule * 5 + 3];
      }
      for (int k = 0; k < this.spriteData.frames[frameIndex].length; k += 4) {
        short module = this.spriteData.frames[frameIndex][k];
        if (this.spriteData.frames[frameIndex][k + 3] % 2 == 1) {
          if (-this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 4] < left)
          {
            left = -this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 4];
          }
        }
        else if (-this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 3] < left)
        {
          left = -this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 3];
        }
      }

      break;
    // Transform 3 mirrors both axes, using the same rule as case 1 for left and the matching
    // height rule for top.
    case 3:
      firstModule = this.spriteData.frames[frameIndex][0];

      if (this.spriteData.frames[frameIndex][3] % 2 == 1) {
        left = -this.spriteData.frames[frameIndex][1] - this.spriteData.modules[firstModule * 5 + 4];

        top = -this.spriteData.frames[frameIndex][2] - this.spriteData.modules[firstModule * 5 + 3];
      } else {
        left = -this.spriteData.frames[frameIndex][1] - this.spriteData.modules[firstModule * 5 + 3];

        top = -this.spriteData.frames[frameIndex][2] - this.spriteData.modules[firstModule * 5 + 4];
      }
      for (int k = 0; k < this.spriteData.frames[frameIndex].length; k += 4) {
        short module = this.spriteData.frames[frameIndex][k];
        if (this.spriteData.frames[frameIndex][k + 3] % 2 == 1) {
          if (-this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 4] < left)
          {
            left = -this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 4];
          }

          if (-this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 3] < top)
          {
            top = -this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 3];
          }
        }
        else {
          if (-this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 3] < left)
          {
            left = -this.spriteData.frames[frameIndex][k + 1] - this.spriteData.modules[module * 5 + 3];
          }

          if (-this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 4] < top)
          {
            top = -this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 4];
          }
        }
      }

      break;
    // Transform 4 mirrors only the vertical axis, so left keeps the unmirrored minimum.
    case 4:
      firstModule = this.spriteData.frames[frameIndex][0];

      if (this.spriteData.frames[frameIndex][3] % 2 == 1)
        top = -this.spriteData.frames[frameIndex][2] - this.spriteData.modules[firstModule * 5 + 3];
      else {
        top = -this.spriteData.frames[frameIndex][2] - this.spriteData.modules[firstModule * 5 + 4];
      }
      for (int k = 0; k < this.spriteData.frames[frameIndex].length; k += 4) {
        short module = this.spriteData.frames[frameIndex][k];
        if (this.spriteData.frames[frameIndex][k + 3] % 2 == 1) {
          if (-this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 3] < top)
          {
            top = -this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 3];
          }

        }
        else if (-this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 4] < top)
        {
          top = -this.spriteData.frames[frameIndex][k + 2] - this.spriteData.modules[module * 5 + 4];
        }
      }

    }

    // A frame with no placements returns null earlier, so callers such as getActionImgWH must
    // expect null.
    return new int[] { left, top, width, height };
  }

  // Far corner of a module relative to the frame's minimum offset; width and height swap for odd transforms.
  private int[] calcModulePos(int offset, int moduleIndex, int frameIndex, int minX, int minY, int[] out)
  {
    // Example: for offset x 4, minX -10 and module width 8, out[0] is 4+10+8 = 22. An odd code
    // reads the module's height slot (+4) instead of its width slot.
    if (this.spriteData.frames[frameIndex][offset + 3] % 2 == 1) {
      out[1] = this.spriteData.frames[frameIndex][offset + 2] - minY + this.spriteData.modules[moduleIndex * 5 + 3];

      out[0] = this.spriteData.frames[frameIndex][offset + 1] - minX + this.spriteData.modules[moduleIndex * 5 + 4];
    }
    else {
      out[0] = this.spriteData.frames[frameIndex][offset + 1] - minX + this.spriteData.modules[moduleIndex * 5 + 3];

      out[1] = this.spriteData.frames[frameIndex][offset + 2] - minY + this.spriteData.modules[moduleIndex * 5 + 4];
    }

    return out;
  }

  /**
   * Draws the current frame of the current action, anchored top-left. Any exception, for example
   * from a stale action or frame index, is printed rather than thrown.
   */
  public void drawSprite(Graphics g, int x, int y, byte transform) {
    try {
      if (this.spriteData.isSpeedSprint)
          drawFrame(g, this.spriteData.actions[this.action][(this.curFrame << 2) + 1], x, y, transform, Graphics.TOP | Graphics.LEFT);

      else {
        drawFrame(g, this.spriteData.actions[this.action][(this.curFrame << 1) + 1], x, y, transform, Graphics.TOP | Graphics.LEFT);

      }

    }
    catch (Exception e)
    {
        System.out.println(" sprite " + this.sprIndex + " ex = " + e + " action = " + this.action + " ");
    }
  }

  /**
   * Draws every placement of a frame at (x, y). When mirroring, each placement's offset is negated
   * and the module's own extent is subtracted, so the module lands on the far side of the origin.
   * Example: offset 4 with width 8 is drawn at x-12.
   */
  public void drawFrame(Graphics g, int frameIndex, int x, int y, byte transform, int anchor)
  {
    // Records the placement being drawn so that the error message below can name it.
    int offset = 0;
    try {
      if (this.spriteData.frames[frameIndex].length <= 0) {
        return;
      }
      int j;
      switch (transform) {
      case 0:
        for (j = 0; j < this.spriteData.frames[frameIndex].length; j += 4) {
          offset = j;
          drawModule(g, this.spriteData.frames[frameIndex][j], x + this.spriteData.frames[frameIndex][j + 1], y + this.spriteData.frames[frameIndex][j + 2], TRANSTODG[this.spriteData.frames[frameIndex][j + 3]], anchor);

        }

        break;
      case 1:
        for (j = 0; j < this.spriteData.frames[frameIndex].length; j += 4) {
          offset = j;
          // Odd transform codes use the module's height slot as its horizontal extent, matching
          // calcModulePos and getFrameImgWH.
          if (this.spriteData.frames[frameIndex][j + 3] % 2 == 1)
            drawModule(g, this.spriteData.frames[frameIndex][j], x - this.spriteData.frames[frameIndex][j + 1] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 4], y + this.spriteData.frames[frameIndex][j + 2], TRANSTODG_R[this.spriteData.frames[frameIndex][j + 3]], anchor);
          else {
            drawModule(g, this.spriteData.frames[frameIndex][j], x - this.spriteData.frames[frameIndex][j + 1] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 3], y + this.spriteData.frames[frameIndex][j + 2], TRANSTODG_R[this.spriteData.frames[frameIndex][j + 3]], anchor);
          }

        }

        break;
      // Transform 2 draws nothing, although getFrameImgWH still reports a box for it.
      case 2:
        break;
      case 3:
        for (j = 0; j < this.spriteData.frames[frameIndex].length; j += 4) {
          offset = j;
          if (this.spriteData.frames[frameIndex][j + 3] % 2 == 1)
            drawModule(g, this.spriteData.frames[frameIndex][j], x - this.spriteData.frames[frameIndex][j + 1] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 4], y - this.spriteData.frames[frameIndex][j + 2] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 3], TRANSTODG_DR[this.spriteData.frames[frameIndex][j + 3]], anchor);
          else {
            drawModule(g, this.spriteData.frames[frameIndex][j], x - this.spriteData.frames[frameIndex][j + 1] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 3], y - this.spriteData.frames[frameIndex][j + 2] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 4], TRANSTODG_DR[this.spriteData.frames[frameIndex][j + 3]], anchor);
          }

        }

        break;
      case 4:
        for (j = 0; j < this.spriteData.frames[frameIndex].length; j += 4) {
          offset = j;
          if (this.spriteData.frames[frameIndex][j + 3] % 2 == 1)
            drawModule(g, this.spriteData.frames[frameIndex][j], x + this.spriteData.frames[frameIndex][j + 1], y - this.spriteData.frames[frameIndex][j + 2] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 3], TRANSTODG_D[this.spriteData.frames[frameIndex][j + 3]], anchor);
          else {
            drawModule(g, this.spriteData.frames[frameIndex][j], x + this.spriteData.frames[frameIndex][j + 1], y - this.spriteData.frames[frameIndex][j + 2] - this.spriteData.modules[this.spriteData.frames[frameIndex][j] * 5 + 4], TRANSTODG_D[this.spriteData.frames[frameIndex][j + 3]], anchor);
          }

        }

      }
    }
    catch (Exception e)
    {
      System.out.println(" sprindex = " + this.sprIndex + " action = " + this.action + " frame = " + frameIndex + " index = " + offset + " e = " + e.toString());
    }
  }

  /**
   * Module value 0 selects the image slot, values 1 and 2 give the source corner, and values 3 and
   * 4 give the size of the region copied to (x, y).
   */
  public void drawModule(Graphics g, int moduleIndex, int x, int y, int transform, int anchor)
  {
    g.drawRegion(this.images[this.spriteData.modules[moduleIndex * 5]], this.spriteData.modules[moduleIndex * 5 + 1], this.spriteData.modules[moduleIndex * 5 + 2], this.spriteData.modules[moduleIndex * 5 + 3], this.spriteData.modules[moduleIndex * 5 + 4], transform, x, y, anchor);
  }

  /**
   * True when no sprite data is loaded or it has no attData table, so callers can check this
   * before calling getAttData.
   */
  public boolean hasNoAttData()
  {
    if ((this.spriteData != null) && (this.spriteData.attData != null)) return false;
    return true;
  }

  /**
   * Returns the attData row for the frame index of the current step, or null when the table is
   * absent. spriteData must not be null here.
   */
  public short[] getAttData() {
    if (this.spriteData.attData == null) {
      return null;
    }
    if (this.spriteData.isSpeedSprint)
      return this.spriteData.attData[this.spriteData.actions[this.action][(this.curFrame << 2) + 1]];
    return this.spriteData.attData[this.spriteData.actions[this.action][(this.curFrame << 1) + 1]];
  }

  /**
   * Works like getAttData, but reads the beattData table for the current frame.
   */
  public short[] getbeattData()
  {
    if (this.spriteData.beattData == null) {
      return null;
    }
    if (this.spriteData.isSpeedSprint)
      return this.spriteData.beattData[this.spriteData.actions[this.action][(this.curFrame << 2) + 1]];
    return this.spriteData.beattData[this.spriteData.actions[this.action][(this.curFrame << 1) + 1]];
  }
}
