package rtr.map.tileSets;

import org.newdawn.slick.Color;

import rtr.map.MapTilesLoader;

/**
 * Wall set on layer 4: the map border, room walls and sealed connections. Only eraseWall
 * removes it.
 */
public class WallStone extends TileSetBase {

	public WallStone (final int tGID) {
		
		super(tGID, MapTilesLoader.TileType.WALL);
		
	}

	@Override
	public void initialize() {

		name = "Wall Stone";
		fileName = "wallStone";
		layer = 4;
		miniMapColor = new Color(0xFF2F4F8F);
		
	}

    
    
}
