/*
 * Runs the player actor: movement, tile and NPC collision, mounts, inventory, the pet party and
 * bank, the per-region pet record, currency and the random-encounter step counter. Each update()
 * call dispatches on roleState. Walking and swimming ask checkCollNPC and then checkCollMap
 * whether the next step is allowed. tileWork and setState pick the next state and its animation
 * action, and move() snaps the result onto the grid cell set by checkCollTitle. Inventory lives in
 * Vectors of int[] records that the stack helpers search by id, and every step feeds
 * passometerUpdate, whose counter isBattle reads. The sand-trap, raft, door and slide states share
 * frameCount and preFaceDir, so each setState entry that resets them must come before the matching
 * update branch.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import java.util.Vector;

public class GamePlayer extends CWASprActor {

	/**
	 * Single shared player, built on first getInstance call and dropped by delete.
	 */
	private static GamePlayer instance = null;

	public static GamePlayer getInstance() {
		if (instance == null)
			instance = new GamePlayer();
		return instance;
	}

	/**
	 * Zeroes the party size on the old object and clears the singleton, so the next getInstance
	 * call builds a fresh player with constructor defaults (1000 gold, one ball record, no mount).
	 */
	public void delete() {
		pokPetSize = 0;
		instance = null;
	}

	/**
	 * Length of the pokPet array; addPokPet writes at pokPetSize without its own check, so callers
	 * use canAddPet first.
	 */
	public static final int pokPetMax = 6;
	/**
	 * Bank cap checked by canAddPet and canAddBankPet; the addBankPet methods append without
	 * checking it.
	 */
	public static final int bankPetMax = 100;
	/**
	 * Number of mounts, the length of pokRidePet and pokHavePet.
	 */
	public static final int pokRidePetMax = 4;
	/**
	 * Stack limit for item and special counts; addStackItem and addPokSpecial clamp to it.
	 */
	public static final int itemMax = 99;

	/**
	 * -1 while on foot; otherwise the mount index, whose sprite is rideId + 1.
	 */
	public int rideIndex;
	/**
	 * Pixels per step. checkCollMap resets it to curProp 0 and may drop it to curProp 1 for a side
	 * step; canMoveState also sets it to curProp 1.
	 */
	private int moveStep;
	/**
	 * Grows by the step size until it reaches 8, then drops back to 4; set to 0 whenever a step is
	 * blocked or state 4 is entered.
	 */
	private int stepCount;
	/**
	 * 1 while the alternate look is on: init, ridePet and downPet then reapply image 107 after
	 * each sprite swap. strip sets it back to 0.
	 */
	public byte isReloading;
	/**
	 * Shared counter for the sand, raft, door and rotate animations. setState 5, 8 and 9 reset it,
	 * and checkCollNPC zeroes it before entering the raft state.
	 */
	private int frameCount;

	/**
	 * When false, passometerUpdate never lowers passometer, so no encounter can start.
	 */
	private boolean passometerOn;

	/**
	 * Steps left before an encounter. isBattle is true once it reaches 0, and getPassometer
	 * refills it.
	 */
	public int passometer;
	/**
	 * Range for getPassometer, taken from par[6] and par[7] in init.
	 */
	public int passometerMin;
	public int passometerMax;
	/**
	 * Counts down one per step. At 0 or below it hides the enemy sign and stays at 0.
	 */
	public int passStep;
	/**
	 * Counts down one per step. Only the step that reaches exactly 0 calls aphaImg(0), then it
	 * parks at -1. While it is positive, passometer is held and initSprite reapplies aphaImg(1).
	 */
	public int avertStep;

	public boolean isInit;

	/**
	 * Party slots 0 to pokPetSize-1 are filled with no gaps; removePokPet shifts later pets down
	 * to keep it that way.
	 */
	public GamePet pokPet[];
	public int pokPetSize;

	/**
	 * Eight rows of two bytes. Slot 0 equal to 2 is what the code checks: row 0 triggers the
	 * screen expand, row 1 and row 2 allow marking npcType 7 and 6 targets, row 3 makes tile 2
	 * passable, and row 5 allows targeting npcType 5.
	 */
	public byte[][] pokBadge;
	/**
	 * Per-region state byte for each pet id, indexed by petId minus the region start in
	 * pokPetMapArray.
	 */
	public byte[][] pokPetMap;
	/**
	 * Per region, pet ids in order of first sighting, padded with -1; pokPetNum says how many are
	 * filled.
	 */
	public byte[][] pokPetType;
	public byte[] pokPetNum;
	/**
	 * Totals raised only when a species first reaches state 2: all species, then those whose
	 * DataBase[0] column 22 is 2 or 1.
	 */
	public byte pokPetTypeNum;
	public byte pokPetGodz;
	public byte pokPetRare;
	/**
	 * Next free slot in hatchPet; setHatchPet fills slots in order.
	 */
	public byte hatchPetNum;

	/**
	 * Item records are int[] {id, count, flag}. A flag of 0 lets removeStackItem drop the record
	 * when its count reaches zero.
	 */
	public Vector pokConsumable;
	public Vector pokBall;
	public Vector pokAmulet;
	/**
	 * Materials hold ids 12 and up; addItem multiplies any added amount of id 17 by five.
	 */
	public Vector pokMatertal;
	/**
	 * Special records are {id, in-use flag, extra count}; the extra count is used by the mutation
	 * ids 7, 8 and 9.
	 */
	public Vector pokSpecial;
	/**
	 * Bank records use the layout built by addBankPet: id, rank, level, sex, blood, char_id, hp,
	 * att, def, then skills.
	 */
	public Vector pokPetBank;
	
	/**
	 * Per mount: 0 not owned, 1 owned, 2 currently ridden. Mount 2 is the flyer that ignores
	 * tiles, and mounts 1 and 3 stop encounter counting.
	 */
	public byte[] pokRidePet;
	/**
	 * canRidePet refuses a mount whose entry is 1.
	 */
	public byte[] pokHavePet;

	/**
	 * Five hatch slots, -1 when empty.
	 */
	public short[] hatchPet;

	/**
	 * Rebuilt by getSaleArr. It holds the same int[] objects as pokBall and pokConsumable, so
	 * counts changed through it change the inventory.
	 */
	public Vector saleItem;
	/**
	 * Twenty-one flags; flag 6 decides whether an npcType 15 blocks or clears.
	 */
	public boolean[] taskItem;

	/**
	 * Set when the sand trap sends the player to another room.
	 */
	public static boolean stepSand;
	public Vector goldPickups;

	private int gold;
	private int badge;

	/**
	 * Start id of each region's pets. Each start is the previous start plus that region's size in
	 * pokPetMapMaxNum: 0, 0+16, ..., 64+12=76, 76+12=88.
	 */
	public int[] pokPetMapArray = { 0, 16, 32, 48, 64, 76, 88 };
	/**
	 * Region sizes; the pokPetMap rows in the constructor are allocated with the same lengths and
	 * must stay in sync.
	 */
	public int[] pokPetMapMaxNum = { 16, 16, 16, 16, 12, 12, 12 };

	/**
	 * Each row is {sceneId, roomId, new sceneId, new roomId, row in trapSandPos}.
	 */
	public static byte[][] trapSand = { { 9, 2, 9, 3, 0 } };
	/**
	 * Each row holds groups of four: {lowest npcId, highest npcId, x, y}. A trap NPC with id 0 to
	 * 3 in row 0 places the player at 176,304.
	 */
	public static short[][] trapSandPos = {

	{ 0, 3, 176, 304 } };

	/**
	 * Type 6 and 7 NPCs touched this step; cleared at the start of each checkCollNPC and emptied
	 * by bombTarget.
	 */
	public Vector npcBomb = null;

	/**
	 * Target grid cell set by checkCollTitle, -1 for none. move() compares it with actorX/step and
	 * actorY/step.
	 */
	public int logX;
	public int logY;

	/**
	 * Starting state: no pets, no mount (rideIndex -1), 1000 gold, no badge count, all badge rows
	 * 0 and every pet-type slot -1.
	 */
	public GamePlayer() {
		baseProp = new short[3];
		curProp = new short[3];

		pokPet = new GamePet[pokPetMax];
		pokBadge = new byte[8][2];
		taskItem = new boolean[21];

		pokConsumable = new Vector();

		pokBall = new Vector();
		// The first ball record has count 0 but flag 1, so removeStackItem keeps it in pokBall
		// even when empty.
		int item[] = { 0, 0, 1 };
		pokBall.addElement(item);

		pokAmulet = new Vector();
		pokMatertal = new Vector();
		pokSpecial = new Vector();
		pokPetBank = new Vector();

		goldPickups = new Vector();

		pokPetMap = new byte[7][];
		pokPetNum = new byte[7];
		pokPetType = new byte[7][];
		hatchPet = new short[] { -1, -1, -1, -1, -1 };
		// Every pokPetType slot starts at -1 so an unfilled slot matches no real pet id.
		for (int i = 0; i < pokPetType.length; i++) {
			pokPetType[i] = new byte[pokPetMapMaxNum[i]];
			for (int row = 0; row < pokPetType[i].length; row++) {
				pokPetType[i][row] = -1;
			}
		}

		pokPetMap[0] = new byte[16];
		pokPetMap[1] = new byte[16];
		pokPetMap[2] = new byte[16];
		pokPetMap[3] = new byte[16];
		pokPetMap[4] = new byte[12];
		pokPetMap[5] = new byte[12];
		pokPetMap[6] = new byte[12];

		pokRidePet = new byte[pokRidePetMax];
		pokHavePet = new byte[pokRidePetMax];

		isReloading = 0;

		for (int i = 0; i < 8; i++) {
			pokBadge[i][0] = 0;
			pokBadge[i][1] = 0;
		}

		for (int i = 0; i < pokRidePetMax; i++) {
			pokRidePet[i] = 0;
		}

		gold = 1000;
		badge = 0;

		rideIndex = -1;

		isInit = false;
	}

	/**
	 * par holds x, y, facing, three base properties and the passometer range, in that order. The
	 * sprite is set first (body 0 on foot, or the mount sprite via ridePet), then position, state
	 * and properties.
	 */
	public void init(short[] par) {
		if (rideIndex == -1)
			initSprite(0, false);

		ridePet(rideIndex);
		this.reCallImage();

		actorX = par[0];
		actorY = par[1];
		setState((byte) 0, (byte) par[2]);

		setProp((byte) 0, par[3]);
		setProp((byte) 1, par[4]);
		setProp((byte) 2, par[5]);

		// Called only on foot; when riding, ridePet has already set curProp 0 to the mount speed.
		if (rideIndex == -1)
			resetCurProp();

		layer = 1;

		passometerMin = par[6];
		passometerMax = par[7];
		passometer = getPassometer();

		if (isReloading == 1)
			changeImage(0, 107, true);
		// The shadow is created once and reused by later init calls. Sprite index 4 is mount 3's
		// sprite (rideId + 1), which uses shadow action 0.
		if (shadowActor == null) {
			shadowActor = new CWASprActor();
			shadowActor.initSprite(337, false);
		}
		shadowActor.setPosition(actorX, actorY);
		if (sprite.sprIndex == 4)
			shadowActor.setAction((byte) 0, (byte) 0, false);
		else
			shadowActor.setAction((byte) 1, (byte) 0, false);
		shadowActor.start();
		setTarget(null);
		isInit = true;
	}

	/**
	 * Used only on mount 2, which ignores tiles. It probes a point 25 px above the actor, moved by
	 * moveStep along faceDir (0 down, 1 right, 2 up, 3 left). At 100,200 facing 2 with step 8, it
	 * checks 100,167.
	 */
	public boolean flyIsMapBorder(int x, int y) {
		switch (this.faceDir) {
		case 0:
			if (CWAMap.getInstance().isMapBorder(x, y - 25 + moveStep)) {
				return true;
			} else
				return false;

		case 1:
			if (CWAMap.getInstance().isMapBorder(x + moveStep, y - 25)) {
				return true;
			} else
				return false;

		case 2:
			if (CWAMap.getInstance().isMapBorder(x, y - 25 - moveStep)) {
				return true;
			} else
				return false;

		case 3:
			if (CWAMap.getInstance().isMapBorder(x - moveStep, y - 25)) {
				return true;
			} else
				return false;

		}
		return false;
	}

	/**
	 * Steps the player once according to roleState: 0 idle, 1 walk, 2 swim, 3 water idle, 4
	 * frozen, 5 sand trap, 6 slide, 7 raft, 8 to 10 door spins. Follow mode overrides all of these
	 * while the target is not idle.
	 */
	public void update() {

		if (isFollow() && target.getRoleState() != 0) {
			followTarget(((CWASprActor) target).sprite, this.sprite);
			return;
		}

		switch (roleState) {
		case 0:
			// Idle on a water tile with passable water ahead turns into water idle, unless riding
			// mount 2.
			if (pokRidePet[2] != 2 && canWater()) {
				setState((byte) 3, faceDir);
				return;
			}
			break;
		case 1:
			// Flying ignores tiles and NPC blocking. Talk and item targets are still found, and
			// movement uses curProp 0 rather than moveStep. At the map border the player just does
			// not move this update.
			if (pokRidePet[2] == 2) {
				if (!flyIsMapBorder(actorX, actorY)) {
					GameWorld.collNpc = checkTalkNpc();
					setTarget(null);
					for (int i = 0; i < GameWorld.getInstance().npc.length; i++)
						checkCollItem(i);

					move(getCurProp((byte) 0));
					if (stepCount < 8) {
						stepCount += getCurProp((byte) 0);
					} else {
						stepCount = 4;
					}
					passometerUpdate();
					return;
				}
			} else {
				GameWorld.collNpc = checkTalkNpc();
				// An NPC or a tile blocks: stepCount resets and setState picks idle or water idle,
				// unless checkCollNPC has just put the player on a raft (state 7).
				if (!checkCollNPC() || !checkCollMap()) {
					stepCount = 0;
					if (roleState != 7)
						setState((byte) 0, faceDir);
					return;
				}
				move(moveStep);
				if (stepCount < 8) {
					stepCount += moveStep;
				} else {
					stepCount = 4;
				}
				passometerUpdate();
				return;
			}
			break;
		case 2:
			// Swimming uses the same checks as walking but stays in state 2 when blocked.
			if (!checkCollNPC() || !checkCollMap()) {
				stepCount = 0;
				return;
			}
			move(moveStep);
			if (stepCount < 8) {
				stepCount += moveStep;
			} else {
				stepCount = 4;
			}
			passometerUpdate();
			return;
		case 3:
			break;
		case 4:
			return;
		case 5:
			// Sinking finishes after 16 frames. The player's room is swapped by the first trapSand
			// row matching the current scene and room, or row 0 if none match. The landing point
			// comes from the trapSandPos group whose id range holds the trap NPC's npcId.
			if (frameCount >= 16) {
				int sand = 0;
				for (int i = 0; i < trapSand.length; i++) {
					if (GameWorld.getInstance().sceneId == trapSand[i][0]
							&& GameWorld.getInstance().roomId == trapSand[i][1]) {
						GameWorld.getInstance().sceneId = trapSand[i][2];
						GameWorld.getInstance().roomId = trapSand[i][3];
						sand = trapSand[i][4];
						break;
					} else {
						continue;
					}
				}

				for (int i = 0; i < trapSandPos[sand].length / 4; i++) {
					if (((GameNpc) target).npcId >= trapSandPos[sand][4 * i + 0]
							&& ((GameNpc) target).npcId <= trapSandPos[sand][4 * i
									+ 1]) {
						GameWorld.getInstance().playerX = trapSandPos[sand][4
								* i + 2];
						GameWorld.getInstance().playerY = trapSandPos[sand][4
								* i + 3];
						break;
					}
				}
				stepSand = true;
				GameWorld.getInstance().doorId = -1;
				GameManager.getInstance().setState(GameManager.GM_ROOM);
				return;
			} else {
				// Before the swap, the player is pulled toward the trap NPC in 4 px moves. Along
				// the entry direction it stops 16 px above the NPC's y, and across it snaps to the
				// NPC's coordinate once that coordinate is passed.
				switch (preFaceDir) {
				case 0:
				case 2:
					if (preFaceDir == 2) {
						if (actorY > (target.getActorY() - 16)) {
							move(preFaceDir, 4);
						}
					} else {
						if (actorY < (target.getActorY() - 16)) {
							move(preFaceDir, 4);
						}
					}

					if (preX > target.getActorX()) {
						if (actorX <= target.getActorX()) {
							this
									.setPositionX(target.getActorX());
							break;
						}
						move(3, 4);
					} else if (preX < target.getActorX()) {
						if (actorX >= target.getActorX()) {
							this
									.setPositionX(target.getActorX());
							break;
						}
						move(1, 4);
					}
					break;

				case 1:
				case 3:
					if (preFaceDir == 3) {
						if (actorX > target.getActorX()) {
							move(preFaceDir, 4);
						}
					} else {
						if (actorX < target.getActorX()) {
							move(preFaceDir, 4);
						}
					}

					if (this.preY > target.getActorY() - 16) {
						if (actorY <= (target.getActorY() - 16)) {
							setPositionY(target.getActorY() - 16);
							break;
						}
						move(2, 4);
					} else if (preY < target.getActorY() - 16) {
						if (actorY >= (target.getActorY() - 16)) {
							setPositionY(target.getActorY() - 16);
							break;
						}
						move(0, 4);
					}
					break;
				}
				// Frames cycle through directions 0, 1, 2, 3 to spin the sprite. Direction 3
				// reuses action 1 because left and right share an action, and setActorDir carries
				// the real facing.
				if (frameCount % 4 == 3)
					setAction((byte) 1, (byte) -1, false);
				else
					setAction((byte) (frameCount % 4), (byte) -1, false);
				setActorDir((byte) (frameCount % 4));
				frameCount++;
				return;
			}
		case 6:
			if (canSlide()) {
				move(getProp((byte) 2));
				return;
			} else {
				move(getCurProp((byte) 1));
				setState((byte) 0, faceDir);
				return;
			}
		// Raft: isStandPlayer 0 means boarding and 2 means leaving.
		case 7:
			if (target != null) {
				System.out.println(" player === "
						+ ((GameNpc) target).isStandPlayer + " "
						+ ((GameNpc) target).npcId);
			}
			if (target != null
					&& ((GameNpc) target).isStandPlayer == 0) {

				// Boarding moves 4 px for frames 0 to 6 (28 px), then frame 7 turns to faceDir and
				// calls standNpcOn. frameCount ends at 8, so later updates do nothing here.
				if (this.frameCount < 7) {
					move(4);
					frameCount++;
					return;
				} else if (frameCount == 7) {

					if (faceDir == 3) {
						setAction((byte) 1, (byte) -1, false);
					} else {
						setAction(faceDir, (byte) -1, false);
					}
					setActorDir(faceDir);
					((GameNpc) target).standNpcOn();
					frameCount++;
					return;
				}
			} else if (target != null
					&& ((GameNpc) target).isStandPlayer == 2) {
				// Leaving starts from frameCount 8. That frame only resets state 7 (setState 7
				// keeps frameCount), then frames 7 down to 1 move 4 px each. At 0, the raft and
				// player targets are cleared and the player goes idle.
				if (this.frameCount < 8
						&& this.frameCount > 0) {
					move(4);
					frameCount--;
					return;
				} else if (this.frameCount == 8) {
					setState((byte) 7, faceDir);
					frameCount--;
					return;
				} else {
					((GameNpc) target).isStandPlayer = 0;
					((GameNpc) target).setTarget(null);
					this.setTarget(null);
					setState((byte) 0, faceDir);
					return;
				}
			}
			break;
		// After 16 spin frames the player is placed on the doorId NPC, rounded down to a multiple
		// of getProp(2): actorX 170 with 16 gives 160. It then faces that NPC's playerDirection
		// and moves 32 pixels with moveDistance, which skips grid snapping. A room loaded by a warp,
		// the console or Continue has doorId -1: the player is placed on door 0.
		case 8:
			if (frameCount >= 16) {
				if (GameWorld.getInstance().doorId < 0)
					GameWorld.getInstance().doorId = 0;
				int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX
						- GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX
						% this.getProp((byte) 2);
				int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY
						- GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY
						% this.getProp((byte) 2);
				this.setPosition(x, y);
				shadowActor.setPosition(x, y);
				setState((byte) 0,
						GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
				moveDistance(32);
				CWACamera.getInstance().setSpeed(8);
				CWACamera.getInstance().setArrive(false);
				return;
			} else {
				if (frameCount % 4 == 3)
					setAction((byte) 1, (byte) -1, false);
				else
					setAction((byte) (frameCount % 4), (byte) -1, false);
				setActorDir((byte) (frameCount % 4));
				frameCount++;
				return;
			}
		// Same 16-frame spin as state 8, but the player is placed on the doorId NPC and passed to
		// state 10 with frameCount still 16. Here doorId is used as it stands.
		case 9:
			if (frameCount >= 16) {
				int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX
						- GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX
						% this.getProp((byte) 2);
				int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY
						- GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY
						% this.getProp((byte) 2);
				this.setPosition(x, y);
				shadowActor.setPosition(x, y);
				setState((byte) 10, faceDir);
				CWACamera.getInstance().setSpeed(8);
				CWACamera.getInstance().setArrive(false);
				return;
			} else {
				if (frameCount % 4 == 3)
					setAction((byte) 1, (byte) -1, false);
				else
					setAction((byte) (frameCount % 4), (byte) -1, false);
				setActorDir((byte) (frameCount % 4));
				frameCount++;
				return;
			}
		// Spins back down from 16 frames, then goes idle facing the door NPC's playerDirection and
		// steps 32 px off it.
		case 10:
			if (frameCount > 0) {
				if (frameCount % 4 == 3)
					setAction((byte) 1, (byte) -1, false);
				else
					setAction((byte) (frameCount % 4), (byte) -1, false);
				setActorDir((byte) (frameCount % 4));
				frameCount--;
				return;
			} else {
				setState((byte) 0,
						GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
				moveDistance(32);
			}
			break;
		default:
		}
	}

	/**
	 * Drives the same spin outside update. Calls 1 to 16 animate and return false; the 17th resets
	 * frameCount and returns true.
	 */
	public boolean playerRotate() {
		if (frameCount < 16) {
			if (frameCount % 4 == 3)
				setAction((byte) 1, (byte) -1, false);
			else
				setAction((byte) (frameCount % 4), (byte) -1, false);
			setActorDir((byte) (frameCount % 4));
			frameCount++;
			return false;
		} else {
			frameCount = 0;
			return true;
		}
	}

	/**
	 * Actions come in groups of three per state: state*3 plus the direction, with direction 3
	 * using the direction-1 action. State 3 facing 2 is action 11, and facing 3 is action 10. The
	 * recursive calls for water return early, so the inner call sets roleState.
	 */
	public void setState(byte state, byte direction) {

		switch (state) {
		case 0:
			if (pokRidePet[2] != 2 && canWater()) {
				setState((byte) 3, direction);
				return;
			} else {
				if (direction == 3) {
					setAction((byte) 1, (byte) -1, false);
				} else {
					setAction(direction, (byte) -1, false);
				}
				setActorDir(direction);
				break;
			}
		case 1:
			if (pokRidePet[2] != 2 && canWater()) {
				setState((byte) 2, direction);
				return;
			} else {
				// Actions below 6 are idle or walk actions. Those switch to the walk action
				// through the overload that takes the direction; otherwise the state*3 formula is
				// used.
				if (getAction() < 6) {
					if (direction == 3) {
						setAction((byte) 4, (byte) -1, direction);
					} else {
						setAction((byte) (direction + 3), (byte) -1, direction);
					}
				} else {
					if (direction == 3) {
						setAction((byte) (state * 3 + 1), (byte) -1, false);
					} else {
						setAction((byte) (state * 3 + direction), (byte) -1,
								false);
					}
					setActorDir(direction);
				}
			}
			break;
		case 2:
			if (canWater()) {
				if (getAction() < 9) {
					if (direction == 3) {
						setAction((byte) (6 + 1), (byte) -1, direction);
					} else {
						setAction((byte) (6 + direction), (byte) -1, direction);
					}
				} else {
					if (direction == 3) {
						setAction((byte) (state * 3 + 1), (byte) -1, false);
					} else {
						setAction((byte) (state * 3 + direction), (byte) -1,
								false);
					}
				}
			} else {

				// Not on water: the action is built from the previous roleState, because roleState
				// is only updated after the switch.
				if (direction == 3) {
					setAction((byte) (roleState * 3 + 1), (byte) -1, false);

				} else {
					setAction((byte) (roleState * 3 + direction), (byte) -1,
							false);
				}
			}
			setActorDir(direction);
			break;
		case 3:
			if (direction == 3) {
				setAction((byte) (state * 3 + 1), (byte) -1, false);
			} else {
				setAction((byte) (state * 3 + direction), (byte) -1, false);
			}
			setActorDir(direction);
			break;
		case 4: {

			// Frozen uses action 12 with frame -2 and clears stepCount.
			setAction((byte) (state * 3), (byte) -2, false);
			setActorDir(direction);
			stepCount = 0;

			break;
		}
		case 5:
			// Saves facing and position into preFaceDir, preX and preY, which the sand branch of
			// update steers by.
			frameCount = 0;
			setPreActorDir(direction);
			setPrePosition(actorX, actorY);
			if (direction == 3) {
				setAction((byte) 1, (byte) -1, false);
			} else {
				setAction((byte) (direction), (byte) -1, false);
			}
			setActorDir(direction);
			break;
		case 6:
			if (direction == 3) {
				setAction((byte) 1, (byte) -1, false);

			} else {
				setAction((byte) (direction), (byte) -1, false);
			}
			setActorDir(direction);
			break;
		case 7:
			if (direction == 3) {
				setAction((byte) 4, (byte) -1, false);

			} else {
				setAction((byte) (3 + direction), (byte) -1, false);
			}
			setActorDir(direction);

			break;
		case 8:

		// States 8 and 9 only reset the spin counter and facing; update picks their actions frame
		// by frame.
		case 9:

			frameCount = 0;
			setActorDir(direction);
			break;
		}
		this.roleState = state;
		// The follower animates only while the player is idle or walking, and is paused in every
		// other state.
		if (roleState == 0 || roleState == 1) {
			if (GameWorld.getInstance().followSp != null) {
				GameWorld.getInstance().followSp.setAction(true);
			}
			return;
		}
		if (GameWorld.getInstance().followSp != null)
			GameWorld.getInstance().followSp.setAction(false);
	}

	/**
	 * True for an owned mount (1) or the mount being ridden (2).
	 */
	public boolean haveRidePet(int rideId) {
		if (pokRidePet[rideId] == 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean canRidePet(int rideId) {
		if (pokHavePet[rideId] == 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Mount 2 may land only when both box corners (+7,+7 and -8,-8) sit on tile 0; every other
	 * mount can always dismount.
	 */
	public boolean canDownPet() {
		if (rideIndex == 2) {
			if (CWAMap.getInstance().getMapTile(0, actorX + 7,
					actorY + 7) != 0
					|| CWAMap.getInstance().getMapTile(0,
							actorX - 8, actorY - 8) != 0)
				return false;
		}
		return true;
	}

	/**
	 * Marks the mount as ridden, swaps to sprite rideId + 1 and sets speed 8 for mounts 0 and 1,
	 * or 4 for the others. setState runs before the speed change, so its water check uses the
	 * previous curProp 0.
	 */
	public void ridePet(int rideId) {
		if (rideId == -1)
			return;

		pokRidePet[rideId] = 2;

		sprite.releaseSprite();
		initSprite(rideId + 1, false);
		this.reCallImage();

		if (isReloading == 1) {
			changeImage(1, 107, true);
		}

		setState((byte) 0, faceDir);

		if ((pokRidePet[rideId] == 2 && rideId == 0)
				|| (pokRidePet[rideId] == 2 && rideId == 1)) {

			setCurProp((byte) 0, (short) 8);
		} else {

			setCurProp((byte) 0, (short) 4);
		}

		// The follower is stopped while flying and restarted by downPet.
		if (pokRidePet[2] == 2) {
			if (GameWorld.getInstance().followSp != null)
				GameWorld.getInstance().followSp.stop();
		}

		moveStep = getCurProp((byte) 0);
		this.rideIndex = rideId;

	}

	/**
	 * Turns every ridden entry (2) back to owned (1), restores body sprite 0 and the follower, and
	 * resets curProp 0 to base property 0.
	 */
	public void downPet() {
		sprite.releaseSprite();
		initSprite(0, false);
		this.reCallImage();

		for (int i = 0; i < pokRidePetMax; i++) {
			if (pokRidePet[i] == 2)
				pokRidePet[i] = 1;
		}
		if (isReloading == 1) {
			changeImage(0, 107, true);
		}
		if (GameWorld.getInstance().followSp != null)
			GameWorld.getInstance().followSp.start();
		setCurProp((byte) 0, getProp((byte) 0));
		rideIndex = -1;
	}

	/**
	 * Image set 1 while any mount is ridden, otherwise 0. Image 107 marks the reloading look and
	 * 100 the normal one (see strip).
	 */
	public void reloading() {
		isReloading = 1;
		boolean isRide = false;
		for (int i = 0; i < pokRidePetMax; i++) {
			if (pokRidePet[i] == 2) {
				isRide = true;
				break;
			}
		}
		if (isRide)
			changeImage(1, 107, true);
		else
			changeImage(0, 107, true);
	}

	public void strip() {
		isReloading = 0;
		boolean isRide = false;
		for (int i = 0; i < pokRidePetMax; i++) {
			if (pokRidePet[i] == 2) {
				isRide = true;
				break;
			}
		}
		if (isRide)
			changeImage(1, 100, true);
		else
			changeImage(0, 100, true);
	}

	/**
	 * Returns the index of the first visible NPC in reach one curProp-0 step ahead that is a
	 * talkable type: actorType 0, npcType 1 or 18, and sprite index at or below 85 or in the
	 * listed set. It returns -1 otherwise. It shows bubble 13 40 px above that NPC, and enemies
	 * touched along the way are passed to checkSignEnemy.
	 */
	public short checkTalkNpc() {
		for (short i = 0; i < GameWorld.getInstance().npc.length; i++) {
			if (!GameWorld.getInstance().npc[i].isVisible())
				continue;

			if ((GameWorld.getInstance().npc[i].sprite.sprIndex <= 85
					|| GameWorld.getInstance().npc[i].sprite.sprIndex == 226
					|| GameWorld.getInstance().npc[i].sprite.sprIndex == 92
					|| GameWorld.getInstance().npc[i].sprite.sprIndex == 102 || GameWorld
					.getInstance().npc[i].sprite.sprIndex == 137)
					&& GameWorld.getInstance().npc[i].actorType == 0
					&& (GameWorld.getInstance().npc[i].npcType == 1 || GameWorld
							.getInstance().npc[i].npcType == 18)) {
				if (canCollNpc(GameWorld.getInstance().npc[i],
						sprite.getbeattData(),
						GameWorld.getInstance().npc[i].sprite.getbeattData())) {
					// bqType 0 stops the NPC's own bubble sprite. bqType 1 stops the task marker
					// aimed at this NPC. Any other type stops the smilies animation if one is set.
					if (GameWorld.getInstance().npc[i].getBqType() == 0) {
						GameWorld.getInstance().initBq((byte) 13,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY - 40,
								GameWorld.getInstance().npc[i]);
						if (GameWorld.getInstance().npc[i].bqSprite != null) {
							GameWorld.getInstance().npc[i].bqSprite.stop();
						}
					} else if (GameWorld.getInstance().npc[i].getBqType() == 1) {
						GameWorld.getInstance().initBq((byte) 13,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY - 40,
								GameWorld.getInstance().npc[i]);
						if (GameEvent.taskVector != null
								&& GameEvent.taskVector.size() > 0) {
							for (int j = 0; j < GameEvent.taskVector.size(); j++) {
								if (((CWASprActor) GameEvent.taskVector
										.elementAt(j)).target
										.equals(GameWorld.getInstance().npc[i])) {
									((CWASprActor) GameEvent.taskVector
											.elementAt(j)).stop();
									return i;
								}
							}
						}
					} else {
						GameWorld.getInstance().initBq((byte) 13,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY - 40,
								GameWorld.getInstance().npc[i]);
						if (GameWorld.getInstance().npc[i].smilies != 0) {
							GameWorld.getInstance().npc[i].bqStop();
						}
					}
					return i;
				}
			}

			if (GameWorld.getInstance().npc[i].actorType == 2
					&& canCollNpc(GameWorld.getInstance().npc[i],
							sprite.getbeattData(),
							GameWorld.getInstance().npc[i].sprite
									.getbeattData())) {
				GameWorld.getInstance().checkSignEnemy(i);
			}
		}
		// Nothing talkable: the bubble is removed and the talk flag cleared.
		GameWorld.getInstance().removeBq(1);
		GameEvent.eventTalk = false;
		return -1;
	}

	/**
	 * Targets an item NPC (actorType 3) whose hit box, grown by 16 in entries 2 and 3, touches the
	 * player's next step. It always returns true.
	 */
	public boolean checkCollItem(int itemIndex) {
		switch (GameWorld.getInstance().npc[itemIndex].actorType) {
		case 3:
			short[] item = GameWorld.getInstance().npc[itemIndex].sprite
					.getbeattData();
			short item0 = item[0];
			short item1 = item[1];
			short item2 = (short) (item[2] + 16);
			short item3 = (short) (item[3] + 16);
			if (GameWorld.getInstance().npc[itemIndex].isColl) {
				if (canCollNpc(GameWorld.getInstance().npc[itemIndex], sprite
						.getbeattData(), new short[] { item0, item1, item2,
						item3 }))
					setTarget(GameWorld.getInstance().npc[itemIndex]);
			}
			break;
		}
		return true;
	}

	/**
	 * Returns false when an NPC blocks the step. Many cases also set target for later use by
	 * itemTarget or bombTarget. Types 6 and 7 only clear is_stop, so the scan goes on and can mark
	 * more bombs before returning false.
	 */
	public boolean checkCollNPC() {
		setTarget(null);
		boolean is_stop = true;

		if (npcBomb != null && npcBomb.size() > 0) {
			npcBomb.removeAllElements();

		}

		for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
			checkCollItem(i);

			if (!GameWorld.getInstance().npc[i].isColl)
				continue;
			if (!canCollNpc(GameWorld.getInstance().npc[i],
					sprite.getbeattData(),
					GameWorld.getInstance().npc[i].sprite.getbeattData()))
				continue;

			switch (GameWorld.getInstance().npc[i].actorType) {

			case 0:
				switch (GameWorld.getInstance().npc[i].npcType) {
				case 0:
					return false;
				// Types 4 and 11 block and become the target until they reach state 2.
				case 4:
				case 11:

					if (GameWorld.getInstance().npc[i].getRoleState() != 2
							&& GameWorld.getInstance().npc[i].isVisible()) {

						setTarget(GameWorld.getInstance().npc[i]);
						return false;

					}
					break;
				// Without task flag 6 the NPC is switched to state 1 on layer 2 and the player
				// passes; with it, the NPC blocks and becomes the target.
				case 15:
					if (GameWorld.getInstance().npc[i].getRoleState() != 2) {
						if (taskItem[6]) {
							setTarget(GameWorld.getInstance().npc[i]);

							return false;
						} else {
							GameWorld.getInstance().npc[i]
									.setState((byte) 1);
							GameWorld.getInstance().world.changeActorLayer(
									GameWorld.getInstance().npc[i], 2);

						}
					}
					break;
				// Riding mount 3 clears the NPC immediately. Otherwise, with badge row 1, only the
				// first type 7 NPC is marked with tip 30, and the step is blocked either way.
				case 7:
					if (GameWorld.getInstance().npc[i].getRoleState() != 2) {
						if (pokRidePet[3] == 2) {
							GameWorld.getInstance().npc[i]
									.setState((byte) 1);
							GameWorld.getInstance().world.changeActorLayer(
									GameWorld.getInstance().npc[i], 2);

						} else {
							if (pokBadge[1][0] == 2) {
								this.setTarget(GameWorld.getInstance().npc[i]);
								if (this.npcBomb == null)
									this.npcBomb = new Vector();
								if (this.npcBomb.size() <= 0) {
									this.npcBomb
											.addElement(GameWorld.getInstance().npc[i]);
									GameWorld.getInstance().npc[i]
											.initTip(30);
								}
							}
							is_stop = false;
						}
					}
					break;

				// Always blocks until state 2; badge row 5 only decides whether it becomes the
				// target.
				case 5:
					if (GameWorld.getInstance().npc[i].getRoleState() != 2) {
						if (this.pokBadge[5][0] == 2)
							setTarget(GameWorld.getInstance().npc[i]);
						return false;
					}
					break;
				// Like type 7, but with badge row 2 and tip 20, and every touched NPC is added to
				// npcBomb.
				case 6:
					if (GameWorld.getInstance().npc[i].getRoleState() != 2) {
						if (pokRidePet[3] == 2) {
							GameWorld.getInstance().npc[i]
									.setState((byte) 1);
							GameWorld.getInstance().world.changeActorLayer(
									GameWorld.getInstance().npc[i], 2);

						} else {
							if (pokBadge[2][0] == 2) {
								this.setTarget(GameWorld.getInstance().npc[i]);
								if (this.npcBomb == null)
									this.npcBomb = new Vector();
								this.npcBomb
										.addElement(GameWorld.getInstance().npc[i]);
								GameWorld.getInstance().npc[i]
										.initTip(20);
							}
							is_stop = false;
						}
					}
					break;
				// Boards the raft only on a non-water, non-blocking tile and only when moving
				// vertically; type 9 below needs horizontal movement. Both link the player and the
				// NPC as each other's target, for the raft branch of update.
				case 10:

					if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 2
							|| CWAMap.getInstance().getMapTile(0, actorX,
									actorY) == 1) {
						return false;
					}

					if (faceDir == 0 || faceDir == 2) {

						frameCount = 0;
						setState((byte) 7, faceDir);
						GameWorld.getInstance().npc[i].setTarget(this);
						setTarget(GameWorld.getInstance().npc[i]);
						return false;
					}
					break;
				case 9:

					if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 2
							|| CWAMap.getInstance().getMapTile(0, actorX,
									actorY) == 1) {
						return false;
					}

					if (faceDir == 3 || faceDir == 1) {

						frameCount = 0;
						setState((byte) 7, faceDir);
						GameWorld.getInstance().npc[i].setTarget(this);
						setTarget(GameWorld.getInstance().npc[i]);
						return false;

					}
					break;
				// Becomes the target without blocking; bombTarget leaves its state unchanged.
				case 16:
					setTarget(GameWorld.getInstance().npc[i]);
					break;
				// The NPC is set to state 1 with the player's direction, unless its target's
				// fullLaserArea exceeds laserArea, or another collidable npcType 8 or 11 overlaps
				// its box shifted 8 pixels along faceDir. The player is blocked this frame either
				// way.
				case 8:
					if (GameWorld.getInstance().npc[i].isVisible()) {
						if (GameWorld.getInstance().npc[i].target != null
								&& ((GameNpc) GameWorld.getInstance().npc[i].target).fullLaserArea > ((GameNpc) GameWorld.getInstance().npc[i].target).laserArea)
							return false;
						for (int j = 0; j < GameWorld.getInstance().npc.length; j++) {
							if (GameWorld.getInstance().npc[j].isColl
									&& !GameWorld.getInstance().npc[j]
											.equals(GameWorld.getInstance().npc[i])
									&& GameWorld.getInstance().npc[j].actorType == 0
									&& (GameWorld.getInstance().npc[j].npcType == 8 || GameWorld
											.getInstance().npc[j].npcType == 11)) {
								switch (this.faceDir) {
								case 0:
									if (CWATools
											.isCollides(
													GameWorld
															.getInstance().npc[i]
															.getActorX(),
													GameWorld
															.getInstance().npc[i]
															.getActorY()
															+ 8,
													GameWorld
															.getInstance().npc[j]
															.getActorX(),
													GameWorld
															.getInstance().npc[j]
															.getActorY(),
													GameWorld
															.getInstance().npc[i].sprite
															.getbeattData(),
													GameWorld
															.getInstance().npc[j].sprite
															.getbeattData())) {
										return false;
									}
									break;
								case 1:
									if (CWATools
											.isCollides(
													GameWorld
															.getInstance().npc[i]
															.getActorX() + 8,
													GameWorld
															.getInstance().npc[i]
															.getActorY(),
													GameWorld
															.getInstance().npc[j]
															.getActorX(),
													GameWorld
															.getInstance().npc[j]
															.getActorY(),
													GameWorld
															.getInstance().npc[i].sprite
															.getbeattData(),
													GameWorld
															.getInstance().npc[j].sprite
															.getbeattData())) {
										return false;
									}
									break;

								case 2:
									if (CWATools
											.isCollides(
													GameWorld
															.getInstance().npc[i]
															.getActorX(),
													GameWorld
															.getInstance().npc[i]
															.getActorY() - 8,
													GameWorld
															.getInstance().npc[j]
															.getActorX(),
													GameWorld
															.getInstance().npc[j]
															.getActorY(),
													GameWorld
															.getInstance().npc[i].sprite
															.getbeattData(),
													GameWorld
															.getInstance().npc[j].sprite
															.getbeattData())) {
										return false;
									}
									break;
								case 3:
									if (CWATools
											.isCollides(
													GameWorld
															.getInstance().npc[i]
															.getActorX() - 8,
													GameWorld
															.getInstance().npc[i]
															.getActorY(),
													GameWorld
															.getInstance().npc[j]
															.getActorX(),
													GameWorld
															.getInstance().npc[j]
															.getActorY(),
													GameWorld
															.getInstance().npc[i].sprite
															.getbeattData(),
													GameWorld
															.getInstance().npc[j].sprite
															.getbeattData())) {
										return false;
									}
									break;
								}
							}
						}
						GameWorld.getInstance().npc[i].setState((byte) 1);
						GameWorld.getInstance().npc[i].setActorDir(faceDir);
						return false;
					}
					break;
				case 14:
					return false;
				}
				break;
			// Type 1 NPCs block only for npcType 3; item NPCs (actorType 3) always block.
			case 1:
				switch (GameWorld.getInstance().npc[i].npcType) {
				case 3:
					return false;
				}
				break;
			case 3:
				return false;
			}
		}

		return is_stop;
	}

	/**
	 * Checks the 16x16 box from actorX-8 to actorX+7 at one moveStep past the leading edge, at
	 * both corners and the centre. If only one corner is blocked, tileWork side-steps toward the
	 * open one at curProp 1. Facing 2 at 100,100 with step 4, it probes 92,88, 107,88 and 100,88;
	 * if 92,88 is blocked, it moves right.
	 */
	public boolean checkCollMap() {
		moveStep = getCurProp((byte) 0);
		int x1 = actorX - 8;
		int y1 = actorY - 8;
		int x2 = actorX + 7;
		int y2 = actorY + 7;
		byte[] val = { -1, -1, -1, -1, -1 };
		// when no side step is found, each direction falls through to the next check
		switch (faceDir) {
		case 2:
			if (CWAMap.getInstance().isMapBorder(actorX, y1 - moveStep)) {
				return false;
			}
			val[0] = CWAMap.getInstance().getMapTile(0, x1, y1 - moveStep);
			val[1] = CWAMap.getInstance().getMapTile(0, x2, y1 - moveStep);
			val[2] = CWAMap.getInstance().getMapTile(0, actorX, y1 - moveStep);
			// Both corners blocked: on a slide tile the step is refused. Otherwise the tiles 16 px
			// to either side are compared to find a way around.
			if (!canMove(val[0]) && !canMove(val[1])) {
				if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 3) {
					return false;
				}
				val[0] = CWAMap.getInstance().getMapTile(0, actorX
						- 16, y1 - moveStep);
				val[1] = CWAMap.getInstance().getMapTile(0, actorX
						+ 16, y1 - moveStep);

				val[3] = CWAMap.getInstance()
						.getMapTile(0, actorX - 16, actorY);
				val[4] = CWAMap.getInstance()
						.getMapTile(0, actorX + 16, actorY);

				moveStep = getCurProp((byte) 1);
				if (!canMove(val[0])) {
					return tileWork(val[1], (byte) 1);
				}
				if (!canMove(val[1])) {
					return tileWork(val[0], (byte) 3);
				}

				if (canMove(val[4])) {
					return tileWork(val[1], (byte) 1);
				}

				if (canMove(val[3])) {
					return tileWork(val[0], (byte) 3);
				}
			} else {
				if (!canMove(val[0])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[1], (byte) 1);
				} else if (!canMove(val[1])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[0], (byte) 3);
				}
				return tileWork(val[2], (byte) 2);
			}
		case 0:
			if (CWAMap.getInstance().isMapBorder(actorX, y2 + moveStep)) {
				return false;
			}
			val[0] = CWAMap.getInstance().getMapTile(0, x1, y2 + moveStep);
			val[1] = CWAMap.getInstance().getMapTile(0, x2, y2 + moveStep);
			val[2] = CWAMap.getInstance().getMapTile(0, actorX, y2 + moveStep);
			if (!canMove(val[0]) && !canMove(val[1])) {
				if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 3) {
					return false;
				}
				val[0] = CWAMap.getInstance().getMapTile(0, x1
						- 16, y2 + moveStep);
				val[1] = CWAMap.getInstance().getMapTile(0, x2
						+ 16, y2 + moveStep);

				val[3] = CWAMap.getInstance()
						.getMapTile(0, actorX - 16, actorY);
				val[4] = CWAMap.getInstance()
						.getMapTile(0, actorX + 16, actorY);

				moveStep = getCurProp((byte) 1);
				if (!canMove(val[0])) {
					return tileWork(val[1], (byte) 1);
				}
				if (!canMove(val[1])) {
					return tileWork(val[0], (byte) 3);
				}

				if (canMove(val[4])) {
					return tileWork(val[1], (byte) 1);
				}

				if (canMove(val[3])) {
					return tileWork(val[0], (byte) 3);
				}
			} else {
				if (!canMove(val[0])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[1], (byte) 1);
				} else if (!canMove(val[1])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[0], (byte) 3);
				}
				return tileWork(val[2], (byte) 0);
			}
		case 3:
			if (CWAMap.getInstance().isMapBorder(x1 - moveStep, actorY)) {
				return false;
			}
			val[0] = CWAMap.getInstance().getMapTile(0, x1 - moveStep, y1);
			val[1] = CWAMap.getInstance().getMapTile(0, x1 - moveStep, y2);
			val[2] = CWAMap.getInstance().getMapTile(0, x1 - moveStep, actorY);
			if (!canMove(val[0]) && !canMove(val[1])) {
				if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 3) {
					return false;
				}
				val[0] = CWAMap.getInstance().getMapTile(0, x1 - moveStep,
						y1 - 16);
				val[1] = CWAMap.getInstance().getMapTile(0, x1 - moveStep,
						y2 + 16);

				val[3] = CWAMap.getInstance()
						.getMapTile(0, actorX, actorY - 16);
				val[4] = CWAMap.getInstance()
						.getMapTile(0, actorX, actorY + 16);
				moveStep = getCurProp((byte) 1);
				if (!canMove(val[0])) {
					return tileWork(val[1], (byte) 0);
				}
				if (!canMove(val[1])) {
					return tileWork(val[0], (byte) 2);
				}

				if (canMove(val[4])) {
					return tileWork(val[1], (byte) 0);
				}

				if (canMove(val[3])) {
					return tileWork(val[0], (byte) 2);
				}
			} else {
				if (!canMove(val[0])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[1], (byte) 0);
				} else if (!canMove(val[1])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[0], (byte) 2);
				}
				return tileWork(val[2], (byte) 3);
			}
		case 1:
			if (CWAMap.getInstance().isMapBorder(x2 + moveStep, actorY)) {
				return false;
			}
			val[0] = CWAMap.getInstance().getMapTile(0, x2 + moveStep, y1);
			val[1] = CWAMap.getInstance().getMapTile(0, x2 + moveStep, y2);
			val[2] = CWAMap.getInstance().getMapTile(0, x2 + moveStep, actorY);
			if (!canMove(val[0]) && !canMove(val[1])) {
				if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 3) {
					return false;
				}
				val[0] = CWAMap.getInstance().getMapTile(0, x2 + moveStep,
						y1 - 16);
				val[1] = CWAMap.getInstance().getMapTile(0, x2 + moveStep,
						y2 + 16);

				val[3] = CWAMap.getInstance()
						.getMapTile(0, actorX, actorY - 16);
				val[4] = CWAMap.getInstance()
						.getMapTile(0, actorX, actorY + 16);
				moveStep = getCurProp((byte) 1);
				if (!canMove(val[0])) {
					return tileWork(val[1], (byte) 0);
				}
				if (!canMove(val[1])) {
					return tileWork(val[0], (byte) 2);
				}

				if (canMove(val[4])) {
					return tileWork(val[1], (byte) 0);
				}

				if (canMove(val[3])) {
					return tileWork(val[0], (byte) 2);
				}
			} else {
				if (!canMove(val[0])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[1], (byte) 0);
				} else if (!canMove(val[1])) {
					moveStep = getCurProp((byte) 1);
					return tileWork(val[0], (byte) 2);
				}
				return tileWork(val[2], (byte) 1);
			}
			break;
		default:
			return true;

		}
		return true;

	}

	/**
	 * Tile 1 always blocks and tile 2 needs badge row 3. Every other value passes, including -1
	 * and slide tile 3.
	 */
	public boolean canMove(byte tileId) {
		switch (tileId) {
		case 1:
			return false;
		case 2:
			if (pokBadge[3][0] == 2) {
				return true;
			} else {
				return false;
			}

		default:

		}
		return true;

	}

	/**
	 * Moves the player box curProp 0 along faceDir and tests it against the NPC box. For npcType
	 * 14, canLarse uses the NPC's extended box; a null NPC box never collides.
	 */
	public boolean canCollNpc(GameNpc npc, short playerData[], short npcData[]) {
		if (npcData == null)
			return false;
		switch (faceDir) {
		case 0:
			if (npc.npcType == 14) {
				return canLarse(npc, npcData, playerData, actorX, actorY
						+ getCurProp((byte) 0));
			} else {
				if (CWATools.isCollides(actorX,
						actorY + getCurProp((byte) 0), npc.actorX, npc.actorY,
						playerData, npcData)) {
					return true;
				}
			}
			break;

		case 1:
			if (npc.npcType == 14) {
				return canLarse(npc, npcData, playerData, actorX
						+ getCurProp((byte) 0), actorY);
			} else {
				if (CWATools.isCollides(actorX
						+ getCurProp((byte) 0), actorY, npc.actorX, npc.actorY,
						playerData, npcData)) {
					return true;
				}
			}
			break;
		case 2:
			if (npc.npcType == 14) {
				return canLarse(npc, npcData, playerData, actorX, actorY
						- getCurProp((byte) 0));
			} else {
				if (CWATools.isCollides(actorX,
						actorY - getCurProp((byte) 0), npc.actorX, npc.actorY,
						playerData, npcData)) {
					return true;
				}
			}
			break;
		case 3:
			if (npc.npcType == 14) {
				return canLarse(npc, npcData, playerData, actorX
						- getCurProp((byte) 0), actorY);
			} else {
				if (CWATools.isCollides(actorX
						- getCurProp((byte) 0), actorY, npc.actorX, npc.actorY,
						playerData, npcData)) {
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Grows the NPC box by laserArea*16 in the direction of its action: 0 grows down, 1 right, 2
	 * up (top moved up, height grown), 3 left. With laserArea 3, a facing-2 box reaches 48 px
	 * higher.
	 */
	public boolean canLarse(GameNpc npc, short data[], short playerData[],
			int x, int y) {

		switch (npc.getAction()) {
		case 0:
			if (CWATools.isCollides(npc.actorX + data[0], npc.actorY + data[1],
					data[2], data[3] + npc.laserArea * 16, x, y,
					playerData)) {
				return true;
			}
			break;
		case 1:
			if (CWATools.isCollides(npc.actorX + data[0], npc.actorY + data[1],
					data[2] + npc.laserArea * 16, data[3], x, y,
					playerData)) {
				return true;
			}
			break;
		case 2:
			if (CWATools.isCollides(npc.actorX + data[0], npc.actorY + data[1]
					- npc.laserArea * 16, data[2], data[3]
					+ npc.laserArea * 16, x, y, playerData)) {
				return true;
			}
			break;
		case 3:
			if (CWATools.isCollides(npc.actorX + data[0]
					- npc.laserArea * 16, npc.actorY + data[1], data[2]
					+ npc.laserArea * 16, data[3], x, y, playerData)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * True only while standing on slide tile 3 with a passable tile a full 16 px ahead; otherwise
	 * the slide in update ends.
	 */
	public boolean canSlide() {
		boolean res = true;
		switch (faceDir) {
		case 0:
			res = canMove(CWAMap.getInstance().getMapTile(0, actorX,
					actorY + 16));
			break;
		case 1:
			res = canMove(CWAMap.getInstance().getMapTile(0,
					actorX + 16, actorY));
			break;
		case 2:
			res = canMove(CWAMap.getInstance().getMapTile(0, actorX,
					actorY - 16));
			break;
		case 3:
			res = canMove(CWAMap.getInstance().getMapTile(0,
					actorX - 16, actorY));
			break;
		}
		if (res
				&& CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
			return false;
		}
		return res;
	}

	/**
	 * True only while standing on water tile 2 with a passable tile one curProp-0 step ahead.
	 */
	public boolean canWater() {
		boolean res = true;
		switch (faceDir) {
		case 0:
			res = canMove(CWAMap.getInstance().getMapTile(0, actorX,
					actorY + getCurProp((byte) 0)));
			break;
		case 1:
			res = canMove(CWAMap.getInstance().getMapTile(0,
					actorX + getCurProp((byte) 0), actorY));
			break;
		case 2:
			res = canMove(CWAMap.getInstance().getMapTile(0, actorX,
					actorY - getCurProp((byte) 0)));
			break;
		case 3:
			res = canMove(CWAMap.getInstance().getMapTile(0,
					actorX - getCurProp((byte) 0), actorY));
			break;
		}
		if (res && CWAMap.getInstance().getMapTile(0, actorX, actorY) != 2) {
			return false;
		}
		return res;
	}

	/**
	 * Picks the move state for the tile being entered and records the old facing in preFaceDir.
	 * Tile 0 or -1 walks and 2 swims (if badge row 3 allows), while 3 slides. Tile 1 blocks, but
	 * from water it switches to swimming in the new direction.
	 */
	public boolean tileWork(byte tileId, byte direction) {
		preFaceDir = faceDir;
		switch (tileId) {
		case -1:
		case 0:
			setState((byte) 1, direction);
			break;
		case 1:
			// The assignment reuses tileId for the tile under the player, not the one ahead.
			if ((tileId = CWAMap.getInstance().getMapTile(0, actorX, actorY)) == 2) {
				setState((byte) 2, direction);
			}
			return false;
		case 2:
			if (canMove((byte) 2))
				setState((byte) 2, direction);
			else
				return false;
			break;
		case 3:
			setState((byte) 6, direction);
			break;
		}
		return true;
	}

	/**
	 * Reads the centre tile just past the leading edge with the current moveStep, then sets moveStep
	 * to getCurProp(1) before tileWork. Mount 2 skips the check.
	 */
	public boolean canMoveState(byte direction) {

		if (pokRidePet[2] == 2)
			return true;

		int x1 = actorX - 8;
		int y1 = actorY - 8;
		int x2 = actorX + 7;
		int y2 = actorY + 7;
		byte[] val = { -1, -1, -1, -1, -1 };
		switch (direction) {
		case 0:
			if (CWAMap.getInstance().isMapBorder(actorX, y2 + moveStep)) {
				return false;
			}
			val[2] = CWAMap.getInstance().getMapTile(0, actorX, y2 + moveStep);
			moveStep = getCurProp((byte) 1);
			return tileWork(val[2], direction);

		case 1:
			if (CWAMap.getInstance().isMapBorder(x2 + moveStep, actorY)) {
				return false;
			}
			val[2] = CWAMap.getInstance().getMapTile(0, x2 + moveStep, actorY);
			moveStep = getCurProp((byte) 1);
			return tileWork(val[2], direction);
		case 2:
			if (CWAMap.getInstance().isMapBorder(actorX, y1 - moveStep)) {
				return false;
			}
			val[2] = CWAMap.getInstance().getMapTile(0, actorX, y1 - moveStep);
			moveStep = getCurProp((byte) 1);
			return tileWork(val[2], direction);
		case 3:
			if (CWAMap.getInstance().isMapBorder(x1 - moveStep, actorY)) {
				return false;
			}
			val[2] = CWAMap.getInstance().getMapTile(0, x1 - moveStep, actorY);
			moveStep = getCurProp((byte) 1);
			return tileWork(val[2], direction);
		default:

		}
		return true;

	}

	/**
	 * True when x,y lies within half of dis and dis2 of x2,y2, bounds included. Integer halves
	 * make dis 4 a ±2 window and dis 1 an exact match.
	 */
	public boolean canStop(int x, int y, int x2, int y2, int dis, int dis2) {

		if (x >= x2 - dis / 2 && x <= x2 + dis / 2 && y >= y2 - dis2 / 2
				&& y <= y2 + dis2 / 2)
			return true;

		return false;

	}

	/**
	 * Grid-aware move for idle, walk and swim outside events. The step goes through super.move,
	 * then movePointX or movePointY align the player to the logX/logY cell. Step 4 at 64,100 is
	 * cell 16,25.
	 */
	public void move(int step) {

		if (step <= 0) {
			return;
		}
		
		if (roleState <= 2 && !GameWorld.getInstance()._event.isEventRun()) {

			// Stops when the current cell is within 2 of the target cell and canMoveState accepts,
			// or when it matches exactly. canMoveState runs only if the first test passes, and it
			// can itself change state and moveStep.
			if ((canStop(this.logX, this.logY, this.actorX / step, this.actorY
					/ step, 4, 4) && canMoveState(faceDir))
					|| canStop(this.logX, this.logY, this.actorX / step,
							this.actorY / step, 1, 1)) {

				if (roleState == 2) {
					setState((byte) 3, faceDir);
				} else {
					setState((byte) 0, faceDir);
				}
				return;

			} else {
				super.move(step);
				// super.move may turn the actor, so the facing saved in preFaceDir by tileWork is
				// restored.
				setActorDir(preFaceDir);
				switch (faceDir) {
				case 0:
				case 2:
					// Once y is aligned to the target row, the player turns toward the target
					// column and keeps walking or swimming. Otherwise a blocked tile or NPC ahead
					// stops it.
					if (movePointY(step, this.logY * step)) {
						byte x_face = faceDir;
						if (this.logX * step > this.actorX) {
							x_face = 1;
						} else if (this.logX * step < this.actorX) {
							x_face = 3;
						}

						if (roleState == 2) {
							setState((byte) 2, x_face);
							break;
						} else if (roleState == 1) {
							setState((byte) 1, x_face);
						}
						return;

					} else if (!canMoveState(faceDir) || !checkCollNPC()) {
						if (roleState == 2) {
							setState((byte) 3, faceDir);
						} else {
							setState((byte) 0, faceDir);
						}
						return;
					}
					break;
				case 1:
				case 3:
					if (movePointX(step, this.logX * step)) {
						byte y_face = faceDir;
						if (this.logY * step < this.actorY) {
							y_face = 2;
						} else if (this.logY * step > this.actorY) {
							y_face = 0;
						}
						if (roleState == 2) {
							setState((byte) 2, y_face);
							break;
						} else if (roleState == 1) {
							setState((byte) 1, y_face);
						}
						return;

					} else if (!canMoveState(faceDir) || !checkCollNPC()) {
						if (roleState == 2) {
							setState((byte) 3, faceDir);
						} else {
							setState((byte) 0, faceDir);
						}

					}
					break;
				}
				return;
			}

		} else {
			super.move(step);
		}
	}

	/**
	 * Moves without the grid snapping or state checks of move(), for scripted door exits.
	 */
	public void moveDistance(int step) {

		super.move(step);

	}

	/**
	 * Opens the chest NPC in target; state 1 means it was already opened. npcType 0 opens freely.
	 * npcType 1 needs one of material 17, which is removed. The item name comes from DataBase 4
	 * for type 0 items and DataBase 3 for type 2.
	 */
	public void itemTarget() {

		if (((GameNpc) target).getRoleState() == 1) {
			GameWorld.getInstance()._gui.closeItemTips();
			GameWorld.getInstance()._gui.boxItemTips("此宝箱已空");
			return;
		}

		if (((GameNpc) target).npcType == 0) {

			((GameNpc) target).setState((byte) 1);
			if (canAddItem(((GameNpc) target).itemId,
					((GameNpc) target).itemNum,
					(byte) ((GameNpc) target).itemType)) {
				addItem(((GameNpc) target).itemId,
						((GameNpc) target).itemNum,
						(byte) ((GameNpc) target).itemType);
				String itemName = null;
				if (((GameNpc) target).itemType == 0) {
					itemName = CWACommon.STR(CWADataManager.DataBase[4][((GameNpc) target).itemId][0]);
				} else if (((GameNpc) target).itemType == 2) {
					itemName = CWACommon.STR(CWADataManager.DataBase[3][((GameNpc) target).itemId][0]);
				}
				GameWorld.getInstance()._gui.boxItemTips("获得: "
						+ itemName, ((GameNpc) target).itemNum);
			} else {
				GameWorld.getInstance()._gui.boxTips();
			}
			setState((byte) 0, faceDir);
		} else if (((GameNpc) target).npcType == 1) {
			if (canRemoveItem(17, 1, (byte) 2)) {
				((GameNpc) target).setState((byte) 1);
				removeItem(17, 1, (byte) 2);
				if (canAddItem(((GameNpc) target).itemId,
						((GameNpc) target).itemNum,
						(byte) ((GameNpc) target).itemType)) {
					addItem(((GameNpc) target).itemId,
							((GameNpc) target).itemNum,
							(byte) ((GameNpc) target).itemType);
					String itemName = null;
					if (((GameNpc) target).itemType == 0) {
						itemName = CWACommon.STR(CWADataManager.DataBase[4][((GameNpc) target).itemId][0]);
					} else if (((GameNpc) target).itemType == 2) {
						itemName = CWACommon.STR(CWADataManager.DataBase[3][((GameNpc) target).itemId][0]);
					}
					GameWorld.getInstance()._gui.boxItemTips("获得: "
							+ itemName, ((GameNpc) target).itemNum);
				} else {
					GameWorld.getInstance()._gui.boxTips();
				}
			} else {
				GameWorld.getInstance()._gui.boxKeyTips();
			}
			setState((byte) 0, faceDir);
		}
	}

	/**
	 * Acts only when the target is idle: it starts talk and sets the target, or every NPC marked
	 * in npcBomb, to state 1, then clears npcBomb. npcType 16 is left as it is.
	 */
	public boolean bombTarget() {
		if (target == null)
			return false;

		if (((GameNpc) target).getRoleState() == 0) {

			GameEvent.begainTalk = true;
			if (((GameNpc) target).npcType == 7
					|| ((GameNpc) target).npcType == 6) {

				if (this.npcBomb != null) {
					for (int i = 0; i < this.npcBomb.size(); i++) {
						GameNpc npc = (GameNpc) this.npcBomb.elementAt(i);
						npc.setState((byte) 1);
						npc.tipStop();
					}
					this.npcBomb.removeAllElements();
					this.npcBomb = null;
				}
			} else if (((GameNpc) target).npcType != 16) {
				((GameNpc) target).setState((byte) 1);
			}
			return true;
		}
		return false;
	}

	/**
	 * An existing record accepts more while its count is below 99, whatever the amount, because
	 * addStackItem clamps (98 plus 10 ends at 99). A new record needs itemNum of 99 or less.
	 */
	private static boolean canStackItem(int itemId, int itemNum, Vector v) {
		for (int i = 0; i < v.size(); i++) {
			int item[] = (int[]) v.elementAt(i);
			if (item[0] == itemId) {
				if (item[1] < itemMax) {
					return true;
				} else {
					return false;
				}
			}
		}
		if (itemNum > itemMax) {
			return false;
		}
		return true;
	}

	/**
	 * A missing record counts as not enough.
	 */
	private static boolean hasEnoughItem(int itemId, int itemNum, Vector v) {
		for (int i = 0; i < v.size(); i++) {
			int item[] = (int[]) v.elementAt(i);
			if (item[0] == itemId) {
				if (item[1] - itemNum >= 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Runs only after buying material id 12 or higher. It queues each party pet that has an
	 * evolution (column 19 not -1) and meets its level and material needs. The material id is
	 * column 20 plus 12, and the count is column 21. evoleData keeps only the last queued pet.
	 */
	public void buyItemEvloe(int itemId, Vector v) {
		if (v.equals(pokMatertal)) {
			if (itemId >= 12) {
				for (int i = 0; i < pokPetSize; i++) {
					short evole = CWADataManager.getDataBase((byte) 0,
							(short) pokPet[i].getPetId(), (byte) 19);
					if (evole == -1)
						continue;
					short num = CWADataManager.getDataBase((byte) 0,
							(short) pokPet[i].getPetId(), (byte) 21);
					int item = CWADataManager
							.getDataBase((byte) 0,
									(short) pokPet[i].getPetId(), (byte) 20) + 12;

					if (pokPet[i].canEvolution() > 0
							&& pokPet[i].getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager
									.getDataBase((byte) 0, evole, (byte) 2) - 1]) {
						if (getInstance().getItemNum(item, (byte) 2) >= num) {

							if (GameWorld.vectorEvole == null) {
								GameWorld.vectorEvole = new Vector();
							}
							int petData[] = {
									pokPet[i].getPetId(),
									CWADataManager.DataBase[0][pokPet[i]
											.getPetId()][0] };
							GameWorld.vectorEvole.addElement(petData);
							GameWorld.evoleData[0] = (byte) pokPet[i]
									.getLevel();
							GameWorld.evoleData[1] = (byte) pokPet[i].getPetId();

							GameWorld.tipEvole = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when it added to an existing record (clamped at 99). It returns false after
	 * appending a new {id, num, 0} record, so false here does not mean failure.
	 */
	private static boolean addStackItem(int itemId, int itemNum, Vector v) {
		for (int i = 0; i < v.size(); i++) {
			int item[] = (int[]) v.elementAt(i);
			if (item[0] == itemId) {
				item[1] += itemNum;
				if (item[1] >= itemMax) {
					item[1] = itemMax;
				}
				return true;
			}
		}
		v.addElement(new int[] { itemId, itemNum, 0 });
		return false;
	}

	/**
	 * The count may drop below zero, so callers check hasEnoughItem first, as itemTarget does.
	 * Records with flag 1 stay when empty.
	 */
	private static boolean removeStackItem(int itemId, int itemNum, Vector v) {
		for (int i = 0; i < v.size(); i++) {
			int item[] = (int[]) v.elementAt(i);
			if (item[0] == itemId) {
				item[1] -= itemNum;
				if (item[1] <= 0 && item[2] == 0) {
					v.removeElementAt(i);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * True if any party pet other than itemIndex can still battle.
	 */
	public boolean canRemovePok(int itemIndex) {
		int pokNum = 0;
		for (int i = 0; i < pokPetSize; i++) {
			if (i == itemIndex)
				continue;
			if (pokPet[i].canBattle())
				pokNum++;
		}
		if (pokNum > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Type 0 items go to pokBall when DataBase[4] column 5 is 0, otherwise to pokConsumable. Type
	 * 2 ids below 12 are amulets, each held once; other types are refused.
	 */
	public boolean canAddItem(int itemId, int itemNum, byte type) {
		switch (type) {
		case 0:
			if (CWADataManager.DataBase[4][itemId][5] == 0) {
				return canStackItem(itemId, itemNum, pokBall);
			}
			return canStackItem(itemId, itemNum, pokConsumable);
		case 2:
			if (itemId >= 12) {
				return canStackItem(itemId, itemNum, pokMatertal);
			}
			return canAddPokAmulet(itemId);
		default:
			return false;
		}
	}

	public boolean canRemoveItem(int itemId, int itemNum, byte type) {
		switch (type) {
		case 0:
			if (CWADataManager.DataBase[4][itemId][5] == 0) {
				return hasEnoughItem(itemId, itemNum, pokBall);
			}
			return hasEnoughItem(itemId, itemNum, pokConsumable);
		case 2:
			// Type 2 always checks materials, even for ids below 12.
			return hasEnoughItem(itemId, itemNum, pokMatertal);
		default:
			return false;
		}
	}

	public boolean addItem(int itemId, int itemNum, byte type) {
		switch (type) {
		case 0:
			if (CWADataManager.DataBase[4][itemId][5] == 0) {
				return addStackItem(itemId, itemNum, pokBall);
			}
			return addStackItem(itemId, itemNum, pokConsumable);
		case 2:
			if (itemId >= 12) {
				// One unit of id 17 adds five, so itemNum 2 adds 10.
				if(itemId == 17){
					return addStackItem(itemId, itemNum * 5, pokMatertal);
				}
				return addStackItem(itemId, itemNum, pokMatertal);
			}
			return addPokAmulet(itemId);
		default:
			return false;
		}
	}

	public boolean removeItem(int itemId, int itemNum, byte type) {
		switch (type) {
		case 0:
			if (CWADataManager.DataBase[4][itemId][5] == 0) {
				return removeStackItem(itemId, itemNum, pokBall);
			}
			return removeStackItem(itemId, itemNum, pokConsumable);
		case 2:
			return removeStackItem(itemId, itemNum, pokMatertal);
		default:
			return false;
		}
	}

	/**
	 * 0 when the record is missing or the type is neither 0 nor 2.
	 */
	public int getItemNum(int itemId, byte type) {
		int item[];
		switch (type) {
		case 0:

			if (CWADataManager.DataBase[4][itemId][5] == 0) {
				for (int i = 0; i < pokBall.size(); i++) {
					item = (int[]) pokBall.elementAt(i);
					if (item[0] == itemId) {
						return item[1];
					}
				}
			} else {
				for (int i = 0; i < pokConsumable.size(); i++) {
					item = (int[]) pokConsumable.elementAt(i);
					if (item[0] == itemId) {
						return item[1];
					}
				}
			}
			return 0;
		case 2:
			for (int i = 0; i < pokMatertal.size(); i++) {
				item = (int[]) pokMatertal.elementAt(i);
				if (item[0] == itemId) {
					return item[1];
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Lists balls and consumables whose DataBase[4] column 4 is 0.
	 */
	public void getSaleArr() {
		if (saleItem == null) {
			saleItem = new Vector();
		} else {
			saleItem.removeAllElements();
		}
		for (int i = 0; i < pokBall.size(); i++) {
			int item[] = (int[]) pokBall.elementAt(i);
			if (CWADataManager.DataBase[4][item[0]][4] == 0)
				saleItem.addElement(item);

		}
		for (int i = 0; i < pokConsumable.size(); i++) {
			int item[] = (int[]) pokConsumable.elementAt(i);
			if (CWADataManager.DataBase[4][item[0]][4] == 0)
				saleItem.addElement(item);
		}
	}

	/**
	 * Appends without checking for duplicates. Id 0 gets count 0, and ids 1 to 4 also mark mount
	 * id-1 as owned.
	 */
	public boolean addPokSpecial(int itemId) {
		int[] item;
		if (itemId == 0) {
			item = new int[] { itemId, 0, 0 };
		} else {
			item = new int[] { itemId, 1, 0 };
			if (itemId == 1 || itemId == 2 || itemId == 3 || itemId == 4) {
				pokRidePet[itemId - 1] = 1;
			}
		}
		pokSpecial.addElement(item);
		return true;
	}

	/**
	 * Adds to the extra count in slot 2, clamped at 99; a new record keeps the amount as given.
	 */
	public void addPokSpecial(int itemId, int itemNum) {
		for (int i = 0; i < pokSpecial.size(); i++) {
			int special[] = (int[]) pokSpecial.elementAt(i);
			if (special[0] == itemId) {
				special[2] += itemNum;
				if (special[2] >= itemMax) {
					special[2] = itemMax;
				}
				return;
			}
		}
		int[] add = { itemId, 0, itemNum };
		pokSpecial.addElement(add);
	}

	/**
	 * Looks only at the first record. It returns 0 if a mutation id 7, 8 or 9 fits, 1 if it would
	 * pass 99, and -1 otherwise. With {8,0,95} first, adding 4 of id 8 gives 0 and adding 5 gives
	 * 1; with no records, any amount over 99 gives 1.
	 */
	public int canAddPokSpecial(int itemId, int itemNum) {

		int special[] = null;
		if (pokSpecial.size() > 0) {
			special = (int[]) pokSpecial.elementAt(0);
		} else {
			if (itemNum > itemMax)
				return 1;
			return -1;
		}

		if (special[0] == itemId && (itemId == 7 || itemId == 9 || itemId == 8)) {

			if (special[2] + itemNum <= itemMax) {
				return 0;
			}
			return 1;
		}
		return -1;
	}

	/**
	 * For mutation ids, applies the mutation to the pet and uses one count, removing the record
	 * once the count is already 0; only this path returns true. For other ids, the first matching
	 * unused record is flagged in use and false is returned.
	 */
	public boolean openPokSpecial(int itemId, int petIndex) {
		for (int i = 0; i < pokSpecial.size(); i++) {
			int special[] = (int[]) pokSpecial.elementAt(i);
			if (special[0] == itemId && (itemId == 7 || itemId == 9 || itemId == 8)) {
				
				pokPet[petIndex].setMutation((byte) itemId);
				if (special[2] > 0) {
					special[2]--;
					pokSpecial.setElementAt(new int[] { special[0], 0,
							special[2] }, i);
				} else if (special[2] <= 0) {
					pokSpecial.removeElementAt(i);
				}
				return true;
			}
			if (special[0] == itemId && special[1] == 0) {
				pokSpecial.setElementAt(new int[] { special[0], 1, special[2] },
						i);
				break;
			}
		}
		return false;
	}

	public void closePokSpecial(int itemId) {
		for (int i = 0; i < pokSpecial.size(); i++) {
			int special[] = (int[]) pokSpecial.elementAt(i);
			if (special[0] == itemId && special[1] == 1) {
				pokSpecial.setElementAt(new int[] { special[0], 0, special[2] },
						i);
				return;
			}
		}
	}

	public boolean isUserPokSpecial(int itemId) {
		for (int i = 0; i < pokSpecial.size(); i++) {
			int special[] = (int[]) pokSpecial.elementAt(i);
			if (special[0] == itemId && special[1] == 1) {
				return true;
			}
		}
		return false;
	}

	public boolean addPokAmulet(int itemId) {
		int[] item = { itemId, 0, 0 };
		pokAmulet.addElement(item);
		return true;
	}

	public boolean canAddPokAmulet(int itemId) {
		for (int i = 0; i < pokAmulet.size(); i++) {
			int item[] = (int[]) pokAmulet.elementAt(i);
			if (item[0] == itemId) {
				return false;
			}
		}
		return true;
	}

	public boolean isUserPokAmulet(int itemId) {
		for (int i = 0; i < pokAmulet.size(); i++) {
			int item[] = (int[]) pokAmulet.elementAt(i);
			if (item[0] == itemId && item[1] == 1) {
				return true;
			}
		}
		return false;
	}

	public boolean userPokAmulet(int itemId) {
		for (int i = 0; i < pokAmulet.size(); i++) {
			int item[] = (int[]) pokAmulet.elementAt(i);
			if (item[0] == itemId) {
				item[1] = 1;
				return true;
			}
		}
		return false;
	}

	public boolean downPokAmulet(int itemId) {
		for (int i = 0; i < pokAmulet.size(); i++) {
			int[] item = (int[]) pokAmulet.elementAt(i);
			if (item[0] == itemId) {
				item[1] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes off the pet's current amulet (pet prop 5, -1 for none). If the new amulet is worn
	 * elsewhere, it is taken from that party pet or, if none, from the bank, then equipped on this
	 * pet.
	 */
	public void userAmulet(int amuletId, int petIndex) {
		if (pokPet[petIndex].getProp((byte) 5) >= 0) {
			downPokAmulet(pokPet[petIndex].getProp((byte) 5));
			pokPet[petIndex].setProp((byte) 5, (short) -1);
		}

		if (isUserPokAmulet(amuletId)) {
			downPokAmulet(amuletId);

			boolean is_down = false;

			for (int i = 0; i < pokPetSize; i++) {

				if (pokPet[i].getProp((byte) 5) == amuletId) {
					pokPet[i].setProp((byte) 5, (short) -1);
					is_down = true;
					break;
				}
			}
			if (!is_down) {
				for (int i = 0; i < pokPetBank.size(); i++) {
					int[] petData = (int[]) pokPetBank.elementAt(i);
					if (petData[2] == amuletId) {
						petData[2] = -1;
						break;
					}
				}
			}
		}
		userPokAmulet(amuletId);
		pokPet[petIndex].setProp((byte) 5, (short) amuletId);
	}

	/**
	 * 0 means party space, 1 bank space only, 2 both full.
	 */
	public byte canAddPet() {
		if (pokPetSize < pokPetMax) {
			return 0;
		} else if (pokPetBank.size() < bankPetMax) {
			return 1;
		} else {
			return 2;
		}
	}

	public boolean canAddBankPet() {
		if (pokPetBank.size() < bankPetMax) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends to the party and records the species as state 2 in the region given by pet data 1.
	 */
	public void addPokPet(int petId, int rank, short level, byte sex,
			short blood, byte char_id, int propData[]) {
		pokPet[pokPetSize] = new GamePet();
		pokPet[pokPetSize].init(petId, rank, level, sex, blood, char_id);
		pokPet[pokPetSize].setSkill(propData);
		setPokPetMapValue((byte) pokPet[pokPetSize].getPetData((byte) 1),
				petId, (byte) 2);
		pokPetSize++;
	}

	/**
	 * Shifts pets from index onward one slot right and puts the new pet at index. It needs a free
	 * slot and does not update pokPetMap.
	 */
	public void addPokPet(int index, int petId, int rank, short level,
			byte sex, short blood, byte char_id, int propData[]) {
		pokPet[pokPetSize] = new GamePet();
		System.arraycopy(pokPet, index, pokPet, index + 1, pokPetSize - index);
		pokPet[index] = new GamePet();
		pokPet[index].init(petId, rank, level, sex, blood, char_id);
		pokPet[index].setSkill(propData);
		pokPetSize++;
	}

	/**
	 * Reads a bank-layout record: six init values, hp/att/def, then skills from entry 9.
	 */
	public void addPokPet(int[] petData) {
		pokPet[pokPetSize] = new GamePet();
		pokPet[pokPetSize].init(petData[0], petData[1], (short) petData[2],
				(byte) petData[3], (short) petData[4], (byte) petData[5]);
		pokPet[pokPetSize].init((short) petData[6], petData[7], petData[8]);
		int skill[] = new int[petData.length - 9];
		for (int i = 0; i < skill.length; i++) {
			skill[i] = petData[i + 9];
		}
		pokPet[pokPetSize].setSkill(skill);
		setPokPetMapValue((byte) pokPet[pokPetSize].getPetData((byte) 1),
				petData[0], (byte) 2);
		pokPetSize++;
	}

	/**
	 * Shifts later pets left and nulls the vacated slot; an index at or past pokPetSize still
	 * lowers the size.
	 */
	public void removePokPet(int petIndex) {
		pokPet[petIndex] = null;
		for (int i = petIndex; i < pokPetSize - 1; i++) {
			pokPet[i] = pokPet[i + 1];
			pokPet[i + 1] = null;
		}
		pokPetSize--;
	}

	public void removePok(int petId) {
		for (int i = 0; i < pokPetSize; i++) {
			if (pokPet[i].getPetId() == petId) {
				removePokPet(i);
				return;
			}
		}
	}

	/**
	 * Returns the largest missing HP (prop 1 minus curProp 1) in the party, or -1 when all are
	 * full. Missing HP of 30, 0 and 12 gives 30. It expects at least one pet.
	 */
	public int getPetMaxRecorer() {
		int petHp[] = new int[pokPetSize];
		for (int i = 0; i < pokPetSize; i++) {
			petHp[i] = pokPet[i].getProp((byte) 1)
					- pokPet[i].getCurProp((byte) 1);
		}
		int maxHp = petHp[0];
		for (int i = 1; i < petHp.length; i++) {
			if (maxHp < petHp[i])
				maxHp = petHp[i];
		}
		if (maxHp == 0)
			return -1;
		return maxHp;
	}

	/**
	 * Moves the pet at index to the front and shifts the ones before it right: A,B,C with index 2
	 * becomes C,A,B.
	 */
	public void changeSite(int index) {
		GamePet pet = pokPet[index];
		for (int i = index; i > 0; i--) {
			pokPet[i] = pokPet[i - 1];
		}
		pokPet[0] = pet;
	}

	public void addBankPet(int petId, int rank, short level, byte sex,
			short blood, byte char_id, int hpVal, int attVal, int defVal,
			int[] attArr) {
		int[] petArr = new int[9 + attArr.length];
		petArr[0] = petId;
		petArr[1] = rank;
		petArr[2] = level;
		petArr[3] = sex;
		petArr[4] = blood;
		petArr[5] = char_id;
		petArr[6] = hpVal;
		petArr[7] = attVal;
		petArr[8] = defVal;

		System.arraycopy(attArr, 0, petArr, 9, attArr.length);

		pokPetBank.addElement(petArr);
		// The region comes from DataBase[0] column 1 of the pet id.
		setPokPetMapValue((byte) CWADataManager.DataBase[0][petArr[0]][1],
				petArr[0], (byte) 2);
	}

	public void addBankPet(int[] petArr) {
		pokPetBank.addElement(petArr);
		setPokPetMapValue((byte) CWADataManager.DataBase[0][petArr[0]][1],
				petArr[0], (byte) 2);
	}

	public void setBankPet(int index, int[] petArr) {
		pokPetBank.setElementAt(petArr, index);
	}

	public void removeBankPet(int index) {
		pokPetBank.removeElementAt(index);
	}

	public GamePet getBankPet(int index) {
		GamePet pet = new GamePet();
		int petArr[] = (int[]) pokPetBank.elementAt(index);
		pet.init(petArr[0], petArr[1], (short) petArr[2], (byte) petArr[3],
				(short) petArr[4], (byte) petArr[5]);
		pet.init((short) petArr[6], petArr[7], petArr[8]);

		int[] skill = new int[petArr.length - 9];
		for (int i = 0; i < skill.length; i++) {
			skill[i] = petArr[i + 9];
		}
		pet.setSkill(skill);
		return pet;
	}

	/**
	 * getBaseData must return the same record layout that getBankPet reads back.
	 */
	public void petBagtoBank(int index) {

		pokPetBank.addElement(pokPet[index].getBaseData());
		removePokPet(index);
	}

	/**
	 * Needs a free party slot; nothing here checks pokPetMax.
	 */
	public void petBanktoBag(int index) {
		pokPet[pokPetSize] = getBankPet(index);
		pokPetSize++;
		removeBankPet(index);
	}

	/**
	 * Up to five hatch ids in order; there is no bounds check.
	 */
	public void setHatchPet(short petId) {
		hatchPet[hatchPetNum] = petId;
		hatchPetNum++;
	}

	/**
	 * Each call made while badge row 0 slot 0 is 2 sets the screen-change size to half of
	 * DataBase[2] row 0 column 5 and expands it.
	 */
	public void setPokBadgeValue(byte badge, byte slot, byte value) {
		pokBadge[badge][slot] = value;
		if (pokBadge[0][0] == 2) {
			CWAScreenChange.getInstance().setAlphaWH(
					CWADataManager.getDataBase((byte) 2, (short) 0, (byte) 5)
							/ 2,
					CWADataManager.getDataBase((byte) 2, (short) 0, (byte) 5)
							/ 2);
			CWAScreenChange.getInstance().expandSrc();

		}
	}

	public byte getPokBadgeValue(byte badge, byte slot) {
		return pokBadge[badge][slot];
	}

	/**
	 * region comes from DataBase[0] column 1. The slot is petId minus that region's start
	 * in pokPetMapArray, so pet 70 is region 4, slot 6. A first sighting is listed in pokPetType.
	 * State 2 counts toward pokPetTypeNum and, by column 22, toward pokPetGodz (2) or pokPetRare
	 * (1). An entry already at 2 is never changed, so each species counts once.
	 */
	public void setPokPetMapValue(byte region, int petId, byte state) {
		if (isNewPokPetType(region, petId)) {
			pokPetType[region][pokPetNum[region]] = (byte) petId;
			pokPetNum[region]++;
			if (state == 2) {
				pokPetTypeNum++;
				if (CWADataManager.DataBase[0][petId][22] == 2) {
					pokPetGodz++;
				} else if (CWADataManager.DataBase[0][petId][22] == 1) {
					pokPetRare++;
				}
			}

			pokPetMap[region][petId - pokPetMapArray[region]] = state;
		} else {

			if (getPokPetMapValue(region, petId) <= 1) {
				if (state == 2) {
					pokPetTypeNum++;
					if (CWADataManager.DataBase[0][petId][22] == 2) {
						pokPetGodz++;
					} else if (CWADataManager.DataBase[0][petId][22] == 1) {
						pokPetRare++;
					}
				}
				pokPetMap[region][petId - pokPetMapArray[region]] = state;
			}
		}
	}

	public byte getPokPetMapValue(byte region, int petId) {
		return pokPetMap[region][petId - pokPetMapArray[region]];
	}

	public boolean isNewPokPetType(byte region, int petId) {
		for (int i = 0; i < pokPetNum[region]; i++) {
			if (pokPetType[region][i] == petId) {
				return false;
			}
		}
		return true;
	}

	public void openPassometer() {
		passometerOn = true;
	}

	public void clossPassometer() {
		passometerOn = false;
	}

	/**
	 * Scene 4, room 1 always uses the 4 to 8 step range instead of passometerMin to passometerMax.
	 */
	public int getPassometer() {

		if (GameWorld.getInstance().sceneId == 4
				&& GameWorld.getInstance().roomId == 1) {

			return CWATools.getRandom(4, 8);
		}

		return CWATools.getRandom(passometerMin, passometerMax);
	}

	/**
	 * Counts one step outside events, once mainQuestIndex is non-zero. The encounter counter falls
	 * only when an enemy is present, avertStep is spent, the counter is on, and neither mount 1
	 * nor 3 is ridden.
	 */
	public void passometerUpdate() {
		if (!GameWorld.getInstance()._event.isEventRun() && GameEvent.mainQuestIndex != 0) {
			passStep--;
			if (passStep <= 0) {
				GameWorld.getInstance().showSignEnemy(false);
				passStep = 0;
			}
			avertStep--;
			if (avertStep == 0) {
				aphaImg(0);
				avertStep = -1;
			}
			if (GameWorld.getInstance().havePetEnemy() && avertStep <= 0) {
				if (passometerOn && passometer > 0 && pokRidePet[1] != 2
						&& pokRidePet[3] != 2)
					passometer--;
			}
		}
	}

	public boolean isBattle() {
		if (passometer <= 0) {
			return true;
		}
		return false;
	}

	public int getGold() {
		return this.gold;
	}

	/**
	 * Neither add method caps the total; canSubGold and canSubBadge guard spending.
	 */
	public void addGold(int n) {
		this.gold += n;
	}

	public void setGold(int n) {
		this.gold = n;
	}

	public boolean canSubGold(int n) {
		if (gold >= n) {
			return true;
		}
		return false;
	}

	public int getBadge() {
		return this.badge;
	}

	public void addBadge(int n) {
		this.badge += n;
	}

	public void setBadge(int n) {
		this.badge = n;
	}

	public boolean canSubBadge(int n) {
		if (badge >= n) {
			return true;
		}
		return false;
	}

	/**
	 * Column 4 of the given DataBase table picks the currency: 0 means gold, anything else badge.
	 */
	public boolean canBuy(int index, int price, int dataBase) {
		if (CWADataManager.DataBase[dataBase][index][4] == 0) {
			return canSubGold(price);
		} else {
			return canSubBadge(price);
		}
	}

	/**
	 * Starts with pet 68 in the party and special id 0 as a record with count 0.
	 */
	public final void addStarterPet() {
		addPokPet(68, 7, (short) -1, (byte) 2, (short) 2, (byte) -1,
				new int[] { 1, 40, 45 });
		addPokSpecial(0);
	}

	/**
	 * Each sprite swap reapplies aphaImg(1) while avertStep is still positive.
	 */
	public boolean initSprite(int sprIndex, boolean stripOn) {
		super.initSprite(sprIndex, stripOn);
		if (avertStep > 0) {
			aphaImg(1);
		}
		return true;
	}

	/**
	 * Stores the target grid cell for move(); an x of -1 clears it and returns false.
	 */
	public boolean checkCollTitle(int objId, int index, int x, int y) {
		this.logX = x;
		this.logY = y;

		if (this.logX == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Restores the state from before the pause, but walking comes back as idle and swimming as
	 * water idle.
	 */
	public void gamePause() {
		if (preRoleState == 2) {
			setState((byte) 3, faceDir);
		} else if (preRoleState == 1) {
			setState((byte) 0, faceDir);
		} else {
			setState(preRoleState, faceDir);
		}
	}
}
