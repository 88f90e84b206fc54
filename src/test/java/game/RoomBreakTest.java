/*
 * Warps into scene 9 room 1 and walks with held keys to check the two breakables. The npcType 7
 * one blocks the player until a badge value is set and FIRE is pressed. A mount with pokRidePet[3]
 * at 2 walks through the npcType 6 one. Each must stay in role state 2 after the player leaves and
 * returns, or after save and continue. Both tests share the one new game from start().
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The breakables of 草之道馆 (9,1) (rooms.py: npc 3 npcType 7 at (384,256), npc 4 npcType 6 at
 * (480,256)), walked into from below with held keys through the real room file and the world's
 * update.
 */
public class RoomBreakTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/**
	 * Needs roomLoaded, world gamestate 0 and the manager's current screen to be the world. This
	 * way a room id that has changed mid-move does not count as arrived.
	 */
	static Condition inRoom(final int scene, final int room) {
		return new Condition() {
			public boolean holds() {
				return w.sceneId == scene && w.roomId == room && w.roomLoaded && w.gamestate == 0
						&& GameManager.getInstance().current() == w;
			}
		};
	}

	/** Through the bottom door to 道馆大厅 and back up through its top door. */
	static void leaveAndComeBack() {
		walkUntil(DOWN, "道馆大厅", inRoom(9, 0));
		frames(10);
		walkUntil(UP, "草之道馆 again", inRoom(9, 1));
		waitForWorld();
	}

	@Test
	public void badgeOneAndConfirmBreakASeven() {
		warp(9, 1, 384, 400, 2);
		final GameNpc rock = w.npc[3];
		assertEquals(7, rock.npcType);
		// 没有徽章：挡住，没有提示
		walkUntil(UP, "blocked by the 7", new Condition() {
			public boolean holds() {
				return w.gameplayer.actorY < 300 && w.gameplayer.getRoleState() == 0;
			}
		});
		frames(10);
		int y = w.gameplayer.actorY;
		assertTrue(y > 256);
		press(FIRE);
		frames(10);
		// Without the badge, FIRE leaves the rock in state 0 and shows no tip.
		assertEquals(0, rock.getRoleState());
		assertTrue(rock.tipSprite == null);

		// 清水徽章：提示出来，5键撞开
		GamePlayer.getInstance().setPokBadgeValue((byte) 1, (byte) 0, (byte) 2);
		// With the badge set, pushing up still does not move the player, but the tip becomes
		// visible.
		hold(UP, 4);
		assertEquals(y, w.gameplayer.actorY);
		assertTrue(rock.tipSprite != null && rock.tipSprite.isVisible());
		press(FIRE);
		waitFor("the 7 broken", new Condition() {
			public boolean holds() {
				return rock.getRoleState() == 2;
			}
		});
		walkUntil(UP, "past the 7", new Condition() {
			public boolean holds() {
				return w.gameplayer.actorY < 230;
			}
		});

		// 出去再回来还是碎的
		leaveAndComeBack();
		// npc[3] is read again, because the room and its npcs were loaded anew.
		assertEquals(2, w.npc[3].getRoleState());
	}

	@Test
	public void mountThreeWalksThroughASix() {
		warp(9, 1, 480, 400, 2);
		// 破障坐骑(特殊道具4)，在坐骑界面骑上
		GamePlayer.getInstance().addPokSpecial(4);
		// The '9' key opens ride.ui, and three RIGHT presses then FIRE choose the mount. Pressing
		// '9' again later dismounts, leaving rideIndex at -1.
		press('9');
		assertEquals("/data/ui/ride.ui", curUi());
		for (int i = 0; i < 3; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitForWorld();
		assertEquals(2, w.gameplayer.pokRidePet[3]);
		final GameNpc rock = w.npc[4];
		assertEquals(6, rock.npcType);
		walkUntil(UP, "through the 6", new Condition() {
			public boolean holds() {
				return w.gameplayer.actorY < 230;
			}
		});
		waitFor("the 6 broken", new Condition() {
			public boolean holds() {
				return rock.getRoleState() == 2;
			}
		});
		press('9');
		assertEquals(-1, w.gameplayer.rideIndex);

		// 保存，退到标题，继续游戏：还是碎的
		saveAndQuit();
		// On the title menu, DOWN then FIRE continues the saved game.
		press(DOWN);
		press(FIRE);
		waitFor("saved room", inRoom(9, 1));
		waitForWorld();
		assertEquals(2, w.npc[4].getRoleState());
	}
}
