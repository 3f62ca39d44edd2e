/*
 * Builds a minimap with one pixel per tile from the map layers. Terrain goes into a bottom buffer
 * and topography into a top buffer, and both are turned into images and composed into miniMapFull.
 * flagForUpdate marks changed tiles, and update rebuilds just those pixels once ten updates pass
 * with no new flag. render draws the two images shifted so the hero sits at the center, then marks
 * items, objects and living mobs as points.
 */
package rtr.map;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.item.ItemBase;
import rtr.mobs.MobBase;
import rtr.object.ObjectBase;
import rtr.states.StateBase;
import rtr.utilities.ArrayFillUtil;
import rtr.utilities.Utilities;

public class MiniMapModule extends ModuleBase {

	private byte[][] refreshMap; // 0 for no refresh required 1 for refresh required

	private ImageBuffer miniMapBufferBottom;
	private ImageBuffer miniMapBufferTop;

	private Image miniMapBottom;
	private Image miniMapTop;
	private Image miniMapFull;

	private int mapHeight;
	private int mapWidth;
	private int mapLayers;

	/**
	 * Starting above 10 means update never reaches 10 again until flagForUpdate resets the counter
	 * to 0, so no rebuild happens before a flag.
	 */
	private int mapRefresh = 11;

	@Override
	public void initModule(StateBase cS) throws SlickException {
		super.initModule(cS);
		buildMap();
	}

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();

		ArrayFillUtil.fill(refreshMap, (byte) 0x0);

		this.miniMapBufferBottom = null;
		this.miniMapBufferTop = null;

		// Their textures are freed before the images are dropped
		if(miniMapFull != null) {
			miniMapBottom.destroy();
			miniMapTop.destroy();
			miniMapFull.destroy();
		}
		this.miniMapBottom = null;
		this.miniMapTop = null;
		this.miniMapFull = null;

		this.mapHeight = 0;
		this.mapWidth = 0;
		this.mapLayers = 0;

		this.mapRefresh = 11;
	}

	public Image getMiniMapFull() throws SlickException {
		return(miniMapFull);
	}

	public void render(float x, float y, int size, Graphics g) {
		g.setWorldClip(x, y, size, size);

		// Shifts the origin so the hero's tile lands mid-square. With x 10, size 100 and hero
		// tileX 40, x becomes 20, and tile 40 is drawn at 60, which equals 10 + 50.
		x = x - mob.getHero().getTileX() + (size / 2);
		y = y - mob.getHero().getTileY() + (size / 2);

		miniMapBottom.draw(x, y);
		miniMapTop.draw(x, y);

		// Each point below is a 1 x 1 rectangle in scaled pixels, so it grows with the scale.

		{
			g.setColor(Color.green);
			if(item != null) {
				for(int tileX = 0; tileX < mapWidth; tileX++) {
					for(int tileY = 0; tileY < mapHeight; tileY++) {
						// Each grid cell is scanned, but the point is placed at the item's own
						// stored coordinates.
						ItemBase groundItem = item.getItem(tileX, tileY);
						if(groundItem != null)
							g.fillRect(x + groundItem.getTileX(), y + groundItem.getTileY(), 1, 1);
					}
				}
			}
		}

		{
			g.setColor(Color.white);
			if(object != null) {
				for(int tileX = 0; tileX < mapWidth; tileX++) {
					for(int tileY = 0; tileY < mapHeight; tileY++) {
						ObjectBase groundObject = object.getObject(tileX, tileY);
						if(groundObject != null)
							g.fillRect(x + groundObject.getTileX(), y + groundObject.getTileY(), 1, 1);
					}
				}
			}
		}

		{
			if(mob != null) {
				ArrayList<MobBase> mobArray = mob.getMobArray();
				for(MobBase mobEntity : mobArray) {
					// Mob points are shifted one tile up and left, unlike item and object points.
					float mobX = x + mobEntity.getTileX() - 1;
					float mobY = y + mobEntity.getTileY() - 1;
					// Dead mobs are skipped. Living hostile mobs are red, friendly ones are green,
					// and any other group gets no point.
					if(mobEntity.getCommandState() != MobBase.MobCommand.DEAD) {
						if(mobEntity.getMobGroup() == MobBase.MobGroup.HOSTILE) {
							g.setColor(Color.red);
							g.fillRect(mobX, mobY, 1, 1);
							continue;
						} else if(mobEntity.getMobGroup() == MobBase.MobGroup.FRIENDLY) {
							g.setColor(Color.green);
							g.fillRect(mobX, mobY, 1, 1);
						}
					}
				}
			}
		}

		// Removes the clip so later drawing is not confined to the minimap square.
		g.clearWorldClip();
	}

	/**
	 * After the rebuild the counter keeps rising past 10, so the rebuild runs only once per burst
	 * of flags.
	 */
	public void update() throws SlickException {
		// Redraws the flagged tiles ten updates after the last flag
		if(++mapRefresh == 10) updateMap();
	}

	private void buildMap() throws SlickException {
		this.mapHeight = map.getMapHeight();
		this.mapWidth = map.getMapWidth();
		this.mapLayers = map.getMapLayers();

		// Keeps one refresh flag per tile.
		this.refreshMap = new byte[mapWidth][mapHeight];

		this.miniMapBufferBottom = new ImageBuffer(mapWidth, mapHeight);
		this.miniMapBufferTop = new ImageBuffer(mapWidth, mapHeight);

		miniMapFull = new Image(mapWidth, mapHeight);

		for(int x = 0; x < mapWidth; x++) {
			for(int y = 0; y < mapHeight; y++) {
				setColor(x, y);
			}
		}

		// Images are made only after every pixel is set. FILTER_NEAREST keeps each tile a crisp
		// block when the minimap is scaled.
		this.miniMapBottom = miniMapBufferBottom.getImage(Image.FILTER_NEAREST);
		this.miniMapTop = miniMapBufferTop.getImage(Image.FILTER_NEAREST);
		drawFullMap();
	}

	/**
	 * Draws both images into the full map, which is what gets written out as the map's image.
	 */
	private void drawFullMap() throws SlickException {
		Graphics full = miniMapFull.getGraphics();
		// Clearing first drops the old pixels. The top image is drawn after the bottom one, so
		// topography covers terrain wherever both are opaque.
		full.clear();
		full.drawImage(miniMapBottom, 0, 0);
		full.drawImage(miniMapTop, 0, 0);
		// Flush pushes the pending drawing into miniMapFull's texture.
		full.flush();
	}

	private void updateMap() throws SlickException {
		// The old textures are freed before new images replace them. The buffers still hold all
		// earlier pixels, so only the flagged tiles need new colors.
		miniMapBottom.destroy();
		miniMapTop.destroy();

		for(int x = 0; x < mapWidth; x++) {
			for(int y = 0; y < mapHeight; y++) {
				if(refreshMap[x][y] != 0)
					setColor(x, y);
			}
		}

		this.miniMapBottom = miniMapBufferBottom.getImage(Image.FILTER_NEAREST);
		this.miniMapTop = miniMapBufferTop.getImage(Image.FILTER_NEAREST);
		// A fresh array clears every flag for the next round.
		this.refreshMap = new byte[mapWidth][mapHeight];
		drawFullMap();
	}

	private void setColor(int x, int y) {
		// Both buffers are reset to transparent, so a tile with no matching layer ends up blank.
		miniMapBufferBottom.setRGBA(x, y, 0, 0, 0, 0);
		miniMapBufferTop.setRGBA(x, y, 0, 0, 0, 0);

		// Layers are walked from top to bottom, and the first nonzero tile on a recognised layer
		// colors one buffer and stops. Nonzero tiles on any other layer are passed over. A random
		// value is added to each channel to give the tiles texture.
		for(int layer = mapLayers - 1; layer >= 0; layer--) {
			int tileID = map.getTileId(x, y, layer);

			if(tileID != 0) {
				int random = Utilities.randomInt(25);

				if(layer == map.getLayerBaseTerrainBottom() || layer == map.getLayerBaseTerrainTop()) {
					miniMapBufferBottom.setRGBA(x, y, 0 + random, 0 + random, 0 + random, 255);
					break;
				}
				else if(layer == map.getLayerTerrainBottom() || layer == map.getLayerTerrainTop()) {
					miniMapBufferBottom.setRGBA(x, y, 25 + random, 25 + random, 25 + random, 255);
					break;
				}
				else if(layer == map.getLayerTopographyBottom()) {
					// Walls are tinted blue (25, 125, 225 plus the random amount), and other
					// topography is mid grey.
					if(map.getMapTileLoader().getTileType(tileID) == MapTilesLoader.TileType.WALL)
						miniMapBufferTop.setRGBA(x, y, 25 + random, 125 + random, 225 + random, 255);
					else
						miniMapBufferTop.setRGBA(x, y, 125 + random, 125 + random, 125 + random, 255);
					break;
				}
				else if(layer == map.getLayerTopographyTop()) {
					miniMapBufferTop.setRGBA(x, y, 155 + random, 155 + random, 155 + random, 255);
					break;
				}
			}
		}
	}

	/**
	 * Each flag marks the tile and restarts the ten-update countdown, so steady changes keep
	 * postponing the rebuild.
	 */
	public void flagForUpdate(int tileX, int tileY) {
		refreshMap[tileX][tileY] = 1;
		mapRefresh = 0;
	}

}
