/*
 * West-east door that stays closed until open() swaps in the open sprite and clears isDoor;
 * without blocksMovement set, PathFinder can route through it at the raised cost for tiles holding
 * an object.
 */
package rtr.object;

import org.newdawn.slick.Color;

import rtr.map.MapModule;
import rtr.states.StateBase;

public class ObjectDoorWE extends ObjectBase {

	protected MapModule map = StateBase.getMapModule();
	
	public ObjectDoorWE(int x, int y) {
		super(x, y);
		sprite = object.getSprite(ObjectModule.ObjectType.DOOR_WE);
		isDoor = true;	
		objectColor = new Color(255, 255, 255);
		objectType = ObjectModule.ObjectType.DOOR_WE;
	}
	
	@Override
	public void update(){
		// Offsets follow isDoor on each update, so an open door is drawn six pixels right.
		if(!isDoor){
			renderOffsetX = 6;
			renderOffsetY = 0;
		}
		else{
			renderOffsetX = 0;
			renderOffsetY = 0;
		}
	}
	
	@Override
	public void open(){
		sprite = object.getSprite(ObjectModule.ObjectType.DOOR_WE_OPEN);
		isDoor = false;
		renderOffsetX = 6;
		renderOffsetY = 0;
	}
}
