package MIDENIA.cwabase2d;

/**
 * 精灵数据：模块、帧、动作和每帧的碰撞框。
 * 同一份数据由 CWASpDataManager 缓存并被多个 CWASprite 共用。
 */
public class CWASpriteStruct {
	/**
	 * 模块，每个模块 5 个值：图片槽、源 x、源 y、宽、高
	 */
	public short[] modules;

	/**
	 * 帧，每帧若干组 4 个值：模块序号、x 偏移、y 偏移、模块翻转(0..7)；长度 0 为空帧
	 */
	public short[][] frames;

	/**
	 * 动作，每个动作若干条记录：{延时, 帧序号}；isSpeedSprint 时每条 4 个值 {延时, 帧序号, -, -}
	 */
	public short[][] actions;

	/**
	 * 每帧的攻击(触发)框，若干组 {x, y, w, h}，相对角色坐标；null 表示没有
	 */
	public short[][] attData;

	/**
	 * 每帧的受击(身体)框，若干组 {x, y, w, h}，相对角色坐标；null 表示没有
	 */
	public short[][] beattData;

	/**
	 * 动作记录是否为每条 4 个值
	 */
	public boolean isSpeedSprint;
}
