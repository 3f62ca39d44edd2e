package rtr.mobs;

import java.util.ArrayList;

import rtr.item.ItemModule;
import rtr.map.MapModule;
import rtr.object.ObjectModule;
import rtr.states.StateBase;
import rtr.utilities.OrderedPair;

/**
 * Sets the stage on the generated dungeon: clears the zombies away and puts the hero where a test
 * needs it.
 */
public class Scene {

	/**
	 * Takes every zombie off the map (they leave the mob list at the next update).
	 */
	public static void clearZombies() {
		MobModule mob = StateBase.getMobModule();
		for(MobBase m : new ArrayList<MobBase>(mob.getMobArray())) {
			if(m != mob.getHero()) {
				mob.removeMob(m);
				mob.getMobLocationMap()[m.tileX][m.tileY] = null;
			}
		}
	}

	/**
	 * Puts the hero on a tile, as a finished move would.
	 */
	public static void placeHero(int x, int y) {
		MobModule mob = StateBase.getMobModule();
		MobBase hero = mob.getHero();
		mob.getMobLocationMap()[hero.tileX][hero.tileY] = null;
		hero.tileX = x;
		hero.tileY = y;
		hero.mobX = x * StateBase.getMapModule().getTileWidth();
		hero.mobY = y * StateBase.getMapModule().getTileHeight();
		hero.light.setLightX(x);
		hero.light.setLightY(y);
		mob.getMobLocationMap()[x][y] = hero;
	}

	/**
	 * The centre of a square of open floor, radius tiles each way, with no object, item or mob on
	 * it; searched from the hero outwards.
	 */
	public static OrderedPair findOpenArea(int radius) {
		MapModule map = StateBase.getMapModule();
		MobBase hero = StateBase.getMobModule().getHero();
		for(int distance = 0; distance < map.getMapWidth(); distance++)
			for(int x = hero.tileX - distance; x <= hero.tileX + distance; x++)
				for(int y = hero.tileY - distance; y <= hero.tileY + distance; y++)
					if(Math.max(Math.abs(x - hero.tileX), Math.abs(y - hero.tileY)) == distance && isOpen(x, y, radius))
						return OrderedPair.getOrderedPair(x, y);
		return null;
	}

	private static boolean isOpen(int centreX, int centreY, int radius) {
		MapModule map = StateBase.getMapModule();
		ObjectModule object = StateBase.getObjectModule();
		ItemModule item = StateBase.getItemModule();
		MobModule mob = StateBase.getMobModule();
		for(int x = centreX - radius; x <= centreX + radius; x++)
			for(int y = centreY - radius; y <= centreY + radius; y++) {
				if(x < 1 || y < 1 || x >= map.getMapWidth() - 1 || y >= map.getMapHeight() - 1)
					return false;
				if(map.getBlockMap()[x][y] != 0 || object.getObject(x, y) != null || item.getItem(x, y) != null
						|| (mob.getMobAt(x, y) != null && mob.getMobAt(x, y) != mob.getHero()))
					return false;
			}
		return true;
	}
}
