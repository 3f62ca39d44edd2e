/*
 * Defines the sand terrain tile set: the constructor passes the tile ID on as TERRAIN, and
 * initialize sets name, file, layer 2 and minimap color.
 */
package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

public class Sand extends TileSetBase {

	public Sand (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Sand";
		fileName = "sand";
		layer = 2;
		miniMapColor = new Color(0xFF66615C);
		
	}

    
    
}
