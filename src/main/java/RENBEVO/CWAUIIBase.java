package RENBEVO;

import javax.microedition.lcdui.Graphics;

/// <summary>
/// Common interface of every UI element: container, item and table.<BR>
/// 所有UI元素(容器、文本项、表格)的公共接口.<BR>
/// Type 0 is a container, 1 an item and 2 a table. Positions are absolute screen pixels.
/// </summary>
public interface CWAUIIBase
{
	public int GetType();

	public int GetId();

	/**
	 * Children of a container, ending at the first null slot; null for items and tables.
	 */
	public CWAUIIBase[] GetChildUI();

	/**
	 * -1 for the root.
	 */
	public int GetParentId();

	public int GetX();

	public int GetY();

	public int GetWidth();

	public int GetHeight();

	/**
	 * parentUi is the root; it is passed on to ResetUiPos.
	 */
	public void SetX(int value, CWAUIIBase parentUi);

	public void SetY(int value, CWAUIIBase parentUi);

	/**
	 * The manager of the parent container that lists this element, or null. An element with a
	 * manager is drawn and updated through it.
	 */
	public RENBEVOSelectManager GetControlManager();

	/**
	 * Display data of an item; null for tables and for a released item.
	 */
	public RENBEVOItemUIData GetUiFrontData();

	/**
	 * Draws the element.
	 *
	 * @param isSelected draw with the selected colours and frame
	 * @param isFull     the parent UI is full screen
	 * @param parentUI   the root container
	 * @param activeIds  ids of the active path from the root, ending at the first -1
	 */
	public void Render(Graphics g, boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds);

	/**
	 * Advances animations; arguments as for Render.
	 */
	public void update(boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds);

	/**
	 * Frees the element and everything below it; a released item has no display data left.
	 */
	public void Release();

	/**
	 * A hidden element draws nothing but is still updated.
	 */
	public void setVisable(boolean visable);
}
