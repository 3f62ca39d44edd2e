/*
 * Owns every mob in play and runs the turn cycle. Spawns go through newMob and despawns through
 * removeMob. Both are queued and applied to the live list and the ID map at the start of update.
 * Three tile grids of the same size track each turn: current occupancy, tiles claimed for a move,
 * and tiles being vacated. canMoveTo combines these grids with the block map and map objects. A
 * turn runs updateTurnProcess, then updateTurnExecute until it returns true, then
 * updateTurnCleanup, which rebuilds occupancy and lowers the noise level. render culls mobs to the
 * screen and draws them sorted by Y.
 */
package rtr.mobs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Properties;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.mobs.pathfinder.PathFinder;
import rtr.mobs.spritesheet.MobSprite;
import rtr.mobs.spritesheet.MobSpriteLoader;
import rtr.states.StateBase;
import rtr.system.ScaleControl;
import rtr.utilities.OrderedPair;
import rtr.utilities.Utilities;

public class MobModule extends ModuleBase {

	
	/**
	 * Created once in initModule. It supplies each mob's sprite, and its shared base sheet is
	 * bound around the batched render calls.
	 */
	private MobSpriteLoader mobSpriteLoader;
	
	/**
	 * Live mob list used by update, render culling and every turn phase. updateTurnProcess
	 * reorders it by command state.
	 */
	private ArrayList<MobBase> mobArrayUpdate = new ArrayList<MobBase>();
	/**
	 * Rebuilt from scratch every render call, holding only the visible mobs.
	 */
	private ArrayList<MobBase> mobArrayRender = new ArrayList<MobBase>();
	/**
	 * Lookup from ID to mob, kept in step with mobArrayUpdate by updateMobArrays.
	 */
	private HashMap<Integer, MobBase> mobMaster = new HashMap<Integer, MobBase>();
	
	private MobBase hero;
	
    /**
     * Pending changes are queued here rather than applied at once. Changing mobArrayUpdate while a
     * for-each loop walks it would throw ConcurrentModificationException.
     */
    private ArrayList<MobBase> mobRemove = new ArrayList<MobBase>();
    private ArrayList<MobBase> mobAdd = new ArrayList<MobBase>();
    
    /**
     * Next ID to hand out. It starts at 0 and resetModule sets it back to 0.
     */
    private int mobID;
    
    /**
     * Grid indexed [x][y] holding the mob standing on each tile. It is rebuilt in
     * updateTurnCleanup and written directly by newMob.
     */
    private MobBase[][] mobLocationMap;
    /**
     * Tiles claimed for the current turn through addFuturePositionData. canMoveTo treats a claimed
     * tile as blocked.
     */
    private MobBase[][] futureMobLocationMap;
    /**
     * Tiles being left this turn, recorded through addPastPositionData. canMoveTo treats an
     * occupied tile as free when it has an entry here.
     */
    private MobBase[][] pastMobLocationMap;
    
    private PathFinder pathFinder;
    
    // Noise
    private int noiseLevel;
    private int noiseLevelMax = 30;
    private int noiseReductionTick;
    
    
    
    @Override
	public void initModule(final StateBase state) throws SlickException {
		
		// The grids are allocated only when null. After resetModule nulls them, the next init
		// allocates new ones sized to the current map. They must exist before initLoad, because
		// newMob writes into mobLocationMap.
		super.initModule(state);
		
		// Create path finder
		if (pathFinder == null) {
			
			pathFinder = new PathFinder();
			
		}
		
		// Create mob sprite loader
		if (mobSpriteLoader == null) {
			
			mobSpriteLoader = new MobSpriteLoader();
			
		}
		
		// Create mob location map
		if (mobLocationMap == null) {
			
			mobLocationMap = new MobBase[map.getMapWidth()][map.getMapHeight()];
			
		}
		
		// Create future mob location map
		if (futureMobLocationMap == null) {
			
			futureMobLocationMap = new MobBase[map.getMapWidth()][map.getMapHeight()];
			
		}
		
		// Create past mob location map
		if (pastMobLocationMap == null) {
			
			pastMobLocationMap = new MobBase[map.getMapWidth()][map.getMapHeight()];
			
		}
		
		initLoad();
		
	}
    
    
	
	@Override
	public void resetModule() throws SlickException {
		
		// Empties the lists and counters and drops the grids so that initModule rebuilds them.
		super.resetModule();
		
		mobArrayUpdate.clear();
		
		mobMaster.clear();
		
	    mobRemove.clear();
	    mobAdd.clear();
	    
	    mobID = 0;
	    
	    mobLocationMap = null;
	    futureMobLocationMap = null;
	    pastMobLocationMap = null;
		
	    noiseLevel = 0;
	    noiseLevelMax = 30;
	    noiseReductionTick = 0;
	    
	}
	
	
	
	@Override
	protected void loadPlay() throws SlickException {
		
		// Keeps a 32-tile margin from every edge. For example, a map width of 256 gives 32 +
		// randomInt(192).
		int randomX = 32+Utilities.randomInt(map.getMapWidth()-64);
		int randomY = 32+Utilities.randomInt(map.getMapHeight()-64);
		
		// Rerolls until the block map value at the chosen tile is not 1.
		while (map.getBlockMap()[randomX][randomY] == 1) {
			
			randomX = 32+Utilities.randomInt(map.getMapWidth()-64);
			randomY = 32+Utilities.randomInt(map.getMapHeight()-64);
			
		}
		
		// Create hero.
		hero = newMob(randomX, randomY, MobBase.MobType.HERO);
		hero.makeHero();
		
		// Spawns 128 zombies. Because newMob marks mobLocationMap at once, the canMoveTo check
		// stops a zombie from landing on the hero or on an earlier zombie.
		for (int x=0; x<128; x++) {
			
			randomX = 32+Utilities.randomInt(map.getMapWidth()-64);
			randomY = 32+Utilities.randomInt(map.getMapHeight()-64);
			
			while (map.getBlockMap()[randomX][randomY] == 1 || !this.canMoveTo(randomX, randomY)) {
				
				randomX = 32+Utilities.randomInt(map.getMapWidth()-64);
				randomY = 32+Utilities.randomInt(map.getMapHeight()-64);
				
			}
			
			newMob(randomX, randomY, MobBase.MobType.ZOMBIE);
			
		}
		
		
		
	}
	
	
	
	@Override
	protected void newPlay() throws SlickException {
		
		
	}
	
	
	
	public void initLoadSync() throws SlickException {
		
		synced = true;
		
	}
	
	
	
	/**
	 * Returns a new empty Properties on every call; nothing is stored.
	 */
	public Properties getPlayProperties() {
		
		// Create properties container
		Properties properties = new Properties();
		
		
		
		return properties;
		
		
		
	}
	
	
	
	public void render(final Graphics g) throws SlickException {
		
		int displayWidth = ScaleControl.getWidth();
		int displayHeight = ScaleControl.getHeight();
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		
		
		// Clear the render array.
		mobArrayRender.clear();
		
		
		
		float mobX, mobY;
		
		// Add mobs that are visible to the render array.
		for (MobBase m : mobArrayUpdate) {
			
			mobX = m.getMobX();
			mobY = m.getMobY();
			
			// mobX+mapX is the mob's screen position, and a 10-pixel margin is allowed past each
			// edge. Example: mapX -500 and mobX 495 give -5, which is inside the margin.
			if ( (mobX+mapX > -10) && (mobX+mapX < displayWidth+10) &&
				 (mobY+mapY > -10) && (mobY+mapY < displayHeight+10) ) {
				
				mobArrayRender.add(m);
				
			}
			
		}
		
		
		
		// Sort the render array based on Y position.
		Collections.sort(mobArrayRender, new Comparator<MobBase>(){
		    
		    @Override
			public int compare(MobBase m1, MobBase m2){
		    	
		    	if (m1 == m2) return 0;
		    	
		    	return (int)m1.getMobY()-(int)m2.getMobY();
		    	
		    }
		    
		});
		
		
		
		// startUse and endUse bracket every render call on the shared base sheet, and are skipped
		// when no mob is visible. Overlays are drawn after endUse, outside that batch.
		if (mobArrayRender.size() > 0) {
			
			mobSpriteLoader.getBaseSpriteSheet().startUse();
			
			for (MobBase m : mobArrayRender) m.render();
			
			mobSpriteLoader.getBaseSpriteSheet().endUse();
			
		}
		
		
		for (MobBase m : mobArrayRender) m.renderOverlay();
		
		
		
	}
	

	
	public void update() throws SlickException {
		
		// Queued adds and removes are applied before the loop, so the loop never sees the list
		// change.
		updateMobArrays();
		
		for (MobBase m : mobArrayUpdate) {
			
				// Update the mob.
				m.updateConstant();
			
		}
		
		
		
		
	}

	
	
	
	
	
	/**
	 * Each mob except the hero is asked to choose its command. The list is then sorted by
	 * MobCommand ordinal. Collections.sort is stable, so mobs with equal commands keep their
	 * previous order. Always returns true.
	 */
	public boolean updateTurnProcess() {
		
		for(MobBase m : mobArrayUpdate) {
			
			if (m == hero) continue;
			
			m.processTurn();
			
		}
		
		// Sort commands
		Collections.sort(mobArrayUpdate, new Comparator<MobBase>(){
		    
		    @Override
			public int compare(MobBase m1, MobBase m2){
	    		
		    	if (m1 == m2) return 0;
		    	
		    	return m1.getCommandState().ordinal() - m2.getCommandState().ordinal();
		    	
		    }
		    
		});
		
		
		System.out.println("0-0-0-0-0-0-0-");
		for (MobBase m : mobArrayUpdate) {
			
			if(m == hero) System.out.println(m.getCommandState() + " (HERO!!)");
			else System.out.println(m.getCommandState());
			
		}
		
		
		
		return true;
		
		
		
	}
	
	
	
	/**
	 * Each mob executes its turn once per call. The method returns false if any mob is neither
	 * COMPLETE nor DEAD, and true otherwise, which includes an empty list.
	 */
	public boolean updateTurnExecute() {
		
		
		for (MobBase m : mobArrayUpdate) {
			
			m.executeTurn();
			
		}
		
		
		for (MobBase m : mobArrayUpdate) {
			
			if(m.getCommandState() == MobBase.MobCommand.COMPLETE || m.getCommandState() == MobBase.MobCommand.DEAD) continue;
			
			return false;
			
		}
		
		
		
		
		return true;
		
		
		
	}
	
	
	
	/**
	 * The three grids share one size, so mobLocationMap.length bounds the fill loops for all of
	 * them.
	 */
	public boolean updateTurnCleanup() {
		
		// Fill the entire array with nulls.
		for(int i = 0; i < mobLocationMap.length; i++)
			   java.util.Arrays.fill(mobLocationMap[i], null);
		
		
		for(int i = 0; i < mobLocationMap.length; i++)
			   java.util.Arrays.fill(futureMobLocationMap[i], null);
		
		
		for(int i = 0; i < mobLocationMap.length; i++)
			   java.util.Arrays.fill(pastMobLocationMap[i], null);
		
		
		// Fill the mob map for all the mobs.
		for (MobBase m : mobArrayUpdate) {
			
			// Dead mobs are left out, so their tiles count as free on the next turn.
			if(m.getCommandState() != MobBase.MobCommand.DEAD) mobLocationMap[m.getTileX()][m.getTileY()] = m;
			
		}
		
		// Decrease noise level.
		if (noiseLevel > 20) {
			
			noiseReductionTick += 5;
			
		} else if (noiseLevel > 15) {
			
			noiseReductionTick += 4;
			
		} else if (noiseLevel > 10) {
			
			noiseReductionTick += 3;
			
		} else if (noiseLevel > 5) {
			
			noiseReductionTick += 2;
			
		} else {
			
			noiseReductionTick += 1;
			
		}
		if (noiseReductionTick >= 5) {
			
			decreaseNoiseLevel(1);
			
			noiseReductionTick = 0;
			
		}
		
		
		
		return true;
		
		
	}
	
	
	
	
	
	public void increaseNoiseLevel(final int amount) {
		
		noiseLevel += amount;
		if (noiseLevel > noiseLevelMax) noiseLevel = noiseLevelMax;
		
		// Resetting the tick restarts the decay wait after any new noise.
		noiseReductionTick = 0;
		
	}
	
	
	
	public void decreaseNoiseLevel(final int amount) {
		
		noiseLevel -= amount;
		if (noiseLevel < 0) noiseLevel = 0;
		
	}
	
	
	
	public int getNoiseLevel() {
		
		return noiseLevel;
		
	}
	
	
	
	public int getNoiseLevelMax() {
		
		return noiseLevelMax;
		
	}
	
	
	
	private void updateMobArrays() {
		
		// Remove mobs.
		if (mobRemove.size() > 0) {
			
			// Removals run before additions.
			for (int i = 0; i < mobRemove.size(); i++) {
				
				mobArrayUpdate.remove(mobRemove.get(i));
				
				mobMaster.remove(mobRemove.get(i).getID());
				
			}
			mobRemove.clear();
			
		}
		
		
		// Add mobs.
		if (mobAdd.size() > 0) {
			
			for (int i = 0; i < mobAdd.size(); i++) {
				
				mobArrayUpdate.add(mobAdd.get(i));
				
				mobMaster.put(mobAdd.get(i).getID(), mobAdd.get(i));
				
			}
			mobAdd.clear();
			
		}
		
	}
	
	
	
	public MobBase newMob(final int x, final int y, final MobBase.MobType type) throws SlickException {
		
		// An ID is used up even when the type matches no case.
		int nextID = getNextID();
		
		MobBase out = null;
		
		
		
		switch (type) {
		
			case HERO:
				
				out = new MobHero(nextID, x, y);
				
				break;
	    	
			case ZOMBIE:
				
				out = new MobZombie(nextID, x, y);
				
				break;
	     
	        
	        default:
	        	
	        	break;
	    	
		}
		
		
		
		// The mob joins mobArrayUpdate only at the next update. Its tile in mobLocationMap is set
		// at once, so canMoveTo sees it right away.
		mobAdd.add(out);
		
		mobLocationMap[x][y] = out;
		
		
		
		
		return out;
		
	}
	
	
	
	/**
	 * Removal is deferred: the mob stays in mobArrayUpdate and mobMaster until the next update.
	 */
	public void removeMob(final MobBase m) {
		
		mobRemove.add(m);
		
	}
	
	
	
    public MobSprite createMobSpriteSheet(final MobBase.MobType mobType, final MobBase.MobGender mobGender) throws SlickException {
    	
    	return mobSpriteLoader.createNewMobSprite(mobType, mobGender);
    	
    }
    
    
    
    public MobBase[][] getMobLocationMap() {
    	
    	return mobLocationMap;
    	
    }
    
    
    
    
    
    // Property Methods
    public int getNextID() {
    	
    	int ID = mobID;
    	mobID++;
    	return ID;
    	
    }
    
    
    
    public ArrayList<MobBase> getMobArray() {
    	
    	return mobArrayUpdate;
    	
    }
    
    
    
    public HashMap<Integer, MobBase> getMobHashMap() {
    	
    	return mobMaster;
    	
    }
    
    
    
    public MobBase getHero() {
    	
    	return hero;
    	
    }
    
    
    
    public PathFinder getPathfinder() {
    	
    	return pathFinder;
    	
    }
    
    
    
    /**
     * A tile is passable only when all four hold. Its block map value is 0. Its occupant is absent
     * or leaving, or is the hero when ignoreHero is set. No other mob has claimed it, unless the
     * claimer is the hero when ignoreHero is set. Any object on it does not block movement.
     */
    public boolean canMoveTo(final int x, final int y, final boolean ignoreHero) {
    	
    	if(
    		    ( (map.getBlockMap()[x][y] == 0) 
    			
    		   	&& (mobLocationMap[x][y] == null || pastMobLocationMap[x][y] != null || (ignoreHero && mobLocationMap[x][y] == hero)) 
    		    
    		   	&& (futureMobLocationMap[x][y] == null || (ignoreHero && futureMobLocationMap[x][y] == hero)) 
    			
        		&& ( object.getObject(x, y) == null || (object.getObject(x, y) != null && !object.getObject(x, y).blocksMovement()) )
    			
    			)
    		
    		) { return true; }
    	
    		
    		
    	return false;
    	
    }
    
    
    
    /**
     * Same test as the three-argument form, but with no exception for the hero.
     */
    public boolean canMoveTo(final int x, final int y) {
    	
    	if(
    		    ( (map.getBlockMap()[x][y] == 0) 
    			
    		   	&& (mobLocationMap[x][y] == null || pastMobLocationMap[x][y] != null) 
    		    
    		   	&& (futureMobLocationMap[x][y] == null) 
    			
        		&& ( object.getObject(x, y) == null || (object.getObject(x, y) != null && !object.getObject(x, y).blocksMovement()) )
    			
    			)
    		
    		) { return true; }
    	
    		
    		
    	return false;
    	
    }
    
    
    
    public void addFuturePositionData(final int x, final int y, final MobBase m) {
    	
    	futureMobLocationMap[x][y] = m;
    	
    }
    
    
    
    public void addPastPositionData(final int x, final int y, final MobBase m) {
    	
    	pastMobLocationMap[x][y] = m;
    	
    }
    
    
    
    public MobBase getMobAt(final int x, final int y) {
    	
    	return mobLocationMap[x][y];
    	
    }
    
    
    
    /**
     * Uses straight-line distance truncated to int, and the test is strictly less than. Example:
     * dx 3 and dy 4 give 5, which counts only when distance is 6 or more; dx 1 and dy 1 give 1.
     * The list can include the hero and mobs on the queried tile itself.
     */
    public ArrayList<MobBase> getMobsNearby(final int tileX, final int tileY, final int distance) {
    	
    	// Create list.
    	ArrayList<MobBase> list = new ArrayList<MobBase>();
    	
    	int dx;
    	int dy;
    	int hValue;
    	
    	for (MobBase m : mobArrayUpdate) {
    		
    		dx = tileX - m.getTileX();
    		dy = tileY - m.getTileY();
    		hValue = (int)Math.sqrt(dx*dx + dy*dy);
    		
    		if (hValue < distance) {
    			
    			list.add(m);
    			
    		}
    		
    	}
    	
    	
    	
    	return list;
    	
    }
    
    
    
    public boolean canReachHero(final int tileX, final int tileY) {
    	
    	for (int x = -1; x < 2; x++) {
    		
    		for (int y = -1; y < 2; y++) {
    			
    			// Only the four orthogonal neighbours count; the center and diagonals are skipped.
    			if (!((x == 0 && y == 0) || (x == 1 && y == 1) || (x == 1 && y == -1) || (x == -1 && y == -1) || (x == -1 && y == 1))) {
    				
    				// Compares by reference against the hero's entry in mobLocationMap, which
    				// reflects the last cleanup or newMob.
    				if (mobLocationMap[x+tileX][y+tileY] == hero) return true;
	    			
    			}
    			
    		}
    		
    	}
    	
		
		
    	
    	return false;
    	
    }
    
    
    
    public boolean isHeroNearby(final int tileX, final int tileY, final int distance) {
    	
    	// The tile set comes from the path finder; the method checks whether the hero's tile is in
    	// it.
    	ArrayList<OrderedPair> nearbyCoordinates = pathFinder.getCoordinatesInRange(tileX, tileY, distance);
    	
    	
    	
    	return nearbyCoordinates.contains(OrderedPair.getOrderedPair(hero.getTileX(), hero.getTileY()));
    	
    }
    
	
	
}
