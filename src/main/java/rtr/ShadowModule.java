package rtr;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.states.StateBase;
import rtr.system.Game;

/**
 * The shade the topography (rock and walls on the bottom topography layer) casts on the ground
 * beside it: a dark strip along the top of the tile below it and along the left of the tile to
 * its right, and a corner where it touches only diagonally.
 */
public class ShadowModule extends ModuleBase {

	private static final Color SHADE = new Color(0f, 0f, 0f, 0.35f);

	// Width of the strip in pixels
	private static final int SHADE_DEPTH = 5;

	@Override
	public void initModule(StateBase currentState) throws SlickException {
		super.initModule(currentState);
		initLoad();
	}

	/**
	 * Shade on open ground with nothing on the top topography layer, drawn before the map's top
	 * pass.
	 */
	public void renderBottom() {
		renderShade(false);
	}

	/**
	 * Shade on open ground under a top topography tile, drawn over that tile.
	 */
	public void renderTop() {
		renderShade(true);
	}

	private void renderShade(boolean top) {
		Graphics g = Game.getGraphics();
		Color oldColor = g.getColor();
		g.setColor(SHADE);

		int caster = map.getLayerTopographyBottom();
		int tileWidth = map.getTileWidth();
		int tileHeight = map.getTileHeight();

		for(int x = map.getMapRenderTileTopLeftX(); x <= map.getMapRenderTileBottomRightX(); x++) {
			for(int y = map.getMapRenderTileTopLeftY(); y <= map.getMapRenderTileBottomRightY(); y++) {
				// Only open ground takes a shade, and each pass takes its own tiles
				if(map.getTileId(x, y, caster) != 0 ||
						(map.getTileId(x, y, map.getLayerTopographyTop()) != 0) != top) {
					continue;
				}

				boolean north = y > 0 && map.getTileId(x, y - 1, caster) != 0;
				boolean west = x > 0 && map.getTileId(x - 1, y, caster) != 0;
				boolean northWest = x > 0 && y > 0 && map.getTileId(x - 1, y - 1, caster) != 0;

				float drawX = map.getMapX() + (x * tileWidth);
				float drawY = map.getMapY() + (y * tileHeight);

				if(north) {
					g.fillRect(drawX, drawY, tileWidth, SHADE_DEPTH);
				}
				if(west) {
					// Starts below the north strip so the corner is not shaded twice
					int skip = north ? SHADE_DEPTH : 0;
					g.fillRect(drawX, drawY + skip, SHADE_DEPTH, tileHeight - skip);
				}
				if(northWest && !north && !west) {
					g.fillRect(drawX, drawY, SHADE_DEPTH, SHADE_DEPTH);
				}
			}
		}

		g.setColor(oldColor);
	}

}
