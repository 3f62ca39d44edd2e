/*
 * Defines the grass accent terrain tile set: it keeps the display name "Grass" but loads file
 * grassAccent on layer 3, one above Grass.
 */
package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

public class GrassAccent extends TileSetBase {

	public GrassAccent (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Grass";
		fileName = "grassAccent";
		layer = 3;
		miniMapColor = new Color(0xFF4D4945);
		
	}

    
    
}
