/*
 * Base type for things placed on single map tiles, such as doors, chests and decorations. Subclass
 * constructors set the sprite, tint, type and behaviour flags. ObjectModule calls update and
 * render on the objects near the view, and PathFinder reads blocksMovement to skip tiles.
 * Containers also carry a fixed-size item array whose slots can be swapped or cleared.
 */
package rtr.object;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rtr.item.ItemBase;
import rtr.map.MapModule;
import rtr.states.StateBase;

public class ObjectBase {
	
	protected ObjectModule object = StateBase.getObjectModule();
	protected MapModule map = StateBase.getMapModule();	
	
	protected Image sprite;		
	/**
	 * Tint passed to drawEmbedded; white leaves the sprite's colours unchanged.
	 */
	protected Color objectColor;
	protected ObjectModule.ObjectType objectType;	
	
	protected int tileX;
	protected int tileY;	
	/**
	 * Pixel shift applied when drawing, which the door subclasses change when opened.
	 */
	protected int renderOffsetX;
	protected int renderOffsetY;
	
	protected boolean blocksMovement;
	protected boolean canBePushed;
	protected boolean canBeGrabbed;
	protected boolean canBeWalkedOn;
	
	protected boolean isDoor;
	
	protected boolean isContainer;	
	/**
	 * Stays null unless a subclass creates it, so the inventory methods need a container.
	 */
	protected ItemBase[] inventory;
	
	
	public ObjectBase(int x, int y){
		tileX = x;
		tileY = y;		
	}
	
	public void render(){		
		float drawX = map.getMapX() + (tileX * map.getTileWidth());
		float drawY = map.getMapY() + (tileY * map.getTileHeight());
		
		// Sprites taller than a tile are raised so their bottom edge sits on the tile, so a
		// 32-pixel sprite on a 16-pixel tile is drawn 16 pixels higher.
		int objectHeight = sprite.getHeight();
		if(objectHeight > map.getTileHeight()){
			drawY -= objectHeight - map.getTileHeight(); 
		}	
		sprite.drawEmbedded(drawX + renderOffsetX, drawY + renderOffsetY, 
				drawX + renderOffsetX + sprite.getWidth(), drawY + renderOffsetY + sprite.getHeight(), 
				0, 0, sprite.getWidth(), sprite.getHeight(), objectColor);
	}		
	
	public void update() throws SlickException {}	
	public void pushed(){}
	public void grabbed(){}
	public void walkedOn(){}	
	public void open(){}
		
	public boolean blocksMovement(){
		return blocksMovement;
	}
	
	public boolean canBePushed(){
		return canBePushed;
	}
	
	public boolean canBeGrabbed(){
		return canBeGrabbed;
	}
	
	public boolean canBeWalkedOn(){
		return canBeWalkedOn;
	}
	
	public boolean isDoor(){
		return isDoor;
	}
	
	public boolean isContainer(){
		return isContainer;
	}
	
	public ObjectModule.ObjectType getType(){
		return objectType;
	}
	
	public int getTileX(){
		return tileX;
	}
	
	public int getTileY(){
		return tileY;
	}
	
	public ItemBase[] getInventory(){
		return inventory;
	}
	
	/*
	 *  Swaps 2 items around in the inventory based on their
	 *  position in the item array
	 */
	public void swapItemsInInventory(int itemSlotOne, int itemSlotTwo){
		ItemBase itemOne = inventory[itemSlotOne];
		ItemBase itemTwo = inventory[itemSlotTwo];
		inventory[itemSlotOne] = itemTwo;
		inventory[itemSlotTwo] = itemOne;
	}
	
	/*
	 * Removes the first slot holding the given item from the inventory
	 */
	public void removeItemInInventory(ItemBase removeItem){
		for(int i = 0; i < inventory.length; i++){
			// Matches by reference and clears only the first slot holding the item; if no slot
			// holds it, nothing changes.
			if(inventory[i] == removeItem){
				inventory[i] = null;
				break;
			}
		}
	}
}
