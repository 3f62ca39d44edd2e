package rtr.lighting;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.item.ItemBase;
import rtr.mobs.MobBase;
import rtr.states.StateBase;

/**
 * Darkness over the world: every visible tile is covered in black, less so the nearer it lies to
 * a light. Lights come from the living mobs and from any item that carries one.
 */
public class LightingModule extends ModuleBase {
	
	/**
	 * The intensity that lights a tile fully (the hero's own tile).
	 */
	private static final float FULL_INTENSITY = 16.0f;
	
	/**
	 * The lights that reach the visible tiles, gathered each update.
	 */
	private ArrayList<Light> lights = new ArrayList<Light>();
	
	private Color shade = new Color(0, 0, 0, 1.0f);
	
	@Override
	public void initModule(StateBase currentState) throws SlickException {
		super.initModule(currentState);
		initLoad();
	}
	
	@Override
	protected void newPlay() throws SlickException {
		lights.clear();
	}
	
	/**
	 * Gathers the lights of the living mobs and of the items, keeping those that reach the visible
	 * tiles. Mobs move their own lights as they change tile.
	 */
	public void update() {
		lights.clear();
		
		for(MobBase m : mob.getMobArray()) {
			if(m.getCommandState() != MobBase.MobCommand.DEAD && m.getLight() != null) {
				addIfVisible(m.getLight());
			}
		}
		
		for(int x = 0; x < map.getMapWidth(); x++) {
			for(int y = 0; y < map.getMapHeight(); y++) {
				ItemBase i = item.getItem(x, y);
				if(i != null && i.getLight() != null) {
					addIfVisible(i.getLight());
				}
			}
		}
	}
	
	/**
	 * Covers each visible tile with black, its alpha 1 minus the tile's light level.
	 */
	public void render(Graphics g) {
		Color previous = g.getColor();
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		int tileWidth = map.getTileWidth();
		int tileHeight = map.getTileHeight();
		
		for(int x = map.getMapRenderTileTopLeftX(); x <= map.getMapRenderTileBottomRightX(); x++) {
			for(int y = map.getMapRenderTileTopLeftY(); y <= map.getMapRenderTileBottomRightY(); y++) {
				shade.a = 1.0f - getLightLevel(x, y);
				if(shade.a <= 0) {
					continue;
				}
				g.setColor(shade);
				g.fillRect(x * tileWidth + mapX, y * tileHeight + mapY, tileWidth, tileHeight);
			}
		}
		
		g.setColor(previous);
	}
	
	/**
	 * Light on a tile from 0 (dark) to 1 (fully lit), from the brightest of the gathered lights.
	 * A light gives intensity / 16 on its own tile, falling off linearly with distance, and
	 * nothing beyond its radius: the hero (4, 16) gives 1, 0.8, 0.6, 0.4, 0.2 at 0..4 tiles.
	 */
	public float getLightLevel(int tileX, int tileY) {
		float level = 0;
		
		for(Light l : lights) {
			int dx = tileX - l.getLightX();
			int dy = tileY - l.getLightY();
			int radius = l.getRadius();
			int distanceSquared = dx * dx + dy * dy;
			if(distanceSquared > radius * radius) {
				continue;
			}
			float distance = (float)Math.sqrt(distanceSquared);
			float lit = l.getIntensity() / FULL_INTENSITY * (1.0f - distance / (radius + 1));
			if(lit > level) {
				level = lit;
			}
		}
		
		return Math.min(1.0f, level);
	}
	
	/**
	 * Keeps a light whose radius reaches the visible tile range.
	 */
	private void addIfVisible(Light l) {
		int radius = l.getRadius();
		if(l.getLightX() + radius >= map.getMapRenderTileTopLeftX() && l.getLightX() - radius <= map.getMapRenderTileBottomRightX()
				&& l.getLightY() + radius >= map.getMapRenderTileTopLeftY() && l.getLightY() - radius <= map.getMapRenderTileBottomRightY()) {
			lights.add(l);
		}
	}
	
}
