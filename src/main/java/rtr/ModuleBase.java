/*
 * Gives each game module shared access to its sibling modules and a common init and load
 * lifecycle. initModule marks the module initialized, records the owning state and its game mode,
 * and copies each sibling module reference from StateBase's static getters into protected fields.
 * initLoad then branches on that game mode. By default both the play and main-menu paths end in
 * the empty newPlay hook, which subclasses override to do their loading. initModule must run
 * before initLoad, because only initModule sets gameMode.
 */
package rtr;

import org.newdawn.slick.SlickException;

import rtr.font.FontModule;
import rtr.item.ItemModule;
import rtr.lighting.LightingModule;
import rtr.map.CollisionModule;
import rtr.map.MapModule;
import rtr.map.MiniMapModule;
import rtr.mobs.MobModule;
import rtr.object.ObjectModule;
import rtr.particles.ParticleModule;
import rtr.particles.projectiles.ProjectileModule;
import rtr.states.StateBase;
import rtr.system.Game;

public class ModuleBase {
	
	/**
	 * Set by initModule and cleared by resetModule; within this class synced is only ever cleared.
	 */
	protected boolean initialized; 
	protected boolean synced;
	protected StateBase currentState;
	protected Game.GameMode gameMode;
	
	protected FontModule font; // convenience
	
	// modules
	protected MapModule map;
	protected MiniMapModule miniMap;
	protected ShadowModule shadow;
	protected MobModule mob;
	protected ItemModule item;
	protected ObjectModule object;
	protected LightingModule lighting;
	protected CollisionModule collision;
	protected ParticleModule particle;
	protected ProjectileModule projectile;
	protected TurnControlModule turnControl;
	protected TransitionModule transition;
	protected boolean debug = false;
	
	public void initModule(StateBase currentState) throws SlickException{
		initialized = true;
		
		// A null state keeps the previous state and game mode; on a first call gameMode stays null
		// and initLoad loads nothing.
		if(currentState != null){
			this.currentState = currentState;
			gameMode = this.currentState.getGameMode();
		}
		
		font = StateBase.getFontModule();
		
		map = StateBase.getMapModule();
		miniMap = StateBase.getMiniMapModule();
		shadow = StateBase.getShadowModule();
		mob = StateBase.getMobModule();
		item = StateBase.getItemModule();
		object = StateBase.getObjectModule();
		lighting = StateBase.getLightingModule();
		collision = StateBase.getCollisionModule();
		particle = StateBase.getParticleModule();
		projectile = StateBase.getProjectileModule();
		turnControl = StateBase.getTurnControlModule();
		transition = StateBase.getTransitionModule();
	}
	
	public void resetModule() throws SlickException{
		initialized = false;
		synced = false;
	}
	
	protected void initLoad() throws SlickException{
		if(gameMode == Game.GameMode.PLAY){
			loadPlay();
		}else if(gameMode == Game.GameMode.MAIN_MENU){
			loadMainMenu();
		}
	}
	
	protected void loadPlay() throws SlickException{
		newPlay();
	}
	
	protected void newPlay() throws SlickException{
		
	}
	
	protected void loadMainMenu() throws SlickException{
		newMainMenu();
	}
	
	protected void newMainMenu() throws SlickException{
		// at present the menu does not do anything different it just calls play
		newPlay();
	}
	
	public boolean isInitialized(){
		return initialized;
	}
	
	public boolean isSynced(){
		return synced;
	}
	
}
