package RENBEVO;

import MIDENIA.CWATools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/// <summary>
/// Selection manager of a container: a list of child ids moved through with up/down or
/// left/right keys, a visible window over that list and the touch zones.<BR>
/// 容器的选择管理器: 子元素ID列表、可见窗口与触摸区域.<BR>
/// </summary>
public class RENBEVOSelectManager
{
	/**
	 * Capacity of ItemIdList; a .ui file may list at most this many ids per manager.
	 */
	private static final int MAX_ITEMS = 100;

	/// <summary>
	/// Moving past either end wraps round.<BR>
	/// 是否循环.<BR>
	/// </summary>
	public boolean LoopView;
	/// <summary>
	/// Size of the visible window. Entries outside it are not drawn.<BR>
	/// 窗口显示条目个数.<BR>
	/// </summary>
	public int ShowCount;
	/// <summary>
	/// Number of logical entries; the game may set more than ItemIdList holds (see SetContentType).<BR>
	/// 所有条目个数.<BR>
	/// </summary>
	public int TotalCount;
	/// <summary>
	/// Window mode: 0 scrolls the window only as far as needed, 1 keeps the focus at window slot
	/// LoopTypeOnePos.<BR>
	/// 窗口遍历类型.<BR>
	/// </summary>
	public int LoopType;
	public int LoopTypeOnePos;
	/// <summary>
	/// Ids of the managed children, -1 after the last one.<BR>
	/// 条目ID列表.<BR>
	/// </summary>
	public int[] ItemIdList;
	/// <summary>
	/// One command string per entry, as read from the file.<BR>
	/// 条目命令.<BR>
	/// </summary>
	public Vector CmdArray;
	/// <summary>
	/// Touch zones [row][zone] = {x, y, width, height, command}. Rows 0 to 18 are key buttons,
	/// row 19 + k is slot k of the visible window.<BR>
	/// 触摸区域.<BR>
	/// </summary>
	public int[][][] ItemTouchInfo = new int[0][][];
	/// <summary>
	/// Focused logical entry.<BR>
	/// 当前焦点位置.<BR>
	/// </summary>
	public int CurrentPos;
	/// <summary>
	/// First logical entry of the visible window.<BR>
	/// 窗口起始位置.<BR>
	/// </summary>
	public int StartPos;
	/**
	 * Built-in scrollbar: gap and thumb thickness in pixels, and Anchor 0 none, 1 left of or above
	 * the entries, 2 right of or below them.
	 */
	public int Gap;
	public int Length;
	public int Anchor;
	/**
	 * 0 for an up/down manager, 1 for left/right.
	 */
	public int KeyType;
	/**
	 * Id groups used instead of ItemIdList when its first entry is -1; never filled by the loader.
	 */
	public int[][] _idArray;
	/**
	 * 1: ItemIdList holds only the ShowCount window rows and the focused row is CurrentPos -
	 * StartPos. Any other value: ItemIdList holds every entry and the focused one is CurrentPos.
	 */
	private int contentType;

	/**
	 * @param kind 0 for an up/down manager, anything else for left/right
	 */
	public RENBEVOSelectManager(byte kind)
	{
		KeyType = kind == 0 ? 0 : 1;
		ItemIdList = CWATools.InitArray(null, MAX_ITEMS);
		CmdArray = new Vector();
	}

	/**
	 * 1 for a list longer than its window whose rows the game refills from StartPos; 0 or -1 for a
	 * list where every entry has its own child.
	 */
	public void SetContentType(int type)
	{
		contentType = type;
	}

	/**
	 * Moves the focus step entries forward. Past the last entry it stays there, or goes to the first
	 * one when LoopView is set; the window follows the focus.
	 */
	public void GoNext(int step, RENBEVOContainer root)
	{
		if (TotalCount <= 0)
		{
			return;
		}
		CurrentPos += step;
		if (CurrentPos > TotalCount - 1)
		{
			CurrentPos = LoopView ? 0 : TotalCount - 1;
		}
		FollowFocus();
	}

	/**
	 * Mirror of GoNext: before the first entry it stays there, or goes to the last one when
	 * LoopView is set.
	 */
	public void GoBack(int step, RENBEVOContainer root)
	{
		if (TotalCount <= 0)
		{
			return;
		}
		CurrentPos -= step;
		if (CurrentPos < 0)
		{
			CurrentPos = LoopView ? TotalCount - 1 : 0;
		}
		FollowFocus();
	}

	/**
	 * Moves StartPos so that CurrentPos is inside the window, keeping StartPos in 0 to TotalCount -
	 * ShowCount.
	 */
	private void FollowFocus()
	{
		if (ShowCount <= 0)
		{
			StartPos = 0;
			return;
		}
		if (LoopType == 1)
		{
			StartPos = CurrentPos - LoopTypeOnePos;
		}
		else if (CurrentPos < StartPos)
		{
			StartPos = CurrentPos;
		}
		else if (CurrentPos > StartPos + ShowCount - 1)
		{
			StartPos = CurrentPos - ShowCount + 1;
		}
		if (StartPos > TotalCount - ShowCount)
		{
			StartPos = TotalCount - ShowCount;
		}
		if (StartPos < 0)
		{
			StartPos = 0;
		}
	}

	/**
	 * Position of id in ItemIdList, or -1.
	 */
	private int IndexOf(int id)
	{
		for (int i = 0; i < ItemIdList.length && ItemIdList[i] != -1; i++)
		{
			if (ItemIdList[i] == id)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * True when entry j of ItemIdList lies in the visible window.
	 */
	private boolean IsShown(int j)
	{
		if (contentType == 1)
		{
			return j < ShowCount;
		}
		return j >= StartPos && j < StartPos + ShowCount;
	}

	/**
	 * True when entry j is the focused one and its container is active.
	 */
	private boolean IsFocused(int j, boolean isActive)
	{
		if (!isActive)
		{
			return false;
		}
		return j == (contentType == 1 ? CurrentPos - StartPos : CurrentPos);
	}

	/**
	 * Draws the child with this id if it lies in the visible window, with the selected look when it
	 * is focused and isActive is set. An id the manager does not list is drawn unselected.
	 */
	public void RenderFromId(Graphics g, int id, boolean isActive, int[] activeIds, boolean isFull, RENBEVOContainer root)
	{
		CWAUIIBase element = CWATools.GetRefFromId(root, id);
		if (element == null)
		{
			return;
		}
		int j = IndexOf(id);
		if (j == -1)
		{
			element.Render(g, false, isFull, root, activeIds);
		}
		else if (IsShown(j))
		{
			element.Render(g, IsFocused(j, isActive), isFull, root, activeIds);
		}
	}

	/**
	 * Updates the child with this id, selected by the same rule as RenderFromId; entries outside
	 * the window are updated too.
	 */
	public void updataFromId(int id, boolean isActive, int[] activeIds, boolean viewChanged, RENBEVOContainer root)
	{
		CWAUIIBase element = CWATools.GetRefFromId(root, id);
		if (element == null)
		{
			return;
		}
		int j = IndexOf(id);
		element.update(j != -1 && IsFocused(j, isActive), viewChanged, root, activeIds);
	}
}
