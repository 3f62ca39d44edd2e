/*
 * Owns every item on the current map in a grid indexed by tile, with one item or null per tile. It
 * also loads the item sprite sheet into five image variants per sprite kind. The item constructors
 * fetch those variants through getSprite, so initModule must run before any item is created.
 * render and update visit only the visible tiles plus a one-tile border. The add, drop and remove
 * methods keep the grid and each item's stored coordinates in step.
 */
package rtr.item;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rtr.ImageLoader;
import rtr.ModuleBase;
import rtr.states.StateBase;
import rtr.utilities.OrderedPair;
import rtr.utilities.Utilities;

public class ItemModule extends ModuleBase {

	public enum ItemType {
		FOOD, COINS, HERB, TREASURE, WEAPON, ARMOR, KEY_RED, KEY_GREEN, KEY_BLUE
	}

	public enum ItemQuality {
		VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH
	}

	private SpriteSheet itemSheet;
	
	/**
	 * Maps each sprite kind to the five variants cut from its row of the sheet.
	 */
	private HashMap<ItemModule.ItemSprite, ArrayList<Image>> itemSprites;
	
	public enum ItemSprite {
		FOOD, COINS_VERY_LOW, COINS_LOW, COINS_MEDIUM, COINS_HIGH, COINS_VERY_HIGH, HERB, TREASURE, WEAPON, ARMOR, KEY_RED, KEY_GREEN, KEY_BLUE
	}

	/**
	 * Indexed [x][y] and sized to the map, where null means the tile is empty, so each tile holds
	 * at most one item.
	 */
	private ItemBase[][] items;

	@Override
	public void initModule(StateBase cS) throws SlickException {
		super.initModule(cS);

		// The null checks let initModule run again after a reset without reloading the sheet or
		// sprite table. resetModule replaces only the grid.
		if(itemSheet == null)
			itemSheet = new SpriteSheet(ImageLoader.getImage("res/itemSheet.png"), map.getTileWidth(), map.getTileHeight());
		if(items == null)
			items = new ItemBase[map.getMapWidth()][map.getMapHeight()];
		
		if(itemSprites == null) {
			itemSprites = new HashMap<ItemModule.ItemSprite, ArrayList<Image>>();
			
			int row = 0;
			// The row follows enum declaration order, so FOOD reads sheet row 0, COINS_VERY_LOW
			// row 1 and so on. Reordering ItemSprite therefore changes which images each kind
			// gets.
			for(ItemModule.ItemSprite sprite : ItemModule.ItemSprite.values()) {
				itemSprites.put(sprite, new ArrayList<Image>());
				for(int col = 0; col < 5; col++)
					itemSprites.get(sprite).add(itemSheet.getSprite(col, row));
				row++;
			}
		}
	}

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();

		this.items = new ItemBase[map.getMapWidth()][map.getMapHeight()];
	}

	public void render() {
		itemSheet.startUse();

		// Widens the visible tile range by one on each side. The bounds test below skips indices
		// that fall off the grid, such as -1 at the left edge.
		int startX = map.getMapRenderTileTopLeftX() - 1;
		int startY = map.getMapRenderTileTopLeftY() - 1;
		int endX = map.getMapRenderTileBottomRightX() + 1;
		int endY = map.getMapRenderTileBottomRightY() + 1;

		for(int x = startX; x < endX; x++) {
			for(int y = startY; y < endY; y++) {
				if(x >= 0 && x <= items.length - 1 && y >= 0 && y <= items[x].length - 1 && items[x][y] != null)
					items[x][y].render();
			}
		}

		itemSheet.endUse();
	}

	public void update() throws SlickException {
		int startX = map.getMapRenderTileTopLeftX() - 1;
		int startY = map.getMapRenderTileTopLeftY() - 1;
		int endX = map.getMapRenderTileBottomRightX() + 1;
		int endY = map.getMapRenderTileBottomRightY() + 1;

		for(int x = startX; x < endX; x++) {
			for(int y = startY; y < endY; y++) {
				if(x >= 0 && x <= items.length - 1 && y >= 0 && y <= items[x].length - 1 && items[x][y] != null)
					items[x][y].update();
			}
		}
	}

	public void addItem(int x, int y, ItemModule.ItemType type) {
		// Defaults to the full quality range.
		addItem(x, y, type, ItemModule.ItemQuality.VERY_LOW, ItemModule.ItemQuality.VERY_HIGH);
	}

	public void addItem(int x, int y, ItemModule.ItemType type, ItemModule.ItemQuality low, ItemModule.ItemQuality high) {		
		// Replaces any item already on the tile and does not check bounds. Every type except COINS
		// builds an ItemFood.
		if(type == ItemModule.ItemType.FOOD)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.COINS)
			this.items[x][y] = new ItemCoins(x, y, low, high);
		else if(type == ItemModule.ItemType.HERB)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.TREASURE)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.WEAPON)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.ARMOR)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.KEY_RED)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.KEY_GREEN)
			this.items[x][y] = new ItemFood(x, y, low, high);
		else if(type == ItemModule.ItemType.KEY_BLUE)
			this.items[x][y] = new ItemFood(x, y, low, high);
	}

	public void removeItem(int x, int y) {
		this.items[x][y] = null;
	}

	public void removeItem(ItemBase target) {
		// Clears the slot at the item's stored coordinates, so these must match where the grid
		// holds it.
		this.items[target.getTileX()][target.getTileY()] = null;
	}

	/**
	 * Overwrites whatever was on the tile and updates the item's coordinates, so a later
	 * removeItem(target) finds it.
	 */
	public void dropItem(ItemBase itemToDrop, int x, int y) {
		this.items[x][y] = itemToDrop;
		itemToDrop.setTileX(x);
		itemToDrop.setTileY(y);
	}

	public ItemBase getItem(int x, int y) {
		return(items[x][y]);
	}

	public Image getSprite(ItemModule.ItemSprite sprite) {
		// Returns a random one of the five variants each call, and needs the table built by
		// initModule.
		return(itemSprites.get(sprite).get(Utilities.randomInt(5)));
	}
	
	public void eraseMap() {
		this.items = new ItemBase[map.getMapWidth()][map.getMapHeight()];
	}

	/**
	 * Returns the center if it is free. Otherwise it scans the 3x3 neighbourhood column by column
	 * from (-1,-1) and gives the first empty tile, or null if all are taken. Neighbours are not
	 * bounds-checked, so a center on the map edge can index outside the grid.
	 */
	public OrderedPair findOpenSpot(int centerX, int centerY) {
		if(items[centerX][centerY] == null)
			return(OrderedPair.getOrderedPair(centerX, centerY));

		for(int x = -1; x < 2;  x++) {
			for(int y = -1; y < 2; y++) {
				if(items[centerX + x][centerY + y] == null)
					return(OrderedPair.getOrderedPair(centerX + x, centerY + y));
			}
		}

		return(null);
	}
	
}
