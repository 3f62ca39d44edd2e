/*
 * Decoration that only blocks movement, drawn with a random variant from the decoration sprite
 * row.
 */
package rtr.object;

import org.newdawn.slick.Color;

import rtr.map.MapModule;
import rtr.states.StateBase;

public class ObjectDeco extends ObjectBase {

	protected MapModule map = StateBase.getMapModule();
	
	public ObjectDeco(int x, int y) {
		super(x, y);
		sprite = object.getSprite(ObjectModule.ObjectType.DECO);
		blocksMovement = true;
		objectColor = new Color(255, 255, 255);
		objectType = ObjectModule.ObjectType.DECO;	
	}
	
}
