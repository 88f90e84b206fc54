package RENBEVO;

import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

/// <summary>
/// A picture of a UI element taken from a sprite: one frame (Type 2) or an animated action
/// (Type 3).<BR>
/// 界面元素的图片: 精灵的一帧(类型2)或一个动作(类型3).<BR>
/// </summary>
public class CWAUIIFrames
{
	/// <summary>
	/// 2 draws frame Index of the sprite, 3 plays action Index.<BR>
	/// 类型: 2 静态帧, 3 动作.<BR>
	/// </summary>
	public byte Type;
	/**
	 * Frame or action number; -1 draws nothing.
	 */
	private int index = -1;
	/**
	 * Sprite id of the last setSprite, kept over release so setIndex can load it again.
	 */
	private int spriteId = -1;
	private boolean addSprite;
	/**
	 * Sprite anime mode: -1 loop, -2 hold the last frame, 0 or more go on with that action.
	 */
	private byte playType = -1;
	/**
	 * Sprite transform passed to drawing, 1 mirrors.
	 */
	private byte faceDir;
	private CWASprite sprite;
	/**
	 * Bounds {x, y, width, height} of the picture relative to its drawing point, cached for
	 * boundsKey.
	 */
	private int[] bounds;
	private int boundsKey = -1;

	/**
	 * Sets the frame (Type 2) or action (Type 3). A frame released earlier loads its sprite again
	 * here; an action restarts from its first frame.
	 */
	public void setIndex(int index)
	{
		this.index = index;
		if (sprite == null && spriteId >= 0)
		{
			LoadSprite();
		}
		else if (sprite != null && Type == 3 && index >= 0)
		{
			sprite.setAction((byte) index, playType, true);
		}
	}

	/**
	 * Loads sprite id for this picture, replacing any sprite it had. For Type 3 the current action
	 * starts with the given play type.
	 */
	public void setSprite(int id, boolean addSprite, byte playType)
	{
		CWASprite old = sprite;
		sprite = null;
		this.spriteId = id;
		this.addSprite = addSprite;
		this.playType = playType;
		LoadSprite();
		// The old sprite goes only after the new one holds its images, so shared images stay
		// loaded.
		if (old != null)
		{
			old.releaseSprite();
		}
	}

	private void LoadSprite()
	{
		sprite = new CWASprite();
		sprite.initSprite(spriteId, addSprite);
		boundsKey = -1;
		if (Type == 3 && index >= 0)
		{
			sprite.setAction((byte) index, playType, true);
		}
	}

	/**
	 * Starts another action with the given play type.
	 */
	public void setSpriteAction(byte action, byte playType)
	{
		this.index = action;
		this.playType = playType;
		if (sprite != null)
		{
			sprite.setAction(action, playType, true);
		}
	}

	/**
	 * 0 draws as stored, 1 mirrored.
	 */
	public void setFaceDir(byte dir)
	{
		faceDir = dir;
	}

	/**
	 * The loaded sprite, or null before setSprite and after release.
	 */
	public CWASprite getSprite()
	{
		return sprite;
	}

	/**
	 * Draws the picture inside r. align places its bounds like the text: column align % 3 (left,
	 * centre, right) and row align / 3 (top, middle, bottom); 4 centres it.
	 */
	public void RenderIFrame(Graphics g, RENBEVORectangle r, int align)
	{
		if (sprite == null || index < 0 || g == null)
		{
			return;
		}
		int[] box = GetBounds();
		if (box == null)
		{
			return;
		}
		if (align < 0 || align > 8)
		{
			align = 0;
		}
		int x = r.X + (r.Width - box[2]) * (align % 3) / 2 - box[0];
		int y = r.Y + (r.Height - box[3]) * (align / 3) / 2 - box[1];
		if (Type == 3)
		{
			sprite.drawSprite(g, x, y, faceDir);
		}
		else
		{
			sprite.drawFrame(g, index, x, y, faceDir, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Bounds of the current frame or of the whole action, or null for an empty frame. Data the
	 * sprite cannot measure gives an empty box at the drawing point.
	 */
	private int[] GetBounds()
	{
		int key = (Type << 24) | ((faceDir & 0xFF) << 16) | (index & 0xFFFF);
		if (key != boundsKey)
		{
			boundsKey = key;
			try
			{
				bounds = Type == 3 ? sprite.getActionImgWH(index, faceDir) : sprite.getFrameImgWH(index, faceDir);
			}
			catch (RuntimeException e)
			{
				bounds = new int[4];
			}
		}
		return bounds;
	}

	/**
	 * Advances an action by one tick; frames do not change.
	 */
	public void update()
	{
		if (sprite != null && Type == 3)
		{
			sprite.updateAction();
		}
	}

	/**
	 * Frees the sprite. Type, index and sprite id stay, so a later setIndex or setSprite brings the
	 * picture back.
	 */
	public void release()
	{
		if (sprite != null)
		{
			sprite.releaseSprite();
			sprite = null;
		}
	}
}
