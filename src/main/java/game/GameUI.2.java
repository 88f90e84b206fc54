package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

/**
 * Drives the about, settings, help and menu animation screens through the shared RENBEVOManager and
 * passes itself to show() as the command listener.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener{

	private CWACommon common;

	private RENBEVOManager uiManager = RENBEVOManager.getInstance();

	// 帮助中控件的索引
	protected int _ui_index_1;

	private byte mode;

	public void initMenuAbout() {
		// help.ui is shared by the about and settings screens, so each init sets the title and the
		// visibility of controls 6, 7 and 9 to 14 itself instead of relying on a previous screen.
		uiManager.show("/data/ui/help.ui", 257, this);

		// 属性赋值
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "关 于";
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:宠物王国6-烈火#n" + "发行商:星河游戏#n"
				+ "开发商:青木工作室#n" + "客服电话:000-00000000#n" + "客户邮箱:service@mail.example";
		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		// Hides controls 9 to 14, which are only used by the settings screen.
		for (int i = 9; i < 15; i++) {
			uiManager.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void updateMenuAbout() {
		if (common.isKeyDown(262144) || pointPress(7)) {
			common.setState((byte) 0);

			// 关闭帮助界面
			uiManager.close("/data/ui/help.ui");
		}
	}

	public void initMenuSetting() {
		uiManager.show("/data/ui/help.ui", 257, this);

		// 属性赋值
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(6).setVisable(false);
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		// Shows controls 9 to 14, which the about screen hides.
		for (int i = 9; i < 15; i++) {
			uiManager.curControl.GetRefFromId(i).setVisable(true);
		}

		// 界面赋值
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	public void setMenuSetting() {
		// Lights the volume bars, controls 10 to 12, one for each level up to the current volume.
		// With volume 2, controls 10 and 11 get the lit colour and 12 the unlit one. A volume of 0
		// leaves all three unlit, and 3 or more lights them all.
		for (int i = 1; i < 4; i++) {
			if (i <= GameManager.getInstance().volume) {
				uiManager.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			} else {
				uiManager.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	public void updateMenuSetting() {
		// 减小音量
		if (common.isKeyDown(16400) || pointPress(2)) {
			GameManager.getInstance().reduceVolume();
			// The bars are redrawn after every change so they always match GameManager's volume.
			setMenuSetting();
		}
		// 增大音量
		else if (common.isKeyDown(32832) || pointPress(3)) {
			GameManager.getInstance().addVolume();
			setMenuSetting();
		}
		else if (common.isKeyDown(131072) || pointPress(6)) {
			// 音量设置关闭
			GameMenu.getInstance().preVolume = GameManager.getInstance().volume;
			common.setState((byte) 0);

			// 关闭设置界面
			uiManager.close("/data/ui/help.ui");
		}
	}

	public void initMenuStatic() {
		uiManager.show("/data/ui/menu.ui", 336, this);
	}

	public void initMenuCartoon() {
		uiManager.show("/data/ui/menu1.ui", 336, this);

	}

	public void closeMenuCartoon() {
		uiManager.close("/data/ui/menu1.ui");
	}

	// 按动画步骤隐藏、释放控件或为控件加载精灵帧
	public void updateMenuCartoon(int action, int id) {
		switch (action) {
		case 0:
			uiManager.curControl.GetRefFromId(id).setVisable(false);
			break;
		case 1:
			uiManager.curControl.GetRefFromId(8).setVisable(false);
			uiManager.curControl.GetRefFromId(9).setVisable(false);
			break;
		case 2:
			uiManager.curControl.GetRefFromId(10).setVisable(false);
			uiManager.curControl.GetRefFromId(11).setVisable(false);
			break;
		case 3:
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).setVisable(false);
			break;
		case 4:
			for (int j = 0; j < 2; j++) {
				// Frames are built only while UnSelectedIFrame is null, so repeating a step keeps
				// the frame index already set instead of loading the sprite again. The final
				// setIndex comes after setSprite, so that index is the one left in place.
				if (uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame.setSprite(
							336,
							false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 8);
					} else {
						uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 10);
					}
				}
			}
			break;
		case 5:
			uiManager.curControl.GetRefFromId(16).setVisable(false);
			uiManager.curControl.GetRefFromId(17).setVisable(false);
			for (int j = 0; j < 2; j++) {
				// The pair 16 and 17 loaded in step 4 is released here before the next pair, 18
				// and 19, gets its frames (8 and 11).
				uiManager.curControl.GetRefFromId(j + 16).Release();
				if (uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame.setSprite(
							336,
							false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 8);
					} else {
						uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 11);
					}
				}
			}
			break;
		case 6:
			uiManager.curControl.GetRefFromId(19).setVisable(false);
			uiManager.curControl.GetRefFromId(19).Release();
			if (uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setSprite(
						336, false,
						(byte) 0);
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 12);
			}
			break;
		case 7:
			uiManager.curControl.GetRefFromId(20).setVisable(false);
			uiManager.curControl.GetRefFromId(20).Release();
			break;
		case 8:
			for (int j = 0; j < 2; j++) {
				if (uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame.setSprite(
							336,
							false, (byte) 0);

					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 7);
					} else {
						uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 13);
					}
				}
			}
			break;
		case 9:
			uiManager.curControl.GetRefFromId(21).setVisable(false);
			uiManager.curControl.GetRefFromId(22).setVisable(false);
			for (int j = 0; j < 2; j++) {
				uiManager.curControl.GetRefFromId(j + 21).Release();

				if (uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame.setSprite(
							336,
							false, (byte) 0);

					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 7);
					} else {
						uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
								.setIndex(0 + 14);
					}
				}
			}
			break;
		case 10:
			uiManager.curControl.GetRefFromId(24).setVisable(false);
			uiManager.curControl.GetRefFromId(24).Release();
			if (uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 15);
			}
			break;
		case 11:
			uiManager.curControl.GetRefFromId(25).setVisable(false);
			uiManager.curControl.GetRefFromId(25).Release();
			break;
		case 12:
			if (uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 5);
			}
			break;
		case 13:
			uiManager.curControl.GetRefFromId(26).setVisable(false);
			uiManager.curControl.GetRefFromId(26).Release();

			if (uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 5);
			}
			break;
		case 14:
			// Step 14 is a no-op.
			break;
		case 15:
			if (uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 6);
			}
			break;
		case 16:
			uiManager.curControl.GetRefFromId(28).setVisable(false);
			uiManager.curControl.GetRefFromId(28).Release();
			if (uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 6);
			}
			break;
		case 17:
			uiManager.curControl.GetRefFromId(29).setVisable(false);
			uiManager.curControl.GetRefFromId(29).Release();
			if (uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 6);
			}
			break;
		case 18:
		// Step 19 falls through and repeats step 18.
		case 19:
			uiManager.curControl.GetRefFromId(30).setVisable(false);
			uiManager.curControl.GetRefFromId(30).Release();
			if (uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame
						.setIndex(0 + 6);
			}
			break;
		case 20:
			CWAScreenChange.getInstance().init(0xffffff,
					2);
			// Step is set after init so the fade starts from this value rather than whatever init
			// leaves there.
			CWAScreenChange.getInstance().step = 0x55;
			break;
		case 21:
		case 22:
		case 23:
			// Releases the last control of each chain (18, 23, 27 and 31) and hides 14 and 15.
			// Steps 21 to 23 share this body, so running it more than once releases the same
			// controls again.
			uiManager.curControl.GetRefFromId(18).setVisable(false);
			uiManager.curControl.GetRefFromId(18).Release();
			uiManager.curControl.GetRefFromId(23).setVisable(false);
			uiManager.curControl.GetRefFromId(23).Release();
			uiManager.curControl.GetRefFromId(27).setVisable(false);
			uiManager.curControl.GetRefFromId(27).Release();
			uiManager.curControl.GetRefFromId(31).setVisable(false);
			uiManager.curControl.GetRefFromId(31).Release();

			uiManager.curControl.GetRefFromId(14).setVisable(false);
			uiManager.curControl.GetRefFromId(15).setVisable(false);
			break;
		case 24:
			CWAScreenChange.getInstance().init(0xffffff,
					1);
			// This fade uses mode 1 and starts at 0xff, unlike the mode 2 fade in step 20.
			CWAScreenChange.getInstance().step = 0xff;
			// Control 32 keeps frame index 0; unlike the other controls it gets no later setIndex
			// call.
			if (uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								336,
								false, (byte) 0);
			}
			break;
		case 25:
			uiManager.curControl.GetRefFromId(32).setVisable(false);
			uiManager.curControl.GetRefFromId(32).Release();
			for (int j = 0; j < 5; j++) {
				// Builds five controls, 33 to 37, with frames 0, 8, 5, 7 and 6 in that order.
				// Unlike the other steps, setIndex runs only after setSprite.
				if (uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
							.setSprite(
									336,
									false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(0);
					} else if (j == 1) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(8);
					} else if (j == 2) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(5);
					} else if (j == 3) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(7);
					} else if (j == 4) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(6);
					}
				}
			}
			break;
		case 26:
			// In this step id is not a control id but the second argument to transparent(). The
			// returned image replaces imgArgb, so repeated calls act on the already changed image.
			GameManager.getInstance().imgArgb = CWAImageUtil
					.transparent(
							GameManager.getInstance().imgArgb,
							id);
			break;

		case 27:
			// Here id is a control id. Controls are revealed one per call, and every id above 38
			// hides and releases the control before it, so calls are expected in rising order. For
			// example, id 40 releases 39 and loads frame 4 into 40; at 38 or below nothing is
			// released.
			if (id > 38) {
				uiManager.curControl.GetRefFromId(id - 1).setVisable(false);
				uiManager.curControl.GetRefFromId(id - 1).Release();
			}
			if (uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(
						4);
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(
						336,
						false, (byte) 0);
			}
			break;
		case 28:
			// Same chain as step 27 but starting above 43 and using frame 1. Calling it with an id
			// whose predecessor was never loaded still releases that predecessor.
			if (id > 43) {
				uiManager.curControl.GetRefFromId(id - 1).setVisable(false);
				uiManager.curControl.GetRefFromId(id - 1).Release();
			}
			if (uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(
						1);
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(
						336,
						false, (byte) 0);
			}
			break;

		default:
			break;
		}
	}

	public void initWorldHelp() {
		// help1.ui is shown before gamesystem.ui is closed, so the help screen becomes the current
		// control.
		uiManager.show("/data/ui/help1.ui", 257, this);
		uiManager.close("/data/ui/gamesystem.ui");
		// The reading position covers pages 0 to 2 and restarts at the first page each time the
		// screen opens.
		_ui_index_1 = 0x00;// 阅读进度复0

		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);

		setMenuHelp();
	}

	public void updateWorldHelp() {
		// 前翻
		if (common.isKeyDown(4100) || pointPress(2)) {
			// Paging is clamped to the range 0 to 2. Going back from page 0 stays on 0, and going
			// forward from 2 stays on 2.
			_ui_index_1 -= 1;
			if (_ui_index_1 <= 0) {
				_ui_index_1 = 0;
			}

			setMenuHelp();
		}
		// 后翻
		else if (common.isKeyDown(8448) || pointPress(3)) {
			_ui_index_1 += 1;
			if (_ui_index_1 >= 0x02) {
				_ui_index_1 = 0x02;
			}
			setMenuHelp();
		}
		// 关闭界面
		else if (common.isKeyDown(262144) || pointPress(7)) {
			// Leaves to state 13, not to state 0 as the menu screens do.
			common.setState((byte) 13);

			// 关闭帮助界面
			uiManager.close("/data/ui/help1.ui");
		}
	}

	public void initWorldSetting() {
		// Reuses the menu settings layout and its update logic, then closes the world system
		// screen.
		initMenuSetting();
		uiManager.close("/data/ui/gamesystem.ui");
	}
}
