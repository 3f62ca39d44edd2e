package rtr.map;

import org.newdawn.slick.SlickException;

import rtr.map.tileSets.Bricks;
import rtr.map.tileSets.Dirt;
import rtr.map.tileSets.Grass;
import rtr.map.tileSets.GrassAccent;
import rtr.map.tileSets.Gravel;
import rtr.map.tileSets.GravelAccent;
import rtr.map.tileSets.Rocks;
import rtr.map.tileSets.Sand;
import rtr.map.tileSets.SandAccent;
import rtr.map.tileSets.TileSetBase;
import rtr.map.tileSets.Tiles;
import rtr.map.tileSets.WallStone;

/**
 * Maps tile ids to tile sets. Each set owns a block of 200 ids from its GID, which is 200 times
 * (ordinal + 1): DIRT holds 200-399, and 0 stays the empty tile. An id's offset in its block is
 * the tile's place in the set's image: column offset % 5, row offset / 5.
 */
public class MapTilesLoader {

	public enum TileType {
		TERRAIN, WALL
	}

	public enum TileSet {
		DIRT, ROCKS, WALL_STONE, SAND, GRASS, GRAVEL, BRICKS, TILES,
		GRASS_ACCENT, SAND_ACCENT, GRAVEL_ACCENT
	}

	private static final int tileSetSize = 200;

	// Indexed by TileSet ordinal
	private TileSetBase[] tileSets = new TileSetBase[TileSet.values().length];

	public MapTilesLoader() {
		for(TileSet t : TileSet.values()) {
			int tGID = getTileSetGID(t);
			TileSetBase tileSet = null;
			switch(t) {
				case DIRT: tileSet = new Dirt(tGID); break;
				case ROCKS: tileSet = new Rocks(tGID); break;
				case WALL_STONE: tileSet = new WallStone(tGID); break;
				case SAND: tileSet = new Sand(tGID); break;
				case GRASS: tileSet = new Grass(tGID); break;
				case GRAVEL: tileSet = new Gravel(tGID); break;
				case BRICKS: tileSet = new Bricks(tGID); break;
				case TILES: tileSet = new Tiles(tGID); break;
				case GRASS_ACCENT: tileSet = new GrassAccent(tGID); break;
				case SAND_ACCENT: tileSet = new SandAccent(tGID); break;
				case GRAVEL_ACCENT: tileSet = new GravelAccent(tGID); break;
			}
			tileSets[t.ordinal()] = tileSet;
		}
	}

	public int getTileSetGID(TileSet tileSet) {
		return (tileSet.ordinal() + 1) * tileSetSize;
	}

	/**
	 * The GID of the block holding the id; 0 for the empty tile.
	 */
	public int getTileSetGID(int tileId) {
		return (tileId / tileSetSize) * tileSetSize;
	}

	/**
	 * The set holding the id, or null for 0 and ids past the last set.
	 */
	public TileSetBase getTileSet(int tileId) {
		int index = tileId / tileSetSize - 1;
		if(index < 0 || index >= tileSets.length) return null;
		return tileSets[index];
	}

	public TileSetBase[] getTileSets() {
		return tileSets;
	}

	/**
	 * Null for the empty tile.
	 */
	public TileType getTileType(int tileId) {
		TileSetBase tileSet = getTileSet(tileId);
		if(tileSet == null) return null;
		return tileSet.getTileType();
	}

	public int getTileLayer(int gid) {
		return getTileSet(gid).getLayer();
	}

	/**
	 * Loads the image of the set holding gid, once.
	 */
	public void checkAndloadTileset(int gid) throws SlickException {
		getTileSet(gid).loadImage();
	}

}
