/*
 * Defines the gravel terrain tile set: the constructor passes the tile ID on as TERRAIN, and
 * initialize sets name, file, layer 2 and minimap color.
 */
package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

public class Gravel extends TileSetBase {

	public Gravel (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Gravel";
		fileName = "gravel";
		layer = 2;
		miniMapColor = new Color(0xFF4D4945);
		
	}

    
    
}
