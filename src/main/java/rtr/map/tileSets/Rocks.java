package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

/**
 * Rock on layer 4, the bottom topography. A terrain set, so caves and rooms carve it, yet it
 * blocks movement like a wall.
 */
public class Rocks extends TileSetBase {

	public Rocks (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Rocks";
		fileName = "rocks";
		layer = 4;
		miniMapColor = new Color(0xFF5A5652);
		
	}

    
    
}
