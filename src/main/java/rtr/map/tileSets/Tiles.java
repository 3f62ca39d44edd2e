package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

/**
 * Terrain set on layer 5, the top topography; Bricks shares that layer.
 */
public class Tiles extends TileSetBase {

	public Tiles (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Tiles";
		fileName = "tiles";
		layer = 5;
		miniMapColor = new Color(0xFF8F8A7A);
		
	}

    
    
}
