/*
 * North-south door that stays closed until open() swaps in the open sprite and clears isDoor; it
 * never sets blocksMovement, so PathFinder paths through it at its higher cost for tiles holding
 * an object.
 */
package rtr.object;

import org.newdawn.slick.Color;

import rtr.map.MapModule;
import rtr.states.StateBase;

public class ObjectDoorNS extends ObjectBase {

	protected MapModule map = StateBase.getMapModule();
	
	public ObjectDoorNS(int x, int y) {
		super(x, y);
		sprite = object.getSprite(ObjectModule.ObjectType.DOOR_NS);
		isDoor = true;	
		objectColor = new Color(255, 255, 255);
		objectType = ObjectModule.ObjectType.DOOR_NS;
	}
	
	@Override
	public void update(){
		// Offsets follow isDoor on each update, so an open door is drawn one pixel left.
		if(!isDoor){
			renderOffsetX = -1;
			renderOffsetY = 0;
		}
		else{
			renderOffsetX = 0;
			renderOffsetY = 0;
		}
	}
	
	@Override
	public void open(){
		sprite = object.getSprite(ObjectModule.ObjectType.DOOR_NS_OPEN);
		isDoor = false;
		renderOffsetX = -1;
		renderOffsetY = 0;
	}
}
