/*
 * Defines the sand accent terrain tile set: it keeps the display name "Sand" but loads file
 * sandAccent on layer 3, one above Sand.
 */
package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

public class SandAccent extends TileSetBase {

	public SandAccent (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Sand";
		fileName = "sandAccent";
		layer = 3;
		miniMapColor = new Color(0xFF4D4945);
		
	}

    
    
}
