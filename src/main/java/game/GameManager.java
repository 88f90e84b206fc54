package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 顶层界面切换：菜单、世界、战斗、过场。它把按键和触屏转给当前界面(setListener)。
 */
public class GameManager extends CWACommon {

	private static GameManager instance;

	/** 启动：载入数据，播放片头 */
	public static final byte GM_START = 0;
	/** 主菜单 */
	public static final byte GM_MENU = 7;
	/** 载入GameWorld.sceneId/roomId的房间 */
	public static final byte GM_ROOM = 9;
	/** 从战斗或调试回到世界 */
	public static final byte GM_BACK_WORLD = 10;
	/** 开始战斗 */
	public static final byte GM_BATTLE = 12;

	/** 音量 0..3 */
	public byte volume = 2;

	/** 片头淡出的图片 */
	public Image imgArgb;

	/** 游戏时间：已存的总时间、当前帧时间、本次开始时间 */
	public static long totalGTime, curGTime, startGTime;

	public long curTime, begainTime;

	/** 当前界面 */
	private CWACommon current;

	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	public boolean init() {
		CWADataManager.init();
		_ui = RENBEVOManager.getInstance();
		setState(GM_START);
		return true;
	}

	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
		switch (state) {
		case GM_START:
			GameMenu.getInstance().init();
			GameMenu.getInstance().setState(GameMenu.MENU_CARTOON);
			setCurrent(GameMenu.getInstance());
			break;
		case GM_MENU:
			if (current instanceof GameBattle) {
				((GameBattle) current).release();
			}
			_ui.clear();
			GameMenu.getInstance().init();
			GameMenu.getInstance().setState(GameMenu.MENU_MAIN);
			setCurrent(GameMenu.getInstance());
			break;
		case GM_ROOM:
			// TODO [world] room loading is GameWorld's part
			GameWorld.getInstance().init();
			setCurrent(GameWorld.getInstance());
			break;
		case GM_BACK_WORLD:
			if (current instanceof GameBattle) {
				((GameBattle) current).release();
			}
			// TODO [world] back to the spot the player left
			setCurrent(GameWorld.getInstance());
			break;
		case GM_BATTLE:
			GameBattle battle = GameBattle.getInstance();
			battle.init();
			battle.initUI();
			setCurrent(battle);
			break;
		}
	}

	private void setCurrent(CWACommon common) {
		current = common;
		setListener(common);
	}

	public void update() {
		if (current != null) {
			current.update();
		}
		CWAScreenChange.getInstance().update();
	}

	public void render(Graphics g) {
		if (current != null) {
			current.render(g);
		}
	}

	public void release() {
	}

	public void addVolume() {
		if (volume < 3) {
			volume++;
		}
	}

	public void reduceVolume() {
		if (volume > 0) {
			volume--;
		}
	}

	public void soundHideNotify() {
		if (GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.soundHideNoify();
		}
	}

	public void soundShowNotify() {
		if (GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.soundShowNotify();
		}
	}
}
