package RENBEVO;

/// <summary>
/// Receives the commands a RENBEVOControl produces for keys and touches.<BR>
/// 接收界面控件产生的按键与触摸命令.<BR>
/// </summary>
public interface RENBEVOCommandListener
{
	/**
	 * Called for every handled key and touch.
	 *
	 * @param path           active path: child indexes for touches, ids for keys, ending at the first -1
	 * @param eventInfo      {up/down CurrentPos, left/right CurrentPos, command}, -1 for a missing manager
	 * @param pointPressInfo {container id, slot, zone index, command or key code, 0 up/down or 1 left/right};
	 *                       all -1 for keys
	 */
	public void commandPerformed(int[] path, int[] eventInfo, int[] pointPressInfo);
}
