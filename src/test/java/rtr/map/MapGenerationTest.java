/*
 * Checks the dungeon the running game generates, read through the live map, item and object
 * modules that the BeforeAll fetches once and every test shares. The first test is ordered ahead
 * of the rest, so it sees the dungeon made at start-up before any F1 press replaces it. It walks
 * every tile and layer, counting tile sets and things and checking that the block map agrees with
 * the bottom topography layer. Later tests press F1 for fresh dungeons, move the hero against
 * blockers and sample screen pixels of the mini map. setOf turns a tile id into its TileSet, and
 * miniMapPixel turns a tile offset from the hero into a screen pixel.
 */
package rtr.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import rtr.ImageLoader;
import rtr.SettingsParser;
import rtr.item.ItemBase;
import rtr.item.ItemModule;
import rtr.map.MapTilesLoader.TileSet;
import rtr.map.generator.MapGenerator;
import rtr.map.generator.RoomBuilder;
import rtr.map.tileSets.TileSetBase;
import rtr.mobs.MobBase;
import rtr.mobs.Scene;
import rtr.object.ObjectBase;
import rtr.object.ObjectModule;
import rtr.states.GameHarness;
import rtr.states.StateBase;
import rtr.system.ScaleControl;
import rtr.utilities.OrderedPair;

/**
 * The generated dungeon, F1 and the mini map, through the real game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MapGenerationTest {

	/**
	 * One game window serves every test, so a dungeon, hero position or item that one test leaves
	 * behind is what the next test finds.
	 */
	private static GameHarness game;
	private static MapModule map;
	private static MapTilesLoader tiles;
	private static ItemModule item;
	private static ObjectModule object;
	private static Image smallFrame, largeFrame;

	@BeforeAll
	static void start() throws Exception {
		game = GameHarness.open();
		game.waitForControl();
		map = StateBase.getMapModule();
		tiles = map.getMapTileLoader();
		item = StateBase.getItemModule();
		object = StateBase.getObjectModule();
		// The two frame images are read only for their width in miniMapPixel and for their colours
		// where the small frame overlays the map.
		smallFrame = ImageLoader.getImage("res/GUI/miniMap.png");
		largeFrame = ImageLoader.getImage("res/GUI/miniMapLarge.png");
	}

	@Test
	@Order(1)
	void dungeonOnStartHasRoomsCavesPatchesDoorsChestsCoinsAndFood() {
		// Counts tiles per tile set over all layers together, so a set's presence can be checked
		// wherever it lies.
		Map<TileSet, Integer> sets = new EnumMap<TileSet, Integer>(TileSet.class);
		int open = 0, roomWalls = 0, doors = 0, chests = 0, coins = 0, food = 0;
		for(int x = 0; x < map.getMapWidth(); x++)
			for(int y = 0; y < map.getMapHeight(); y++) {
				for(int layer = 0; layer < map.getMapLayers(); layer++) {
					int id = map.getTileId(x, y, layer);
					// Id 0 marks an empty cell on that layer and is not counted.
					if(id == 0)
						continue;
					TileSetBase set = tiles.getTileSet(id);
					// The variant is the id's offset from the first id of its tile set; a wall set
					// allows offsets 0 to 79 and any other set 0 to 94, so an id at GID + 80 in a
					// wall set fails.
					int variant = id - tiles.getTileSetGID(id);
					if(set == null || set.getLayer() != layer
							|| variant > (set.getTileType() == MapTilesLoader.TileType.WALL ? 79 : 94))
						fail("tile " + id + " on layer " + layer + " at " + x + "," + y);
					sets.merge(setOf(id), 1, Integer::sum);
					// Only stone walls off the outer border count toward room walls, so a stone
					// rim around the map alone cannot pass the check below.
					if(setOf(id) == TileSet.WALL_STONE && x > 0 && y > 0 && x < map.getMapWidth() - 1 && y < map.getMapHeight() - 1)
						roomWalls++;
				}
				// The block map must hold 1 exactly where the bottom topography layer has a tile
				// and 0 everywhere else.
				int bottom = map.getTileId(x, y, map.getLayerTopographyBottom());
				if(map.getBlockMap()[x][y] != (bottom != 0 ? 1 : 0))
					fail("block map " + map.getBlockMap()[x][y] + " over tile " + bottom + " at " + x + "," + y);
				// Only rock and stone wall may sit on the blocking layer.
				if(bottom != 0 && setOf(bottom) != TileSet.ROCKS && setOf(bottom) != TileSet.WALL_STONE)
					fail(setOf(bottom) + " blocks at " + x + "," + y);
				open += bottom == 0 ? 1 : 0;
				ObjectBase o = object.getObject(x, y);
				ItemBase i = item.getItem(x, y);
				chests += o != null && o.getType() == ObjectModule.ObjectType.CHEST ? 1 : 0;
				// Any object type whose name starts with DOOR counts, whatever variant of door it
				// is.
				doors += o != null && o.getType().name().startsWith("DOOR") ? 1 : 0;
				coins += i != null && i.getType() == ItemModule.ItemType.COINS ? 1 : 0;
				food += i != null && i.getType() == ItemModule.ItemType.FOOD ? 1 : 0;
			}
		// Integer division: on a 100 by 100 map, both open tiles and rock tiles need at least
		// 1001.
		int all = map.getMapWidth() * map.getMapHeight();
		assertTrue(open > all / 10 && sets.getOrDefault(TileSet.ROCKS, 0) > all / 10, "caves and corridors in rock");
		assertTrue(roomWalls > 100, "room walls: " + roomWalls);
		// Each patch set has to appear at least once, on any layer.
		for(TileSet patch : new TileSet[] { TileSet.SAND, TileSet.GRASS, TileSet.GRAVEL, TileSet.BRICKS, TileSet.TILES })
			assertTrue(sets.containsKey(patch), patch.name());
		assertTrue(doors > 0 && chests > 0 && coins > 0 && food > 0, doors + " doors " + chests + " chests " + coins + " coins " + food + " food");
	}

	@Test
	void eachTileSetDrawsItsOwnImage() throws Exception {
		// The expected file name is built from the enum name: lower-case words, with the second
		// word capitalised and any later words dropped. WALL_STONE gives res/tiles/wallStone.png
		// and ROCKS gives res/tiles/rocks.png.
		for(TileSet set : TileSet.values()) {
			TileSetBase tileSet = tiles.getTileSet(tiles.getTileSetGID(set));
			tileSet.loadImage();
			String[] words = set.name().toLowerCase().split("_");
			String file = words[0] + (words.length > 1 ? Character.toUpperCase(words[1].charAt(0)) + words[1].substring(1) : "");
			assertEquals("res/tiles/" + file + ".png", tileSet.getImage().getResourceReference(), set.name());
		}
	}

	@Test
	void roomsAttachOnEverySideOfAnEarlierRoomWithTheirConnectionsTouching() throws Exception {
		// The connections are noted each time a room is asked for, so the ones a note adds are
		// the last room's own
		Field generator = MapModule.class.getDeclaredField("mapGenerator"), builder = MapGenerator.class.getDeclaredField("roomBuilder"),
				points = MapGenerator.class.getDeclaredField("roomConnectionPoints");
		// The three fields are looked up with getDeclaredField, and setAccessible lets the test
		// read them and swap in its own builder.
		generator.setAccessible(true);
		builder.setAccessible(true);
		points.setAccessible(true);
		// Snapshots of the connection points, in the order they are taken during one generation.
		List<Set<Object>> listed = new ArrayList<Set<Object>>();
		builder.set(generator.get(map), new RoomBuilder() {
			@Override
			public RawRoomData[][] getRandomRoom() {
				try {
					// Copying into a HashSet keeps the snapshot fixed when the generator later
					// adds to the list, and lets the loop below test membership quickly.
					listed.add(new HashSet<Object>((List<?>) points.get(generator.get(map))));
				} catch(IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return super.getRandomRoom();
			}
		});
		// Counts, per side, how often a newly added point touches a point that was already listed.
		int[] sides = new int[4]; // right of, left of, below and above an earlier room
		for(int dungeon = 0; dungeon < 4; dungeon++) {
			listed.clear();
			game.press(Input.KEY_F1);
			// The snapshot taken after F1 returns holds the last room's points, which no later
			// room request would record.
			listed.add(new HashSet<Object>((List<?>) points.get(generator.get(map))));
			// Each pair of snapshots from the second one on is compared, so the difference between
			// the first two is never counted.
			for(int room = 1; room < listed.size() - 1; room++)
				for(Object added : listed.get(room + 1))
					for(Object earlier : listed.get(room)) {
						int dx = ((OrderedPair) added).getX() - ((OrderedPair) earlier).getX(), dy = ((OrderedPair) added).getY() - ((OrderedPair) earlier).getY();
						// Only points new in the later snapshot count, and only at Manhattan
						// distance 1. An added point at 5,3 beside an earlier one at 4,3 gives dx
						// = 1 and is counted in sides[0], right of the earlier room.
						if(!listed.get(room).contains(added) && Math.abs(dx) + Math.abs(dy) == 1)
							sides[dx == 1 ? 0 : dx == -1 ? 1 : dy == 1 ? 2 : 3]++;
					}
		}
		// every side is tried as often as the others
		int most = Arrays.stream(sides).max().getAsInt();
		// Each side must exceed a third of the busiest side: with a maximum of 30, every side
		// needs at least 11.
		for(int side : sides)
			assertTrue(side * 3 > most, Arrays.toString(sides));
	}

	@Test
	void itemsDoorsAndChestsLieOnlyOnOpenFloorInEveryDungeon() throws Exception {
		// a misplaced thing shows in about half the dungeons, so eight are checked
		for(int dungeon = 0; dungeon < 8; dungeon++) {
			// Each F1 press builds a new dungeon. Any blocked tile that holds an item or an object
			// fails the test, and the message names the tile set under it.
			game.press(Input.KEY_F1);
			for(int x = 0; x < map.getMapWidth(); x++)
				for(int y = 0; y < map.getMapHeight(); y++)
					if(map.getBlockMap()[x][y] != 0 && (item.getItem(x, y) != null || object.getObject(x, y) != null))
						fail("dungeon " + dungeon + ": " + (item.getItem(x, y) != null ? item.getItem(x, y).getType() : object.getObject(x, y).getType())
								+ " on " + setOf(map.getTileId(x, y, map.getLayerTopographyBottom())) + " at " + x + "," + y);
		}
	}

	@Test
	void f1MakesANewDungeonLeavingNothingOldAndTheMiniMapFollows() throws Exception {
		// Compares by identity, so a new item or object that happens to equal an old one by value
		// is still accepted as new.
		Set<Object> old = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		// Each row is cloned so the snapshot keeps the old values even if the same arrays are
		// written over when the map is regenerated.
		int[][] oldBlocks = new int[map.getMapWidth()][];
		for(int x = 0; x < map.getMapWidth(); x++) {
			oldBlocks[x] = map.getBlockMap()[x].clone();
			for(int y = 0; y < map.getMapHeight(); y++) {
				old.add(object.getObject(x, y));
				old.add(item.getItem(x, y));
			}
		}
		// Empty tiles added null to the set. Removing it stops every empty tile in the new dungeon
		// from looking like an old thing.
		old.remove(null);
		game.press(Input.KEY_F1);
		int changed = 0;
		for(int x = 0; x < map.getMapWidth(); x++)
			for(int y = 0; y < map.getMapHeight(); y++) {
				// Counts the tiles whose blocking changed; more than a tenth of the map must
				// differ for the layout to count as new.
				changed += oldBlocks[x][y] != map.getBlockMap()[x][y] ? 1 : 0;
				assertFalse(old.contains(object.getObject(x, y)) || old.contains(item.getItem(x, y)), "old thing at " + x + "," + y);
			}
		// The object list itself is checked as well as the tile lookup, so no old object lingers
		// unplaced in the list.
		for(ObjectBase o : object.getObjects())
			assertFalse(old.contains(o), "old object listed");
		assertTrue(changed > map.getMapWidth() * map.getMapHeight() / 10, "layout changed on " + changed + " tiles");

		// the mini map redraws ten updates after the map flags it
		game.frames(12);
		// If no colour stands for both blocked and open tiles, the mini map image agrees with the
		// new block map.
		assertTrue(sharedColours().isEmpty(), "mini map does not follow the new dungeon");
	}

	@Test
	void wallsAndRockBlockTheHero() throws Exception {
		// Clearing the zombies and running a frame leaves no mob to block the hero or fill the
		// tiles that isFree tests.
		Scene.clearZombies();
		game.frame();
		MobBase hero = StateBase.getMobModule().getHero();
		for(TileSet blocker : new TileSet[] { TileSet.ROCKS, TileSet.WALL_STONE }) {
			OrderedPair spot = null;
			// Searches for an open tile whose east neighbour is the blocker with no object on it.
			// The tile to its west must also be free; x starts at 2, so x - 1 is never the border
			// column.
			for(int x = 2; x < map.getMapWidth() - 2 && spot == null; x++)
				for(int y = 1; y < map.getMapHeight() - 1 && spot == null; y++)
					if(setOf(map.getTileId(x + 1, y, map.getLayerTopographyBottom())) == blocker && object.getObject(x + 1, y) == null
							&& isFree(x, y) && isFree(x - 1, y))
						spot = OrderedPair.getOrderedPair(x, y);
			assertNotNull(spot, blocker.name());
			Scene.placeHero(spot.getX(), spot.getY());
			game.hold(SettingsParser.getKeyRight());
			// Holding right must leave the hero in place. Holding left must then move it one tile
			// west, which shows that input reaches the hero, so the first check cannot pass merely
			// because nothing moves.
			assertEquals(spot.getX(), hero.getTileX(), blocker + " let the hero in");
			game.hold(SettingsParser.getKeyLeft());
			assertEquals(spot.getX() - 1, hero.getTileX(), "the hero does not walk onto open floor");
		}
	}

	@Test
	void tabHeldShowsTheLargeMiniMapWithWallsFloorsAndPoints() throws Exception {
		Scene.clearZombies();
		game.frame();
		// Puts the hero in an open area so the tiles around it are plain floor whose mini map
		// colour can be predicted.
		OrderedPair centre = Scene.findOpenArea(3);
		int x = centre.getX(), y = centre.getY();
		Scene.placeHero(x, y);
		// The coin goes 40 tiles to the side nearer the map's middle. The small map's inner area
		// is 52 wide, 26 each way from the hero, and the large one is 128 wide, 64 each way, so
		// only the large map shows the coin.
		int far = x < map.getMapWidth() / 2 ? x + 40 : x - 40;
		while(object.getObject(far, y) != null)
			far++;
		// Each marker gets its own colour: the coin and the food show green, the chest near white
		// and the zombie red.
		item.addItem(far, y, ItemModule.ItemType.COINS);
		item.addItem(x - 2, y, ItemModule.ItemType.FOOD);
		object.addObject(x + 2, y, ObjectModule.ObjectType.CHEST);
		StateBase.getMobModule().newMob(x, y + 2, MobBase.MobType.ZOMBIE);
		game.frame();

		// While Tab is held the large map is open and the far coin shows. One frame after release
		// it has closed and the pixel is no longer green.
		game.hold(Input.KEY_TAB);
		assertTrue(game.state.getGUI().isMiniMapOpen());
		assertTrue(isGreen(miniMapPixel(far - x, 0, true)), "far item not on the large mini map");
		game.frame();
		assertFalse(game.state.getGUI().isMiniMapOpen());
		assertFalse(isGreen(miniMapPixel(far - x, 0, true)), "large mini map still shown");
		item.removeItem(far, y);

		// around the hero the small map shows the map image through its frame
		Image full = StateBase.getMiniMapModule().getMiniMapFull();
		// Each tile within 20 of the hero should show its colour from the full map image blended
		// with the frame pixel above it by that pixel's alpha: shown = tile × (1 − a) + glass × a,
		// within 0.03 on red and blue. The 7 by 7 square around the hero and tiles holding an item
		// or object are skipped.
		for(int dx = -20; dx <= 20; dx++)
			for(int dy = -20; dy <= 20; dy++) {
				if(Math.max(Math.abs(dx), Math.abs(dy)) < 4 || item.getItem(x + dx, y + dy) != null || object.getObject(x + dx, y + dy) != null)
					continue;
				// In the frame image the inner area starts 11 pixels in and is 52 wide, so 11 + 26
				// + dx is the frame pixel over the tile dx from the hero.
				Color tile = full.getColor(x + dx, y + dy), glass = smallFrame.getColor(11 + 26 + dx, 11 + 26 + dy), shown = miniMapPixel(dx, dy, false);
				if(Math.abs(shown.r - (tile.r * (1 - glass.a) + glass.r * glass.a)) > .03F || Math.abs(shown.b - (tile.b * (1 - glass.a) + glass.b * glass.a)) > .03F)
					fail("mini map at " + dx + "," + dy + " shows " + shown + " for " + tile);
			}
		assertTrue(isGreen(miniMapPixel(-2, 0, false)), "item");
		Color chest = miniMapPixel(2, 0, false);
		assertTrue(chest.r > .7F && chest.g > .7F && chest.b > .7F, "object " + chest);
		// mobs are plotted a pixel up and left of their tile
		Color zombie = miniMapPixel(-1, 1, false);
		// The zombie stands at 0,2, so the pixel one up and one left of it is -1,1.
		assertTrue(zombie.r > .7F && zombie.g < .3F && zombie.b < .3F, "zombie " + zombie);
	}

	/**
	 * Colours of the mini map's full image that stand for blocked tiles and for open ones too, away
	 * from the brick and tile patches that cover both.
	 */
	private static Set<Integer> sharedColours() throws SlickException {
		// Only tiles with nothing on the top topography layer are sampled; brick and tile patches
		// on that layer can cover both blocked and open tiles.
		Image full = StateBase.getMiniMapModule().getMiniMapFull();
		Set<Integer> blocked = new HashSet<Integer>(), open = new HashSet<Integer>();
		for(int x = 0; x < map.getMapWidth(); x++)
			for(int y = 0; y < map.getMapHeight(); y++)
				if(map.getTileId(x, y, map.getLayerTopographyTop()) == 0) {
					// The colour is packed into a 24-bit RGB integer so colours can be compared in
					// hash sets.
					Color c = full.getColor(x, y);
					(map.getBlockMap()[x][y] != 0 ? blocked : open).add(c.getRed() << 16 | c.getGreen() << 8 | c.getBlue());
				}
		// Both kinds of tile must exist, or an empty result would prove nothing.
		assertFalse(blocked.isEmpty() || open.isEmpty());
		// What remains are the colours used for both blocked and open tiles.
		blocked.retainAll(open);
		return blocked;
	}

	private static Color miniMapPixel(int dx, int dy, boolean large) throws SlickException {
		// The frame sits in the bottom-right corner of the logical screen. Its inner area starts
		// 11 pixels in and is 52 pixels (small) or 128 pixels (large) wide, so adding size / 2
		// reaches the hero's point on the map.
		int frame = (large ? largeFrame : smallFrame).getWidth(), size = large ? 128 : 52, scale = ScaleControl.getScale();
		int x = ScaleControl.getWidth() - frame + 11 + size / 2 + dx;
		int y = ScaleControl.getHeight() - frame + 11 + size / 2 + dy;
		// Logical pixels are scaled up, so the sample is taken at the middle of the scale × scale
		// block; at scale 3, logical x = 100 reads screen x = 301.
		return game.getGraphics().getPixel(scale * x + scale / 2, scale * y + scale / 2);
	}

	private static boolean isGreen(Color c) {
		// Green means a strong green channel above 0.7 with red and blue both below 0.3.
		return c.g > .7F && c.r < .3F && c.b < .3F;
	}

	/**
	 * A tile is free when it is unblocked and has no object and no mob, so the hero can stand
	 * there or walk onto it.
	 */
	private static boolean isFree(int x, int y) {
		return map.getBlockMap()[x][y] == 0 && object.getObject(x, y) == null && StateBase.getMobModule().getMobAt(x, y) == null;
	}

	private static TileSet setOf(int id) {
		// Matches on the first id of the tile set rather than the id itself, so any variant maps
		// to its set. Id 0, or an id whose set GID matches no TileSet, gives null.
		for(TileSet set : TileSet.values())
			if(id != 0 && tiles.getTileSetGID(set) == tiles.getTileSetGID(id))
				return set;
		return null;
	}
}
