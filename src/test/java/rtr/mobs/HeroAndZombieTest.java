/*
 * Plays the real game on its generated dungeon to check hero movement, doors, combat, zombie
 * behaviour, death, hunger and the pathfinder. All tests share one game, so stage begins each test
 * by finishing any turn, reviving and healing the hero, clearing zombies and walking the hero east
 * onto the centre of an open area. Turns are spent by waitTurn, which has the hero pick up coins
 * laid under it. hungerDecreaseRateTick serves as a turn counter. findBeside and findDoor scan the
 * live map for a scene each test needs, and blocked and free decide which tiles qualify.
 */
package rtr.mobs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiPredicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import rtr.SettingsParser;
import rtr.TurnControlModule.TurnState;
import rtr.item.ItemModule;
import rtr.map.MapModule;
import rtr.mobs.MobBase.MobCommand;
import rtr.mobs.pathfinder.PathFinder;
import rtr.object.ObjectBase;
import rtr.object.ObjectModule;
import rtr.states.GameHarness;
import rtr.states.StateBase;
import rtr.system.ScaleControl;
import rtr.utilities.OrderedPair;

/**
 * The hero, the zombies and the turns, through the real game on its generated dungeon.
 */
public class HeroAndZombieTest {

	/**
	 * The four orthogonal steps, east, west, south and north, in the order findBeside and findDoor
	 * try them.
	 */
	private static final int[][] DIRECTIONS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	private static GameHarness game;
	private static MobModule mob;
	private static MapModule map;
	private static ObjectModule object;
	private static MobBase hero;

	@BeforeAll
	static void start() throws Exception {
		game = GameHarness.open();
		game.waitForControl();
		mob = StateBase.getMobModule();
		map = StateBase.getMapModule();
		object = StateBase.getObjectModule();
		hero = mob.getHero();
	}

	@Test
	void moveKeysWalkOneTilePerTurnUnlessBlockedAndTheViewFollows() throws Exception {
		stage();
		// Each row holds a key, dx and dy. Both the configured arrow keys and WASD are covered,
		// and each pair of rows returns the hero to where it started.
		int[][] steps = { { SettingsParser.getKeyRight(), 1, 0 }, { Input.KEY_A, -1, 0 }, { SettingsParser.getKeyDown(), 0, 1 },
				{ Input.KEY_W, 0, -1 }, { Input.KEY_D, 1, 0 }, { SettingsParser.getKeyLeft(), -1, 0 },
				{ Input.KEY_S, 0, 1 }, { SettingsParser.getKeyUp(), 0, -1 } };
		for(int[] step : steps) {
			int x = hero.tileX, y = hero.tileY;
			game.hold(step[0]);
			game.frame();
			assertAt(hero, x + step[1], y + step[2]);
			// The view keeps the hero centred: the map offset plus the hero's pixel position plus
			// half a tile equals half the screen, on both axes.
			assertEquals(ScaleControl.getWidth() / 2, map.getMapX() + hero.getMobX() + map.getTileWidth() / 2);
			assertEquals(ScaleControl.getHeight() / 2, map.getMapY() + hero.getMobY() + map.getTileHeight() / 2);
		}

		// a held key walks on without a pause, a tile every 16 frames
		int x = hero.tileX;
		// Adding the key to the held set keeps it down across frames, so walking goes on until it
		// is removed. At one tile per 16 frames, 48 frames give 3 tiles.
		Set<Integer> held = game.keys.held;
		held.add(Input.KEY_D);
		game.frames(48);
		assertAt(hero, x + 3, hero.tileY);
		assertEquals(TurnState.IDLE, StateBase.getTurnControlModule().getCurrentTurnState());
		held.remove(Input.KEY_D);
		game.frames(20);
		// After release, 20 more frames move the hero no further.
		assertAt(hero, x + 3, hero.tileY);
		// walls, rock and chests stop it
		int[] wall = findBeside((x2, y2) -> map.getBlockMap()[x2][y2] != 0);
		Scene.placeHero(wall[0], wall[1]);
		// The hunger tick advances by one per turn, so it is read as a count of turns taken.
		int turns = hero.hungerDecreaseRateTick;
		game.hold(key(wall[2], wall[3]));
		assertAt(hero, wall[0], wall[1]);
		assertEquals(turns, hero.hungerDecreaseRateTick, "a refused move is no turn");
		int[] chest = findBeside((x2, y2) -> object.getObject(x2, y2) != null && object.getObject(x2, y2).getType() == ObjectModule.ObjectType.CHEST);
		Scene.placeHero(chest[0], chest[1]);
		game.hold(key(chest[2], chest[3]));
		assertAt(hero, chest[0], chest[1]);
	}

	@Test
	void closedDoorsOpenForTheHeroAndForZombiesOnTheirWay() throws Exception {
		stage();
		// The hero starts on the door's +d side and moves toward -d. The first press only opens
		// the door, after which isDoor no longer holds. The second press steps onto the door and
		// the third goes past it.
		int[] door = findDoor();
		Scene.placeHero(door[0] + door[2], door[1] + door[3]);
		int key = key(-door[2], -door[3]);
		game.hold(key);
		assertFalse(object.getObject(door[0], door[1]).isDoor());
		assertAt(hero, door[0] + door[2], door[1] + door[3]);
		game.hold(key);
		assertAt(hero, door[0], door[1]);
		game.hold(key);
		assertAt(hero, door[0] - door[2], door[1] - door[3]);
		// a zombie on its way to the hero opens a door, then steps through and attacks
		door = findDoor();
		// A fresh closed door is needed because the first one is now open.
		Scene.placeHero(door[0] + door[2], door[1] + door[3]);
		// The zombie waits on the far side. Over three turns it opens the door, steps onto it and
		// then hits the hero for 1.
		MobBase zombie = zombie(door[0] - door[2], door[1] - door[3], 5);
		waitTurn();
		assertFalse(object.getObject(door[0], door[1]).isDoor());
		assertAt(zombie, door[0] - door[2], door[1] - door[3]);
		waitTurn();
		assertAt(zombie, door[0], door[1]);
		waitTurn();
		assertEquals(hero.hitPointsMax - 1, hero.hitPoints);
	}

	@Test
	void walkingIntoAZombieHitsItUntilItDiesAndTheHeroGainsALevel() throws Exception {
		int[] c = stage();
		MobBase zombie = zombie(c[0] + 1, c[1], 2);
		// Experience is set to exactly level × multiplier, so the kill moves the hero up a level.
		hero.experience = hero.level * hero.experienceMultiplier;
		game.hold(Input.KEY_D);
		// The zombie starts with 2 hit points, and each bump takes one; the hero does not move
		// while it attacks, and the attack raises the noise level to 2.
		assertEquals(1, zombie.hitPoints);
		assertAt(hero, c[0], c[1]);
		assertEquals(2, mob.getNoiseLevel());
		game.hold(Input.KEY_D);
		assertEquals(MobCommand.DEAD, zombie.getCommandState());
		assertEquals(2, hero.level);
		assertEquals(5, hero.experience);
		// the body no longer blocks the way
		game.hold(Input.KEY_D);
		// After the kill, the same key moves the hero onto the body's tile.
		assertAt(hero, c[0] + 1, c[1]);
	}

	@Test
	void zombiesActEachTurnWanderOutOfReachChaseWithinAggroPlusNoiseAndAttack() throws Exception {
		int[] c = stage();
		// The hero is 4 tiles west of the centre, and the two zombies are 3 east and 3 north or
		// south of it, 10 tiles from the hero. With randomWanderChance 1, each zombie moves
		// exactly one tile in a single turn.
		Scene.placeHero(c[0] - 4, c[1]);
		MobBase[] zombies = { zombie(c[0] + 3, c[1] - 3, 5), zombie(c[0] + 3, c[1] + 3, 5) };
		for(MobBase zombie : zombies)
			zombie.randomWanderChance = 1;
		waitTurn();
		assertEquals(1, Math.abs(zombies[0].tileX - c[0] - 3) + Math.abs(zombies[0].tileY - c[1] + 3));
		assertEquals(1, Math.abs(zombies[1].tileX - c[0] - 3) + Math.abs(zombies[1].tileY - c[1] - 3));
		Scene.clearZombies();
		game.frame();
		// A new zombie 6 tiles away stays put at zero noise. After noise rises by 2 it closes one
		// tile per turn, from 5 down to 1, and the next turn it attacks.
		Scene.placeHero(c[0] - 3, c[1]);
		MobBase zombie = zombie(c[0] + 3, c[1], 5);
		waitTurn();
		assertAt(zombie, c[0] + 3, c[1]);
		mob.increaseNoiseLevel(2);
		for(int distance = 5; distance > 0; distance--) {
			waitTurn();
			assertEquals(distance, Math.abs(zombie.tileX - hero.tileX) + Math.abs(zombie.tileY - hero.tileY));
		}
		waitTurn();
		assertEquals(hero.hitPointsMax - 1, hero.hitPoints);
	}

	@Test
	void theHeroDiesAtNoHitPointsAndPlayStops() throws Exception {
		int[] c = stage();
		// At 1 hit point, one hit from the adjacent zombie kills the hero.
		hero.hitPoints = 1;
		zombie(c[0] + 1, c[1], 5);
		// Red pixels in the banner area are counted before the death so the banner's arrival shows
		// as an increase of more than 100.
		int red = redBannerPixels();
		waitTurn();
		assertEquals(MobCommand.DEAD, hero.getCommandState());
		game.frames(20);
		int shown = redBannerPixels();
		assertTrue(shown > red + 100, "You died! banner: " + red + " -> " + shown);
		// Once the hero is dead, neither a move nor the inventory key has any effect, and the turn
		// state stays idle.
		game.hold(Input.KEY_A);
		game.press(Input.KEY_I);
		assertAt(hero, c[0], c[1]);
		assertFalse(game.state.getGUI().isInventoryOpen());
		assertEquals(TurnState.IDLE, StateBase.getTurnControlModule().getCurrentTurnState());
	}

	@Test
	void hungerAndEnergyFallEveryFiftyTurnsAndStarvingHurts() throws Exception {
		stage();
		// Both ticks start at 48. The move west takes them to 49 with no change, and the move east
		// reaches the fiftieth turn, so hunger and energy each drop by 1.
		hero.hungerDecreaseRateTick = 48;
		hero.energyDecreaseRateTick = 48;
		game.hold(Input.KEY_A);
		assertEquals(hero.hungerMax, hero.hunger);
		assertEquals(hero.energyMax, hero.energy);
		game.hold(Input.KEY_D);
		assertEquals(hero.hungerMax - 1, hero.hunger);
		assertEquals(hero.energyMax - 1, hero.energy);
		// With hunger already at 0 and the tick at 49, the next turn leaves hunger at 0 and takes
		// a hit point instead.
		hero.hunger = 0;
		hero.hungerDecreaseRateTick = 49;
		game.hold(Input.KEY_A);
		assertEquals(0, hero.hunger);
		assertEquals(hero.hitPointsMax - 1, hero.hitPoints);
	}

	@Test
	void pathsAndRangesOnTheGeneratedMapKeepOffBlockedTiles() throws Exception {
		int[] c = stage();
		OrderedPair start = OrderedPair.getOrderedPair(c[0], c[1]);
		PathFinder finder = mob.getPathfinder();
		// Inside the open area, every tile 1 to 3 steps away is reachable: 4 + 8 + 12 = 24.
		ArrayList<OrderedPair> range = finder.getCoordinatesInRange(c[0], c[1], 3);
		assertEquals(24, new HashSet<OrderedPair>(range).size());
		for(OrderedPair p : range)
			assertTrue(distance(p, start) >= 1 && distance(p, start) <= 3);
		// Points 6 tiles apart in the open area give a path of 7 entries, counting both ends; a
		// path from a tile to itself holds just that tile.
		assertEquals(7, finder.findPath(c[0] - 3, c[1] + 2, c[0] + 3, c[1] + 2).size());
		assertEquals(1, finder.findPath(c[0], c[1], c[0], c[1]).size());
		ArrayList<OrderedPair> reach = finder.getCoordinatesInRange(c[0], c[1], 40);
		// The stride of 1 + size / 40 samples about 40 goals. Paths are listed from the goal at
		// index 0 back to the start at the end, each step one tile and never blocked.
		for(int i = 0; i < reach.size(); i += 1 + reach.size() / 40) {
			OrderedPair goal = reach.get(i);
			assertFalse(blocked(goal.getX(), goal.getY()));
			ArrayList<OrderedPair> path = finder.findPath(c[0], c[1], goal.getX(), goal.getY());
			assertEquals(goal, path.get(0));
			assertEquals(start, path.get(path.size() - 1));
			for(int k = 1; k < path.size(); k++) {
				assertEquals(1, distance(path.get(k), path.get(k - 1)));
				assertFalse(blocked(path.get(k).getX(), path.get(k).getY()));
			}
		}
		int[] wall = findBeside((x, y) -> map.getBlockMap()[x][y] != 0);
		// The target is the blocked neighbour itself, so no path exists and the finder returns
		// null.
		assertNull(finder.findPath(c[0], c[1], wall[0] + wall[2], wall[1] + wall[3]));
	}

	// Clears the zombies and walks the hero east onto the centre of an open area; returns the centre.
	private static int[] stage() throws SlickException {
		// A test may have left a turn running, the inventory open or the hero dead. Setting a dead
		// hero's command to COMPLETE lets it act again.
		game.finishTurn();
		if(game.state.getGUI().isInventoryOpen())
			game.press(Input.KEY_ESCAPE);
		if(hero.mobCommand == MobCommand.DEAD)
			hero.mobCommand = MobCommand.COMPLETE;
		hero.hitPoints = hero.hitPointsMax;
		// Zeroing the ticks keeps hunger and energy from dropping during the test unless the test
		// sets them.
		hero.hungerDecreaseRateTick = 0;
		hero.energyDecreaseRateTick = 0;
		Scene.clearZombies();
		game.frame();
		OrderedPair c = Scene.findOpenArea(4);
		assertNotNull(c);
		// The hero is placed one tile west and walks east, so it arrives at the centre after a
		// real move.
		Scene.placeHero(c.getX() - 1, c.getY());
		game.hold(SettingsParser.getKeyRight());
		assertAt(hero, c.getX(), c.getY());
		// Lowering the noise by its maximum leaves it at its floor, so zombies react only to the
		// noise the test adds.
		mob.decreaseNoiseLevel(mob.getNoiseLevelMax());
		game.frame();
		return new int[] { c.getX(), c.getY() };
	}

	private static MobBase zombie(int x, int y, int hitPoints) throws SlickException {
		MobBase zombie = mob.newMob(x, y, MobBase.MobType.ZOMBIE);
		zombie.hitPoints = hitPoints;
		// The largest wander chance keeps the zombie's moves down to those the test expects. The
		// frame lets the game take in the new mob.
		zombie.randomWanderChance = Integer.MAX_VALUE;
		game.frame();
		return zombie;
	}

	// The hero spends a turn picking up coins where it stands.
	private static void waitTurn() throws SlickException {
		// The coins give E something to pick up, since picking up from an empty tile takes no
		// turn.
		StateBase.getItemModule().addItem(hero.tileX, hero.tileY, ItemModule.ItemType.COINS);
		game.press(Input.KEY_E);
	}

	private static void assertAt(MobBase m, int x, int y) {
		// Comparing x,y strings makes a failure show both coordinates at once.
		assertEquals(x + "," + y, m.tileX + "," + m.tileY);
	}

	private static int key(int dx, int dy) {
		// dx takes precedence, and a zero vector maps to the up key.
		return dx > 0 ? SettingsParser.getKeyRight() : dx < 0 ? SettingsParser.getKeyLeft() : dy > 0 ? SettingsParser.getKeyDown() : SettingsParser.getKeyUp();
	}

	private static int distance(OrderedPair a, OrderedPair b) {
		return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY());
	}

	private static boolean blocked(int x, int y) {
		// A tile is blocked by the block map or by an object that blocks movement; an object that
		// does not block leaves the tile open.
		return map.getBlockMap()[x][y] != 0 || (object.getObject(x, y) != null && object.getObject(x, y).blocksMovement());
	}

	private static boolean free(int x, int y) {
		// Free also needs no object, item or mob on the tile, so a test can place things there
		// without clashes.
		return !blocked(x, y) && object.getObject(x, y) == null && StateBase.getItemModule().getItem(x, y) == null && mob.getMobAt(x, y) == null;
	}

	// A free tile beside a matching one: { x, y, dx, dy }.
	private static int[] findBeside(BiPredicate<Integer, Integer> match) {
		// The three-tile margin keeps every neighbour inside the map. The first match found in x,
		// then y, then DIRECTIONS order is returned as x, y, dx, dy.
		for(int x = 3; x < map.getMapWidth() - 3; x++)
			for(int y = 3; y < map.getMapHeight() - 3; y++)
				for(int[] d : DIRECTIONS)
					if(free(x, y) && match.test(x + d[0], y + d[1]))
						return new int[] { x, y, d[0], d[1] };
		throw new AssertionError("nothing found");
	}

	// A closed door, free on both open sides, the path between them through it: { x, y, dx, dy }.
	private static int[] findDoor() {
		// Each object is checked in all four directions for a closed door with a free tile on each
		// side.
		for(ObjectBase door : object.getObjects()) {
			int x = door.getTileX(), y = door.getTileY();
			for(int[] d : DIRECTIONS) {
				// The lookup must return this same object, so a door that no longer sits on its
				// tile is passed over.
				if(object.getObject(x, y) != door || !door.isDoor() || !free(x + d[0], y + d[1]) || !free(x - d[0], y - d[1]))
					continue;
				ArrayList<OrderedPair> path = mob.getPathfinder().findPath(x - d[0], y - d[1], x + d[0], y + d[1]);
				// Paths run from the goal back to the start, so the entry at size - 2 is the first
				// step taken. It must be the door, or the route between the two sides goes around
				// it.
				if(path != null && path.get(path.size() - 2).equals(OrderedPair.getOrderedPair(x, y)))
					return new int[] { x, y, d[0], d[1] };
			}
		}
		throw new AssertionError("no closed door");
	}

	// Red pixels where the banner's header is drawn.
	private static int redBannerPixels() throws SlickException {
		// A frame is drawn first so the read sees the current screen.
		game.frame();
		int scale = ScaleControl.getScale(), width = 320 * scale, height = 18 * scale, count = 0;
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		// OpenGL counts rows from the bottom, so the area 110 logical pixels from the top starts
		// at height − 110 × scale; the area is 320 by 18 logical pixels, 160 in from the left.
		GL11.glReadPixels(160 * scale, game.getHeight() - 110 * scale, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		// Bytes are masked with 0xFF because Java bytes are signed, and a pixel counts as red when
		// R > 128 while G and B are below 50.
		for(int i = 0; i < width * height; i++)
			if((pixels.get(i * 4) & 0xFF) > 128 && (pixels.get(i * 4 + 1) & 0xFF) < 50 && (pixels.get(i * 4 + 2) & 0xFF) < 50)
				count++;
		return count;
	}
}
