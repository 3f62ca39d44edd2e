/*
 * Owns every map object in a grid indexed by tile, with a parallel list, plus the sprite variants
 * each type draws from. initModule must run before objects are created, since it builds the grid
 * and slices the sheet that object constructors take their sprites from. render and update visit
 * only the objects near the visible window, while PathFinder and others look objects up by tile.
 */
package rtr.object;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rtr.ImageLoader;
import rtr.ModuleBase;
import rtr.states.StateBase;
import rtr.utilities.Utilities;

public class ObjectModule extends ModuleBase {

	private Image objectSheet;
	private HashMap<ObjectType, ArrayList<Image>> objectSprites;
	
	public enum ObjectType{
		//----------Enum Entries stored in the order of their rows in the sprite sheet--------//
		DOOR_NS(32), DOOR_NS_OPEN(32), DOOR_WE(32), DOOR_WE_OPEN(32),
		CHEST(16), DECO(16),
		DOOR_RED(16), DOOR_GREEN(16), DOOR_BLUE(16),			
		;		
		/**
		 * Pixel height of the type's sprite row, used both as the strip height and as the step to
		 * the next row.
		 */
		private final int height;
		ObjectType(int height){
			this.height = height;
		}		
		public int getHeight(){
			return height;	
		}
	}	
	private ObjectBase[][] objects;
	private ArrayList<ObjectBase> objectsList;
	
	public ObjectModule(){}	
	@Override
	public void initModule(StateBase cS) throws SlickException{
		super.initModule(cS);		
		if(objects == null){
			objects = new ObjectBase[map.getMapWidth()][map.getMapHeight()];
			objectsList = new ArrayList<ObjectBase>();
		}		
		if(objectSheet == null){
			objectSheet = ImageLoader.getImage("res/objectSheet.png");
		}
		
		//Sets up the object sprite lists, one row of 8 sprites per type
		if(objectSprites == null){
			objectSprites = new HashMap<ObjectType, ArrayList<Image>>();
			int row = 0;
			for(ObjectType t : ObjectType.values()){
				objectSprites.put(t, new ArrayList<Image>());
				// Each type reads a strip eight tiles wide starting at the running row offset, so
				// the enum order must match the sheet; DOOR_NS starts at 0, DOOR_NS_OPEN at 32,
				// DOOR_WE at 64, DOOR_WE_OPEN at 96, CHEST at 128 and DECO at 144.
				SpriteSheet sheetOut = new SpriteSheet(objectSheet.getSubImage(0, row, map.getTileWidth() * 8, t.getHeight()), map.getTileWidth(), t.getHeight());
				System.out.println(sheetOut.getHorizontalCount() + " " + sheetOut.getVerticalCount());
				for(int i = 0; i < 8; i++){
					objectSprites.get(t).add(sheetOut.getSprite(i, 0));
				}
				row += t.getHeight();
			}
		}		
	}	
	@Override
	public void resetModule() throws SlickException{
		super.resetModule();
		objects = new ObjectBase[map.getMapWidth()][map.getMapHeight()];
		objectsList.clear();		
	}
	
	public void render(){
		// startUse binds the sheet texture once for the drawEmbedded calls made by each object's
		// render, and endUse ends that use.
		objectSheet.startUse();
		int startX = map.getMapRenderTileTopLeftX() - 1;
		int startY = map.getMapRenderTileTopLeftY() - 1;
		int endX = map.getMapRenderTileBottomRightX() + 1;
		int endY = map.getMapRenderTileBottomRightY() + 1;
		// The window runs from one tile before the visible top-left up to and including the
		// bottom-right tile, and cells off the grid are skipped.
		for(int x = startX; x < endX; x++){
			for(int y = startY; y < endY; y++){
				if(x >= 0 && x <= objects.length - 1 && y >= 0 && y <= objects[x].length - 1){
					if(objects[x][y] != null){
						objects[x][y].render();
					}
				}
			}
		}
		objectSheet.endUse();
	}	
	public void update() throws SlickException{
		int startX = map.getMapRenderTileTopLeftX() - 1;
		int startY = map.getMapRenderTileTopLeftY() - 1;
		int endX = map.getMapRenderTileBottomRightX() + 1;
		int endY = map.getMapRenderTileBottomRightY() + 1;
		for(int x = startX; x < endX; x++){
			for(int y = startY; y < endY; y++){
				if(x >= 0 && x <= objects.length - 1 && y >= 0 && y <= objects[x].length - 1){
					if(objects[x][y] != null){
						objects[x][y].update();
					}
				}
			}
		}		
	}
	public void addObject(int x, int y, ObjectType t){
		if(t == ObjectType.DOOR_NS){
			objects[x][y] = new ObjectDoorNS(x, y);
		}
		else if(t == ObjectType.DOOR_WE){
			objects[x][y] = new ObjectDoorWE(x, y);
		}
		else if(t == ObjectType.CHEST){
			objects[x][y] = new ObjectChest(x, y);
		}
		else if(t == ObjectType.DECO){
			objects[x][y] = new ObjectDeco(x, y);
		}
		objectsList.add(objects[x][y]);
	}
	
	//Get rid of an object, similar to make it not exist, not destruction!
	public void removeObject(int x, int y){
		objectsList.remove(objects[x][y]);
		objects[x][y] = null;
	}
	
	public ObjectBase getObject(int x, int y){
		return objects[x][y];
	}
	
	public Image getSprite(ObjectType t){
		// Picks one of the eight variants cut for the type at random, so objects of one type can
		// look different.
		return objectSprites.get(t).get(Utilities.randomInt(8));
	}
	
	public ArrayList<ObjectBase> getObjects(){
		return objectsList;
	}
	
	public void eraseMap(){
		// Replaces the list rather than clearing it, unlike resetModule, so a list obtained
		// earlier from getObjects keeps the old objects.
		objects = new ObjectBase[map.getMapWidth()][map.getMapHeight()];
		objectsList = new ArrayList<ObjectBase>();
	}
}
