package MIDENIA;

/**
 * 输入监听接口。
 * CWAInput 把收到的原始按键和触屏事件转发给当前监听者；setListener 切换监听者时，
 * 先对旧监听者调用 onListen(false)，再对新监听者调用 onListen(true)。
 */
public interface CWAInputListener {
	/**
	 * 重置按键状态
	 */
	public void clearKey();

	/**
	 * 按键按下
	 * @param keyCode int Canvas 原始键值
	 */
	public void keyPressed(int keyCode);

	/**
	 * 按键弹起
	 * @param keyCode int Canvas 原始键值
	 */
	public void keyReleased(int keyCode);

	/**
	 * 触屏按下
	 * @param x int 横坐标
	 * @param y int 纵坐标
	 */
	public void pointerPressed(int x, int y);

	/**
	 * 触屏弹起
	 * @param x int 横坐标
	 * @param y int 纵坐标
	 */
	public void pointerReleased(int x, int y);

	/**
	 * 触屏拖动
	 * @param x int 横坐标
	 * @param y int 纵坐标
	 */
	public void pointerDragged(int x, int y);

	/**
	 * 开始或停止监听
	 * @param onListen boolean true 开始，false 停止
	 */
	public void onListen(boolean onListen);
}
