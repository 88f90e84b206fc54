/*
 * Runs the title screen: first a scripted intro that fires UI actions on set frames and can be
 * skipped, then the title menu. The menu's six entries start a new game, load the save, open
 * settings, help or about through GameUI, or exit. setState picks which GameUI screen to build.
 * update sends each frame to the matching GameUI update, while the main menu and the intro are
 * handled here. Starting play goes through GameManager.setState(GM_ROOM). The menu's media control
 * is created once, and its volume is taken from GameManager on every init.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import javax.microedition.lcdui.Graphics;

/**
 * 主菜单：片头动画(menu1.ui)，然后是标题菜单(menu.ui)：新游戏、继续游戏、设置、帮助、关于、退出。
 * 关于、设置、帮助由GameUI的界面方法完成，它们以setState(0)回到标题菜单。
 */
public class GameMenu extends CWACommon {

	private static GameMenu instance;

	public static final byte MENU_MAIN = 0;
	public static final byte MENU_ABOUT = 1;
	public static final byte MENU_SETTING = 2;
	public static final byte MENU_HELP = 3;
	public static final byte MENU_CARTOON = 4;

	/** 设置界面关闭时的音量 */
	public byte preVolume;

	private CWAMediaControl cMediaControl;

	/** 片头动画的帧计数 */
	private int frame;

	/**
	 * 片头脚本：每行{帧, 动作, 控件id}，交给GameUI.updateMenuCartoon
	 */
	private static final short[][] CARTOON = { { 4, 1, 0 }, { 8, 2, 0 },
			{ 12, 3, 0 }, { 16, 4, 0 }, { 20, 5, 0 }, { 24, 6, 0 },
			{ 28, 7, 0 }, { 32, 8, 0 }, { 36, 9, 0 }, { 40, 10, 0 },
			{ 44, 11, 0 }, { 48, 12, 0 }, { 52, 13, 0 }, { 56, 15, 0 },
			{ 60, 16, 0 }, { 64, 17, 0 }, { 68, 18, 0 }, { 72, 20, 0 },
			{ 76, 21, 0 }, { 80, 24, 0 }, { 84, 25, 0 }, { 88, 27, 38 },
			{ 90, 27, 39 }, { 92, 27, 40 }, { 94, 27, 41 }, { 96, 27, 42 },
			{ 98, 28, 43 }, { 100, 28, 44 }, { 102, 28, 45 }, { 104, 28, 46 },
			{ 106, 28, 47 }, { 108, 26, 192 }, { 110, 26, 128 },
			{ 112, 26, 64 }, { 114, 26, 0 } };

	/** 片头结束的帧 */
	private static final int CARTOON_END = 118;

	public static GameMenu getInstance() {
		if (instance == null) {
			instance = new GameMenu();
		}
		return instance;
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		if (cMediaControl == null) {
			cMediaControl = new CWAMediaControl(-1, -1, CWAMediaControl.OTHER, "/data/sound/");
		}
		preVolume = GameManager.getInstance().volume;
		// preVolume snapshots the global volume, so setState(MENU_MAIN) can reapply it to this
		// control when the settings screen closes.
		cMediaControl.setVolumeValuse(preVolume);
		return true;
	}

	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
		switch (state) {
		case MENU_MAIN:
			// Only a return from settings reapplies preVolume; returning from other screens leaves
			// the control's volume alone.
			if (prestate == MENU_SETTING) {
				cMediaControl.setVolumeValuse(preVolume);
			}
			_gui.initMenuStatic();
			break;
		case MENU_ABOUT:
			_gui.initMenuAbout();
			break;
		case MENU_SETTING:
			_gui.initMenuSetting();
			break;
		case MENU_HELP:
			_gui.initMenuHelp();
			break;
		case MENU_CARTOON:
			frame = 0;
			// render draws this image over the intro; it is held on GameManager, and endCartoon
			// clears it.
			GameManager.getInstance().imgArgb = CWATools.createImage("/data/img/", "menu");
			_gui.initMenuCartoon();
			break;
		}
	}

	public void update() {
		if (!onListen) {
			return;
		}
		getKey();
		switch (gamestate) {
		case MENU_MAIN:
			updateMain();
			break;
		case MENU_ABOUT:
			_gui.updateMenuAbout();
			break;
		case MENU_SETTING:
			_gui.updateMenuSetting();
			break;
		case MENU_HELP:
			_gui.updateMenuHelp();
			break;
		case MENU_CARTOON:
			frame++;
			// The counter is 1 on the first update, and any script row whose frame matches is
			// fired. No two rows share a frame, so at most one action fires per frame. Example: on
			// update 88 the row {88, 27, 38} calls updateMenuCartoon(27, 38).
			for (int i = 0; i < CARTOON.length; i++) {
				if (CARTOON[i][0] == frame) {
					_gui.updateMenuCartoon(CARTOON[i][1], CARTOON[i][2]);
				}
			}
			// 任意键跳过片头
			if (frame >= CARTOON_END || isKeyDown(196640) || isPointerDown(0, 0, getWidth(), getHeight())) {
				// Without a skip, the intro ends at frame 118, four frames after the last scripted
				// row at 114.
				endCartoon();
			}
			break;
		}
		_ui.update();
	}

	private void endCartoon() {
		_gui.closeMenuCartoon();
		// 跳过片头时结束未完成的淡出
		CWAScreenChange.getInstance().init(0, 0);
		GameManager.getInstance().imgArgb = null;
		setState(MENU_MAIN);
	}

	private void updateMain() {
		// Two key masks move the cursor through KeyPressed(0) and KeyPressed(1). A third selects
		// the entry at the current position of the container with id 0. Otherwise touch button 6
		// selects the entry that was touched.
		if (isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
		} else if (isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
		} else if (isKeyDown(196640)) {
			select(((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos);
		} else {
			// pointPress clears pointPressInfo, so the touched entry is read first
			int touched = _gui.pointPressInfo[1];
			if (_gui.pointPress(6)) {
				select(touched);
			}
		}
	}

	private void select(int i) {
		switch (i) {
		case 0:
			// Entry indices follow the menu order. Entry 0 resets GameWorld before GM_ROOM, so the
			// room load reads the new-game scene and position.
			_ui.close("/data/ui/menu.ui");
			GameWorld.getInstance().newGame();
			GameManager.getInstance().setState(GameManager.GM_ROOM);
			break;
		case 1:
			// 没有存档时留在标题菜单
			if (GameWorld.getInstance().loadRms()) {
				_ui.close("/data/ui/menu.ui");
				GameManager.getInstance().setState(GameManager.GM_ROOM);
			}
			break;
		case 2:
			setState(MENU_SETTING);
			break;
		case 3:
			setState(MENU_HELP);
			break;
		case 4:
			setState(MENU_ABOUT);
			break;
		case 5:
			MainCanvas.getInstance().exit();
			break;
		}
	}

	public void render(Graphics g) {
		g.setColor(getBackColor());
		g.fillRect(0, 0, getWidth(), getHeight());
		_ui.draw(g);
		// The intro image is drawn centred on top of the UI, only while the intro state is active
		// and the image is still held.
		if (gamestate == MENU_CARTOON && GameManager.getInstance().imgArgb != null) {
			g.drawImage(GameManager.getInstance().imgArgb, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void pointerPressed(int x, int y) {
		// During the intro, touches are not passed to UI controls; the base handler is still
		// called in both cases.
		if (gamestate != MENU_CARTOON && _ui.curControl != null) {
			keyPress = _ui.curControl.PointPress(x, y, 0x0004);
		}
		super.pointerPressed(x, y);
	}

	public void release() {
	}
}
