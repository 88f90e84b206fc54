package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Skills: pick one, the effect plays, damage numbers rise, HP falls, the enemy answers; buffs tick. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleSkillTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void a_aSkillHurtsTheEnemyAndTheEnemyAnswers() {
		GamePet mine = givePet(1, 5);
		startBattle(new int[][] { { 20, 5, 1 } }, 0, 0);
		GamePet enemy = battle().gamePet[0];
		int enemyHp = enemy.getCurProp((byte) 1);
		int myHp = mine.getCurProp((byte) 1);
		int uses = mine.skillEnergy[0];
		command(0);
		waitBattleState(3);
		assertEquals("/data/ui/battleSkill.ui", curUi());
		assertEquals(CWACommon.STR(CWADataManager.DataBase[1][mine.curSkill[0]][1]), item(4).Content);
		assertEquals(uses + "/" + CWADataManager.DataBase[1][mine.curSkill[0]][5], item(5).Content);
		touch(320, 87);
		waitBattleState(7);
		waitFor("damage number", new Condition() {
			public boolean holds() {
				return battle().vNumStr.size() > 0;
			}
		});
		assertTrue(((String) battle().vNumStr.elementAt(0)).startsWith("-"));
		// the enemy takes its turn (state 2 picks its skill, 7 plays it) and the menu comes back
		String states = playUntil(20);
		assertTrue(states, states.matches("(\\d+ )*7 (\\d+ )*20"));
		assertTrue(enemy.getCurProp((byte) 1) < enemyHp);
		assertTrue(mine.getCurProp((byte) 1) < myHp);
		assertEquals(uses - 1, mine.skillEnergy[0]);
		assertEquals("#P" + enemy.getHpPer(), item(14).Content);
		assertEquals(enemy.getPreHp() + "/" + enemy.getProp((byte) 1), item(39).Content);
	}

	@Test
	public void b_aDebuffTicksOnTheEnemysTurnAndShowsOnItsHud() {
		GamePet enemy = battle().gamePet[0];
		if (battle().gamestate != 20 || !enemy.canBattle()) {
			return;
		}
		// debuff 1 (DataBase[7] row 1) for its rounds, as a skill leaves it
		enemy.addDebuf((byte) 1, (short) 0, (short) 0, (short) -1);
		int rounds = enemy.debufArr[1][GamePet.BUF_RD];
		command(0);
		waitBattleState(3);
		firstSkill();
		// the enemy's tick (state 12) comes before its action, whichever side moves first
		playUntil(20);
		assertEquals(rounds - 1, enemy.debufArr[1][GamePet.BUF_RD]);
		// the enemy's HUD shows the debuff's icon (sprite 325 frame 1 + type) and its rounds
		// (sprite 257 frame 134 + rounds)
		int slot = 0;
		while (slot < 6 && frameOf(32 + slot) != 2) {
			slot++;
		}
		assertTrue("icon shown", slot < 6);
		assertEquals(134 + rounds - 1, frameOf(49 + slot));
	}

	@Test
	public void c_skill63ActsAgainWhileItsTargetStands() {
		if (GameManager.getInstance().gamestate == GameManager.GM_BATTLE) {
			// a pet of the enemy's level escapes 95 times in 100: retried
			WorldHarness.w = world();
			WorldHarness.escape();
		}
		// a kind 6 pet that knows skill 63, whose extra-action chance (column 8) is made sure
		player().addPokPet(88, 10, (short) -1, (byte) 2, (short) 1, (byte) -1,
				new int[] { 1, 63, CWADataManager.DataBase[1][63][5] });
		player().changeSite(player().pokPetSize - 1);
		GamePet mine = player().pokPet[0];
		short chance = CWADataManager.DataBase[1][63][8];
		CWADataManager.DataBase[1][63][8] = 100;
		try {
			startBattle(new int[][] { { 20, 10, 1 } }, 0, 0);
			// more than one hit of this pet (about 5)
			battle().gamePet[0].setCurProp((byte) 1, (short) 12);
			int uses = mine.skillEnergy[0];
			command(0);
			waitBattleState(3);
			firstSkill();
			// it acts on until the enemy falls, before the enemy's turn brings the menu back
			String states = playUntil(8);
			assertTrue(states, states.indexOf("20") < 0);
			assertTrue(uses - mine.skillEnergy[0] > 1);
		} finally {
			CWADataManager.DataBase[1][63][8] = chance;
		}
	}

	private static int frameOf(int id) {
		try {
			java.lang.reflect.Field f = RENBEVO.CWAUIIFrames.class.getDeclaredField("index");
			f.setAccessible(true);
			return f.getInt(item(id).UnSelectedIFrame);
		} catch (Exception e) {
			throw new AssertionError(e.toString());
		}
	}
}
