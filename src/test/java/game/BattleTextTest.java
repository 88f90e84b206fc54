package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;
import RENBEVO.RENBEVOManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Texts after a win: the level labels of the battle panels and the learned skill's name. */
public class BattleTextTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Before
	public void emptyBag() {
		player().pokPetSize = 0;
	}

	/** A pet of kind 0 one win short of the next level wins against a pet of its level, which dodges no skill: state 22. */
	private static GamePet winALevel(int level) {
		GamePet mine = givePet(0, level);
		mine.addExp(mine.getNextLevelExp() - 60);
		startBattle(new int[][] { { 3, level, 1 } }, 0, 0);
		winWithTheFirstSkill();
		touch(320, 180);
		waitBattleState(22);
		return mine;
	}

	private static String battleText(int id) {
		return RENBEVOManager.getInstance().getControl("/data/ui/battle.ui").GetRefFromId(id).GetUiFrontData().Content;
	}

	@Test
	public void aLevelUpWritesThePlayersLevelLabelNotTheEnemys() {
		winALevel(8);
		assertEquals("lv9", battleText(13));
		assertEquals("lv8", battleText(16));
		touch(320, 180);
		waitInWorld();
	}

	@Test
	public void theLearnMessageNamesTheSkillChosenWithTheKeys() {
		GamePet mine = winALevel(11);
		touch(320, 180);
		waitBattleState(23);
		waitFor("hint closed", new Condition() {
			public boolean holds() {
				return !GameUI.getInstance().msgSwitch();
			}
		});
		int[] offer = GameUI.getInstance().learnSkill;
		assertTrue(offer.length >= 2);
		press(DOWN);
		press(LEFT_SOFT);
		assertEquals("学习了" + CWACommon.STR(CWADataManager.DataBase[1][offer[1]][1]), item(7).Content);
		press(FIRE);
		assertEquals(offer[1], mine.curSkill[1]);
		waitInWorld();
	}
}
