package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Winning: exp bars (state 8), level up (22, levelUp.ui), a new skill (23, choiceskill.ui), the
 * evolve notice, egg points, then back to the world.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleWinTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void a_aWinLevelsUpLearnsASkillAndQueuesTheEvolveNotice() {
		// pet 0 evolves at level 12 (its evolution's kind 1)
		GamePet mine = givePet(0, 11);
		mine.addExp(mine.getNextLevelExp() - 60);
		GameWorld.vectorEvole.removeAllElements();
		startBattle(new int[][] { { 3, 11, 1 } }, 0, 0);
		winWithTheFirstSkill();
		assertEquals("/data/ui/battle.ui", curUi());
		assertTrue(item(9).Content.startsWith("#P"));
		touch(320, 180);
		waitBattleState(22);
		assertEquals("/data/ui/levelUp.ui", curUi());
		assertEquals(12, mine.getLevel());
		assertEquals("12", item(40).Content);
		assertEquals(CWACommon.STR(CWADataManager.DataBase[0][0][0]), item(38).Content);
		assertEquals("" + mine.getProp((byte) 1), item(31).Content);
		assertEquals("可以学习新技能", item(51).Content);
		assertEquals(1, GameWorld.vectorEvole.size());
		assertEquals(0, ((int[]) GameWorld.vectorEvole.elementAt(0))[0]);
		touch(320, 180);
		waitBattleState(23);
		// a first-time hint covers the list until it closes by itself
		waitFor("hint closed", new Condition() {
			public boolean holds() {
				return !GameUI.getInstance().msgSwitch();
			}
		});
		assertEquals("/data/ui/choiceskill.ui", curUi());
		final int[] offer = GameUI.getInstance().learnSkill;
		assertNotNull(offer);
		assertEquals(CWACommon.STR(CWADataManager.DataBase[1][offer[0]][1]), item(13).Content);
		touch(320, 322);
		assertEquals("学习了" + CWACommon.STR(CWADataManager.DataBase[1][offer[0]][1]), item(7).Content);
		press(FIRE);
		assertEquals(2, mine.canUseSkillNum());
		assertEquals(offer[0], mine.curSkill[1]);
		// the rest of the exp fills the bar of the new level, then the world comes back
		waitInWorld();
		assertTrue(mine.getExp() > 0);
	}

	@Test
	public void b_aWinWithTheEggInUseAddsEggPointsOnlyFromLevel30() {
		player().addPokSpecial(0);
		player().openPokSpecial(0, 0);
		GameWorld.eggExp = 0;
		// the first pet (level 12 or so) wins: no egg point
		winAgainstAWeakPet();
		assertEquals(0, GameWorld.eggExp);
		GamePet strong = givePet(6, 30);
		player().changeSite(player().pokPetSize - 1);
		assertEquals(strong, player().pokPet[0]);
		winAgainstAWeakPet();
		assertEquals(1, GameWorld.eggExp);
	}

	@Test
	public void c_aWinGivesBackHalfTheHpLostInTheBattle() {
		GamePet mine = player().pokPet[0];
		startBattle(new int[][] { { 4, 2, 1 } }, 0, 0);
		mine.setCurProp((byte) 1, (short) (mine.battleHp - 40));
		winWithTheFirstSkill();
		assertEquals(mine.battleHp - 20, mine.getCurProp((byte) 1));
		touch(320, 180);
		waitInWorld();
	}

	private static void winAgainstAWeakPet() {
		startBattle(new int[][] { { 4, 2, 1 } }, 0, 0);
		winWithTheFirstSkill();
		touch(320, 180);
		waitInWorld();
	}
}
