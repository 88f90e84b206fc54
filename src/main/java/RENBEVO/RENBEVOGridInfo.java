package RENBEVO;

/// <summary>
/// One cell of a RENBEVOTable: neighbour links for key moves and the cell image.<BR>
/// 表格单元信息: 上下左右相邻格子的索引和单元图片.<BR>
/// </summary>
public class RENBEVOGridInfo
{
	/// <summary>
	/// The cell image, or null.<BR>
	/// 单元图片.<BR>
	/// </summary>
	public CWAUIIFrames image;
	/**
	 * 1 when keys can move onto and away from the cell, 0 otherwise.
	 */
	private int active;
	private int up = -1;
	private int down = -1;
	private int left = -1;
	private int right = -1;

	/**
	 * An inactive cell without image.
	 */
	public RENBEVOGridInfo()
	{
	}

	/**
	 * An active cell linked to the given cell indexes.
	 */
	public RENBEVOGridInfo(int up, int down, int left, int right)
	{
		this.active = 1;
		this.up = up;
		this.down = down;
		this.left = left;
		this.right = right;
	}

	/**
	 * A cell described in a .ui file. It shows frame unSelectedImage (of type unSelectedType) but
	 * has no links, so it is not active. The other values are read for the file layout only.
	 */
	public RENBEVOGridInfo(int unSelectedImage, byte unSelectedType, int selectedImage, int backColor,
			int unSelectedModule, int selectedModule)
	{
		this(unSelectedImage, unSelectedType, selectedImage, backColor, unSelectedModule, selectedModule, 0);
	}

	/**
	 * As the six-argument form, with active as the last value: (-1, 0, 0, 0, 0, 0, 0) is the
	 * inactive, empty cell the table uses as a search start.
	 */
	public RENBEVOGridInfo(int unSelectedImage, byte unSelectedType, int selectedImage, int backColor,
			int unSelectedModule, int selectedModule, int active)
	{
		this.active = active;
		if (unSelectedImage >= 0)
		{
			image = new CWAUIIFrames();
			image.Type = unSelectedType;
			image.setIndex(unSelectedImage);
		}
	}

	public int GetActive()
	{
		return active;
	}

	public int GetUp()
	{
		return up;
	}

	public void SetUp(int value)
	{
		up = value;
	}

	public int GetDown()
	{
		return down;
	}

	public void SetDown(int value)
	{
		down = value;
	}

	public int GetLeft()
	{
		return left;
	}

	public void SetLeft(int value)
	{
		left = value;
	}

	public int GetRight()
	{
		return right;
	}

	public void SetRight(int value)
	{
		right = value;
	}

	public void Release()
	{
		if (image != null)
		{
			image.release();
			image = null;
		}
	}
}
