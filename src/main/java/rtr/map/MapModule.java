package rtr.map;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.map.generator.MapGenerator;
import rtr.map.tileSets.TileSetBase;
import rtr.mobs.MobBase;
import rtr.states.StateBase;
import rtr.system.ScaleControl;

/**
 * The dungeon: 256 x 256 tiles of 16 x 16 px in six layers, held as tile ids [x][y][layer]. Layers
 * 0-1 are base terrain, 2-3 terrain, 4-5 topography; whatever lies on layer 4 (rock, walls)
 * blocks. The scroll offset keeps the hero in the middle of the screen.
 */
public class MapModule extends ModuleBase {

	private int mapWidth = 256;
	private int mapHeight = 256;
	private int tileWidth = 16;
	private int tileHeight = 16;
	private int mapLayers = 6;

	// Layers
	private static final int LAYER_BASE_TERRAIN_BOTTOM = 0;
	private static final int LAYER_BASE_TERRAIN_TOP = 1;
	private static final int LAYER_TERRAIN_BOTTOM = 2;
	private static final int LAYER_TERRAIN_TOP = 3;
	private static final int LAYER_TOPOGRAPHY_BOTTOM = 4;
	private static final int LAYER_TOPOGRAPHY_TOP = 5;

	// Tiles to a row in a tile set image
	private static final int TILE_SET_COLUMNS = 5;

	private MapTilesLoader mapTilesLoader = new MapTilesLoader();
	private MapGenerator mapGenerator;

	private int[][][] mapTiles;

	/**
	 * 1 where the bottom topography layer holds a tile, else 0.
	 */
	private int[][] blockMap;

	// Scroll offset in pixels: screen x = tile x * tile width + mapX
	private float mapX;
	private float mapY;

	// Visible tiles, both corners included and kept on the map
	private int mapRenderTileTopLeftX;
	private int mapRenderTileTopLeftY;
	private int mapRenderTileBottomRightX;
	private int mapRenderTileBottomRightY;

	@Override
	public void initModule(StateBase cS) throws SlickException {
		super.initModule(cS);
		initLoad();
	}

	@Override
	protected void newPlay() throws SlickException {
		generateMap();
	}

	/**
	 * Makes a new dungeon. Old objects go first (the generator clears the items itself), then the
	 * block map is rebuilt and, once the mini map exists, every tile of it is flagged for redraw.
	 */
	public void generateMap() throws SlickException {
		// The generator reads the modules and sizes its node grid once, so it is kept.
		if(mapGenerator == null) {
			mapGenerator = new MapGenerator();
		}

		object.eraseMap();
		mapTiles = mapGenerator.generateMap();

		blockMap = new int[mapWidth][mapHeight];
		for(int x = 0; x < mapWidth; x++) {
			for(int y = 0; y < mapHeight; y++) {
				if(mapTiles[x][y][LAYER_TOPOGRAPHY_BOTTOM] != 0) {
					blockMap[x][y] = 1;
				}
			}
		}

		// On the first load the mini map is built after the map and reads it then.
		if(miniMap.isInitialized()) {
			for(int x = 0; x < mapWidth; x++) {
				for(int y = 0; y < mapHeight; y++) {
					miniMap.flagForUpdate(x, y);
				}
			}
		}
	}

	/**
	 * Centres the hero's tile on the screen and works out which tiles are visible.
	 */
	public void update() {
		MobBase hero = mob.getHero();
		int screenWidth = ScaleControl.getWidth();
		int screenHeight = ScaleControl.getHeight();

		// Whole pixels, so tiles line up
		mapX = (float) Math.floor((screenWidth / 2) - (hero.getMobX() + (tileWidth / 2)));
		mapY = (float) Math.floor((screenHeight / 2) - (hero.getMobY() + (tileHeight / 2)));

		mapRenderTileTopLeftX = Math.max(0, (int) Math.floor(-mapX / tileWidth));
		mapRenderTileTopLeftY = Math.max(0, (int) Math.floor(-mapY / tileHeight));
		mapRenderTileBottomRightX = Math.min(mapWidth - 1,
				(int) Math.floor((screenWidth - 1 - mapX) / tileWidth));
		mapRenderTileBottomRightY = Math.min(mapHeight - 1,
				(int) Math.floor((screenHeight - 1 - mapY) / tileHeight));
	}

	/**
	 * Base terrain and terrain, layers 0-3.
	 */
	public void renderBottom() {
		for(int layer = LAYER_BASE_TERRAIN_BOTTOM; layer <= LAYER_TERRAIN_TOP; layer++) {
			renderLayer(layer);
		}
	}

	/**
	 * Topography, layers 4-5.
	 */
	public void renderTop() {
		for(int layer = LAYER_TOPOGRAPHY_BOTTOM; layer <= LAYER_TOPOGRAPHY_TOP; layer++) {
			renderLayer(layer);
		}
	}

	/**
	 * Draws the visible tiles of one layer, one tile set image at a time between its startUse and
	 * endUse. Sets never loaded have no tiles on the map.
	 */
	private void renderLayer(int layer) {
		for(TileSetBase tileSet : mapTilesLoader.getTileSets()) {
			Image image = tileSet.getImage();
			if(tileSet.getLayer() != layer || image == null) {
				continue;
			}
			int tGID = tileSet.getGID();

			image.startUse();
			for(int x = mapRenderTileTopLeftX; x <= mapRenderTileBottomRightX; x++) {
				for(int y = mapRenderTileTopLeftY; y <= mapRenderTileBottomRightY; y++) {
					int tileId = mapTiles[x][y][layer];
					if(tileId != 0 && mapTilesLoader.getTileSetGID(tileId) == tGID) {
						int offset = tileId - tGID;
						float drawX = mapX + (x * tileWidth);
						float drawY = mapY + (y * tileHeight);
						float srcX = (offset % TILE_SET_COLUMNS) * tileWidth;
						float srcY = (offset / TILE_SET_COLUMNS) * tileHeight;
						image.drawEmbedded(drawX, drawY, drawX + tileWidth, drawY + tileHeight,
								srcX, srcY, srcX + tileWidth, srcY + tileHeight);
					}
				}
			}
			image.endUse();
		}
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public int getMapHeight() {
		return mapHeight;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getMapLayers() {
		return mapLayers;
	}

	/**
	 * Width of the whole map in pixels.
	 */
	public int getMapFullWidth() {
		return mapWidth * tileWidth;
	}

	public int getMapFullHeight() {
		return mapHeight * tileHeight;
	}

	public float getMapX() {
		return mapX;
	}

	public float getMapY() {
		return mapY;
	}

	public int getMapRenderTileTopLeftX() {
		return mapRenderTileTopLeftX;
	}

	public int getMapRenderTileTopLeftY() {
		return mapRenderTileTopLeftY;
	}

	public int getMapRenderTileBottomRightX() {
		return mapRenderTileBottomRightX;
	}

	public int getMapRenderTileBottomRightY() {
		return mapRenderTileBottomRightY;
	}

	public int[][] getBlockMap() {
		return blockMap;
	}

	public int getTileId(int x, int y, int layer) {
		return mapTiles[x][y][layer];
	}

	public int getLayerBaseTerrainBottom() {
		return LAYER_BASE_TERRAIN_BOTTOM;
	}

	public int getLayerBaseTerrainTop() {
		return LAYER_BASE_TERRAIN_TOP;
	}

	public int getLayerTerrainBottom() {
		return LAYER_TERRAIN_BOTTOM;
	}

	public int getLayerTerrainTop() {
		return LAYER_TERRAIN_TOP;
	}

	public int getLayerTopographyBottom() {
		return LAYER_TOPOGRAPHY_BOTTOM;
	}

	public int getLayerTopographyTop() {
		return LAYER_TOPOGRAPHY_TOP;
	}

	public MapTilesLoader getMapTileLoader() {
		return mapTilesLoader;
	}

}
