/*
 * Chest that blocks movement and holds a randomly sized inventory, partly filled with food when it
 * is created.
 */
package rtr.object;

import org.newdawn.slick.Color;

import rtr.item.ItemBase;
import rtr.item.ItemFood;
import rtr.item.ItemModule;
import rtr.map.MapModule;
import rtr.states.StateBase;
import rtr.utilities.Utilities;

public class ObjectChest extends ObjectBase {

	protected MapModule map = StateBase.getMapModule();
	
	public ObjectChest(int x, int y) {
		super(x, y);
		sprite = object.getSprite(ObjectModule.ObjectType.CHEST);
		
		blocksMovement = true;		
		isContainer = true;
		
		// Results 0 to 3 pick 1, 3, 6 or 9 slots; the loop below needs one of these cases, since
		// inventory has no other value set here.
		switch(Utilities.randomInt(4)){
		case(0):
			inventory = new ItemBase[1];
			break;			
		case(1):
			inventory = new ItemBase[3];
			break;			
		case(2):
			inventory = new ItemBase[6];
			break;			
		case(3):
			inventory = new ItemBase[9];
			break;
		}
		for(int i = 0; i < inventory.length; i++){
				// A slot gets food, placed at the chest's tile, only when randomInt(2) returns 0;
				// the other slots stay empty.
				if(Utilities.randomInt(2) == 0){
					inventory[i] = new ItemFood(tileX, tileY, ItemModule.ItemQuality.VERY_LOW, ItemModule.ItemQuality.VERY_HIGH);
				}
		}	
		objectColor = new Color(255, 255, 255);
		objectType = ObjectModule.ObjectType.CHEST;
	}
	
	@Override
	public void update(){
		
	}
	
	@Override
	public void open(){		
		System.out.println("ow");
	}
}
