/*
 * Checks the nine tables loaded into CWADataManager.DataBase against the rows and columns the game
 * reads: pets by region in table 0, skills in table 1, and item tables 2 to 7. Name ids in these
 * tables are checked against the chs strings. The class only boots the MIDlet and waits until all
 * nine tables are present.
 */
package game;

import MIDENIA.cwabase2d.CWADataManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data tables the pet screens, the bag and the battle read by row and column. */
public class PetDataTest extends MidletHarness {

	private static short[][][] db;

	@BeforeClass
	public static void start() {
		boot();
		waitFor("data", new Condition() {
			public boolean holds() {
				return CWADataManager.DataBase != null && CWADataManager.DataBase.length == 9;
			}
		});
		db = CWADataManager.DataBase;
	}

	/**
	 * A name id counts only if it lies inside chs and points to a non-empty string, so 0 and
	 * negative ids never count.
	 */
	private static boolean named(int id) {
		return id > 0 && id < CWADataManager.chs.length && CWADataManager.chs[id].length() > 0;
	}

	@Test
	public void petRegionsMatchThePetMapAndEveryEvolutionCanBeReached() {
		GamePlayer p = GamePlayer.getInstance();
		// Regions lie back to back, so region 6's start plus its count must equal the table's
		// length.
		assertEquals(p.pokPetMapArray[6] + p.pokPetMapMaxNum[6], db[0].length);
		for (int r = 0; r < 7; r++) {
			for (int i = 0; i < p.pokPetMapMaxNum[r]; i++) {
				short[] pet = db[0][p.pokPetMapArray[r] + i];
				assertEquals(23, pet.length);
				// Column 1 holds the region. When column 19 is not -1 it is the next form's row,
				// whose column 2 must lie between 1 and EVOLE_LEVEL.length. Column 20 plus 12 must
				// be a material row in table 3, and column 21 must be positive.
				assertEquals(r, pet[1]);
				assertTrue(named(pet[0]));
				assertTrue(pet[17] < CWADataManager.objectSpriteIndex.length);
				assertTrue(pet[18] < db[8].length);
				assertTrue(pet[22] >= 0 && pet[22] <= 3);
				if (pet[19] != -1) {
					int c2 = db[0][pet[19]][2];
					assertTrue(c2 >= 1 && c2 <= GamePet.EVOLE_LEVEL.length);
					assertTrue(pet[20] + 12 < db[3].length);
					assertTrue(pet[21] > 0);
				}
			}
		}
	}

	@Test
	public void skillsItemsAndSpecialsTheCodeNamesExist() {
		assertEquals(70, db[1].length);
		for (int i = 0; i < db[1].length; i++) {
			assertTrue(named(db[1][i][1]) && named(db[1][i][2]));
		}
		for (int t = 2; t <= 7; t++) {
			for (int i = 0; i < db[t].length; i++) {
				assertTrue("table " + t + " row " + i, named(db[t][i][0]));
			}
		}
		assertEquals(8, db[2].length);
		// amulets 0..11, materials 12..17 (17 the key)
		assertEquals(18, db[3].length);
		// balls 0..3 (kind 0); 11 the gift's 生命石; 13 the repel pill, 14 the egg potion
		for (int i = 0; i < db[4].length; i++) {
			// Column 5 must be 0 for exactly rows 0 to 3 and for no other row.
			assertEquals("row " + i, i < 4, db[4][i][5] == 0);
		}
		assertTrue(db[4].length > 14 && db[4][11][5] == 4);
		// special items 0..10: 5 pet map, 6 badges, 7..9 pet stones, 10 teleport
		assertEquals(11, db[5].length);
		for (int i = 0; i < db[0].length; i++) {
			// givePet takes each pet's skill from row region × 10 of table 1 and passes that row's
			// column 5 along with it. With 7 regions the highest such row is 60, which is inside
			// the 70 rows.
			assertTrue(db[1][db[0][i][1] * 10][5] > 0);
		}
	}
}
