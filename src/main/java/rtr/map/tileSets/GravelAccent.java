/*
 * Defines the gravel accent terrain tile set: it keeps the display name "Gravel" but loads file
 * gravelAccent on layer 3, one above Gravel.
 */
package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

public class GravelAccent extends TileSetBase {

	public GravelAccent (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Gravel";
		fileName = "gravelAccent";
		layer = 3;
		miniMapColor = new Color(0xFF66615C);
		
	}

    
    
}
