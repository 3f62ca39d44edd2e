package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

/**
 * Terrain set on layer 5, the top topography; Tiles shares that layer.
 */
public class Bricks extends TileSetBase {

	public Bricks (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Bricks";
		fileName = "bricks";
		layer = 5;
		miniMapColor = new Color(0xFF7A3B2E);
		
	}

    
    
}
