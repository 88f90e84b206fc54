package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

/// <summary>
/// UI element that holds other elements and their selection managers.<BR>
/// 容器: 包含子元素及其选择管理器.<BR>
/// </summary>
public class RENBEVOContainer extends RENBEVOItem
{
	/**
	 * Number of child slots; a container in a .ui file may hold at most this many children.
	 */
	private static final int MAX_CHILDREN = 100;

	/// <summary>
	/// Set when the container becomes the focus target.<BR>
	/// 是否为活动容器.<BR>
	/// </summary>
	public boolean IsActive;
	/// <summary>
	/// Manager moved with the up and down keys, or null.<BR>
	/// 上下移动的选择管理器.<BR>
	/// </summary>
	public RENBEVOSelectManager UpDownManager;
	/// <summary>
	/// Manager moved with the left and right keys, or null.<BR>
	/// 左右移动的选择管理器.<BR>
	/// </summary>
	public RENBEVOSelectManager LeftRightManager;
	/**
	 * Rows {key code, action, step, group size}; null means the default rules of
	 * RENBEVOControl.KeyPressed.
	 */
	private byte[][] keyPressedRule;

	/**
	 * An empty container: type 0, no managers, MAX_CHILDREN empty child slots.
	 */
	public RENBEVOContainer()
	{
		super();
		SetType(0);
		SetChildUI(new CWAUIIBase[MAX_CHILDREN]);
	}

	public void SetKeyPressedRule(byte[][] rules)
	{
		keyPressedRule = rules;
	}

	public byte[][] GetKeyPressedRule()
	{
		return keyPressedRule;
	}

	/**
	 * The up/down manager, or the left/right one when there is no up/down manager.
	 */
	public RENBEVOSelectManager GetManager()
	{
		return UpDownManager != null ? UpDownManager : LeftRightManager;
	}

	/**
	 * True when this container is the last id of the active path.
	 */
	private boolean IsActiveIn(int[] activeIds)
	{
		int len = CWATools.GetArrayRealLength(activeIds);
		return len > 0 && activeIds[len - 1] == GetId();
	}

	/**
	 * Draws the children in order. A child listed by a manager is drawn through it; any other
	 * child gets isSelected, so a focused row container lights all its items.
	 */
	public void Render(Graphics g, boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds)
	{
		CWAUIIBase[] children = GetChildUI();
		if (!isVisable() || children == null)
		{
			return;
		}
		RENBEVOContainer root = parentUI instanceof RENBEVOContainer ? (RENBEVOContainer) parentUI : this;
		boolean active = IsActiveIn(activeIds);
		for (int i = 0; i < children.length && children[i] != null; i++)
		{
			RENBEVOSelectManager manager = children[i].GetControlManager();
			if (manager != null)
			{
				manager.RenderFromId(g, children[i].GetId(), active, activeIds, isFull, root);
			}
			else
			{
				children[i].Render(g, isSelected, isFull, parentUI, activeIds);
			}
		}
	}

	/**
	 * Updates the children in the same way Render draws them.
	 */
	public void update(boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds)
	{
		CWAUIIBase[] children = GetChildUI();
		if (children == null)
		{
			return;
		}
		RENBEVOContainer root = parentUI instanceof RENBEVOContainer ? (RENBEVOContainer) parentUI : this;
		boolean active = IsActiveIn(activeIds);
		for (int i = 0; i < children.length && children[i] != null; i++)
		{
			RENBEVOSelectManager manager = children[i].GetControlManager();
			if (manager != null)
			{
				manager.updataFromId(children[i].GetId(), active, activeIds, isFull, root);
			}
			else
			{
				children[i].update(isSelected, isFull, parentUI, activeIds);
			}
		}
	}

	/**
	 * Releases the children and drops the managers and key rules.
	 */
	public void Release()
	{
		super.Release();
		UpDownManager = null;
		LeftRightManager = null;
		keyPressedRule = null;
	}
}
