package rtr.map.tileSets;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rtr.ImageLoader;
import rtr.map.MapTilesLoader;

/**
 * One tile set: a block of tile ids starting at its GID and one image, res/tiles/fileName.png,
 * five tiles of 16 px to a row. Subclasses name the set and pick its layer in initialize().
 */
public abstract class TileSetBase {

	protected String name;
	protected String fileName;
	protected int layer;
	protected Color miniMapColor;

	private final int tGID;
	private final MapTilesLoader.TileType tileType;

	// Loaded on first use by loadImage
	private Image image;

	public TileSetBase(final int tGID, final MapTilesLoader.TileType tileType) {
		this.tGID = tGID;
		this.tileType = tileType;
		initialize();
	}

	public abstract void initialize();

	/**
	 * Loads the set's image the first time only.
	 */
	public void loadImage() throws SlickException {
		if(image == null) {
			image = ImageLoader.getImage("res/tiles/" + fileName + ".png");
		}
	}

	/**
	 * Null until loadImage has run.
	 */
	public Image getImage() {
		return image;
	}

	public int getGID() {
		return tGID;
	}

	public MapTilesLoader.TileType getTileType() {
		return tileType;
	}

	public int getLayer() {
		return layer;
	}

}
