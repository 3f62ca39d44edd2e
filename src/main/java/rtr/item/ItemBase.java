/*
 * Holds the state every item on the tile map shares: its grid position, sprite, tint, pixel
 * offset, values, light and equip slot. The constructor takes the item and map modules from
 * StateBase and stores the tile coordinates. Each subclass then sets the sprite, color, type and
 * values. The first render() draws at the item's map position, and the second draws at a screen
 * point the caller supplies.
 */
package rtr.item;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rtr.lighting.Light;
import rtr.map.MapModule;
import rtr.states.StateBase;

public class ItemBase {

	protected ItemModule item;
	protected MapModule map;

	protected Image sprite;
	protected Color itemColor;

	protected ItemModule.ItemType itemType;
	protected ItemModule.ItemQuality itemQuality;

	protected Light light;

	protected int tileX, tileY;
	protected int randomOffsetAmountX, randomOffsetAmountY;

	protected int foodValue, herbValue, scoreValue, coinValue;

	protected ItemEquipSlot equipSlot;

	public ItemBase(int x, int y) {
		this.item = StateBase.getItemModule();
		this.map = StateBase.getMapModule();
		this.tileX = x;
		this.tileY = y;
	}

	public void render() {
		// Pixel position is the map origin plus the tile index times the tile size, e.g. mapX 100,
		// tileX 3, tile width 16 gives 148.
		float drawX = map.getMapX() + (tileX * map.getTileWidth());
		float drawY = map.getMapY() + (tileY * map.getTileHeight());
		// drawEmbedded has to run between startUse and endUse on the sheet, which
		// ItemModule.render provides, and sprite and itemColor must already be set by a subclass.
		sprite.drawEmbedded(drawX + randomOffsetAmountX, drawY + randomOffsetAmountY, drawX + randomOffsetAmountX + sprite.getWidth(), drawY + randomOffsetAmountY + sprite.getHeight(), 0, 0, sprite.getWidth(), sprite.getHeight(), itemColor);
	}
	
	public void render(float drawX, float drawY) {
		// Uses plain draw, so it works outside a sprite-sheet startUse block, e.g. in an inventory
		// view.
		sprite.draw(drawX, drawY, drawX + sprite.getWidth(), drawY + sprite.getHeight(), 0, 0, sprite.getWidth(), sprite.getHeight(), itemColor);
	}
	
	public void update() throws SlickException { }

	public int getFoodValue() {
		return(foodValue);
	}

	public int getScoreValue() {
		return(scoreValue);
	}

	public int getCoinValue() {
		return(coinValue);
	}

	public ItemModule.ItemType getType() {
		return(itemType);
	}

	public int getTileX() {
		return(tileX);
	}

	public int getTileY() {
		return(tileY);
	}

	public Light getLight() {
		return(light);
	}

	public ItemEquipSlot getEquipSlot() {
		return(equipSlot);
	}

	/**
	 * Only the stored coordinate changes here, because the item's slot in ItemModule's grid is not
	 * moved.
	 */
	public void setTileX(int x) {
		this.tileX = x;
	}

	public void setTileY(int y) {
		this.tileY = y;
	}

	public enum ItemEquipSlot {
		HEAD, CHEST, WEAPON, SHIELD, RING
	}

}
