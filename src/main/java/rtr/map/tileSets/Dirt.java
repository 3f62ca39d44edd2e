package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

/**
 * Base terrain on layer 0; the generator fills the whole interior with it.
 */
public class Dirt extends TileSetBase {

	public Dirt (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.TERRAIN);
		
	}

	@Override
	public void initialize() {

		name = "Dirt";
		fileName = "dirt";
		layer = 0;
		miniMapColor = new Color(0xFF3B2F24);
		
	}

    
    
}
