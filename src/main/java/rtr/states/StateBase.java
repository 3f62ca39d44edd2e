package rtr.states;

import java.io.File;
import java.util.ArrayList;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

import rtr.ModuleBase;
import rtr.ShadowModule;
import rtr.TransitionModule;
import rtr.TurnControlModule;
import rtr.font.FontModule;
import rtr.item.ItemModule;
import rtr.lighting.LightingModule;
import rtr.map.CollisionModule;
import rtr.map.MapModule;
import rtr.map.MiniMapModule;
import rtr.mobs.MobBase;
import rtr.mobs.MobModule;
import rtr.object.ObjectModule;
import rtr.particles.ParticleModule;
import rtr.particles.projectiles.ProjectileModule;
import rtr.system.Game;
import rtr.system.ScaleControl;

/**
 * The base of every state: builds and loads the modules the state asks for, one per update so the
 * load screen can say which, then hands each update to the state's controls.
 */
public abstract class StateBase extends BasicGameState {

	private int id;
	protected Game.GameMode gameMode;

	protected GameContainer container;
	protected Input input;
	protected Graphics g;

	// modules the state wants loaded
	protected boolean loadFont, loadMap, loadMiniMap, loadShadow, loadMob, loadItem, loadObject, loadLighting,
			loadCollision, loadParticle, loadProjectile, loadTurnControl, loadTransition;

	// modules
	protected static FontModule font;
	protected static MapModule map;
	protected static MiniMapModule miniMap;
	protected static ShadowModule shadow;
	protected static MobModule mob;
	protected static ItemModule item;
	protected static ObjectModule object;
	protected static LightingModule lighting;
	protected static CollisionModule collision;
	protected static ParticleModule particle;
	protected static ProjectileModule projectile;
	protected static TurnControlModule turnControl;
	protected static TransitionModule transition;

	// loading
	protected boolean loadingRequired = true;
	protected boolean modulesLoaded;
	protected String currentLoad = "Building modules...";
	protected long startTimeTotal;
	protected long endTimeTotal;
	private ArrayList<ModuleBase> loadOrder;
	private ArrayList<String> loadNames;
	private int nextLoad;

	protected boolean debug;
	protected boolean hideGUI;
	protected boolean takeScreenShot;

	public StateBase(int id) {
		this.id = id;
	}

	@Override
	public int getID() {
		return id;
	}

	public Game.GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void init(GameContainer gc, StateBasedGame game) throws SlickException {
		container = gc;
		input = gc.getInput();
	}

	/**
	 * The first call builds every module the state wants, so each module and mob can reach the
	 * others as soon as it is made. Each later call initialises one module, in the order they need
	 * each other (the map is generated after items and objects, mobs spawn on the generated map).
	 */
	protected void loadState() throws SlickException {
		if(loadOrder == null) {
			startTimeTotal = System.currentTimeMillis();
			loadOrder = new ArrayList<ModuleBase>();
			loadNames = new ArrayList<String>();
			font = (FontModule) build(loadFont, new FontModule(), "font");
			item = (ItemModule) build(loadItem, new ItemModule(), "items");
			object = (ObjectModule) build(loadObject, new ObjectModule(), "objects");
			map = (MapModule) build(loadMap, new MapModule(), "map");
			miniMap = (MiniMapModule) build(loadMiniMap, new MiniMapModule(), "mini map");
			shadow = (ShadowModule) build(loadShadow, new ShadowModule(), "shadows");
			mob = (MobModule) build(loadMob, new MobModule(), "mobs");
			lighting = (LightingModule) build(loadLighting, new LightingModule(), "lighting");
			collision = (CollisionModule) build(loadCollision, new CollisionModule(), "collision");
			particle = (ParticleModule) build(loadParticle, new ParticleModule(), "particles");
			projectile = (ProjectileModule) build(loadProjectile, new ProjectileModule(), "projectiles");
			turnControl = (TurnControlModule) build(loadTurnControl, new TurnControlModule(), "turn control");
			transition = (TransitionModule) build(loadTransition, new TransitionModule(), "transition");
		} else if(nextLoad < loadOrder.size()) {
			loadOrder.get(nextLoad).initModule(this);
			nextLoad++;
		}

		if(nextLoad < loadOrder.size())
			currentLoad = "Loading " + loadNames.get(nextLoad) + "...";
		else
			modulesLoaded = true;
	}

	private ModuleBase build(boolean wanted, ModuleBase module, String name) {
		if(!wanted)
			return null;
		loadOrder.add(module);
		loadNames.add(name);
		return module;
	}

	@Override
	public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {
		this.g = g;
	}

	protected void renderLoadScreen() {
		g.setColor(Color.white);
		g.drawString(currentLoad, 20, container.getHeight() - 40);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame game, int delta) throws SlickException {
		if(loadingRequired)
			loadState();
		else
			controlsKeyboard();
	}

	protected void controlsKeyboard() throws SlickException {

	}

	/**
	 * A few lines of the game's state.
	 */
	protected void renderDebug(int x, int y) {
		MobBase hero = mob.getHero();
		font.drawString(x, y, "$WHI0FPS: " + container.getFPS(), 0);
		font.drawString(x, y + 8, "$WHI0Hero: " + hero.getTileX() + ", " + hero.getTileY(), 0);
		font.drawString(x, y + 16, "$WHI0Mobs: " + mob.getMobArray().size(), 0);
		font.drawString(x, y + 24, "$WHI0Noise: " + mob.getNoiseLevel(), 0);
	}

	/**
	 * Writes the screen to a PNG file once a screenshot has been asked for.
	 */
	protected void screenShotListener() throws SlickException {
		if(!takeScreenShot)
			return;
		Image screen = new Image(container.getWidth(), container.getHeight());
		g.copyArea(screen, 0, 0);
		writeImage(screen, "screenshot");
		screen.destroy();
		takeScreenShot = false;
	}

	/**
	 * Writes the whole map, one pixel a tile, to a PNG file.
	 */
	protected void mapWriter() throws SlickException {
		writeImage(miniMap.getMiniMapFull(), "map");
	}

	private void writeImage(Image image, String name) throws SlickException {
		new File("screenshots").mkdirs();
		String file = "screenshots/" + name + "_" + System.currentTimeMillis() + ".png";
		ImageOut.write(image, file);
		System.out.println("Wrote " + file);
	}

	/**
	 * Switches between the window and the whole screen.
	 */
	protected void toggleFullScreen() throws SlickException {
		AppGameContainer app = (AppGameContainer) container;
		if(app.isFullscreen())
			app.setDisplayMode(ScaleControl.WINDOW_WIDTH, ScaleControl.WINDOW_HEIGHT, false);
		else
			app.setDisplayMode(app.getScreenWidth(), app.getScreenHeight(), true);
	}

	/**
	 * Fits the scale, and with it the GUI and the map view, to the container's size.
	 */
	protected void setGUI() {
		ScaleControl.setDisplaySize(container.getWidth(), container.getHeight());
	}

	public static FontModule getFontModule() {
		return font;
	}

	public static MapModule getMapModule() {
		return map;
	}

	public static MiniMapModule getMiniMapModule() {
		return miniMap;
	}

	public static ShadowModule getShadowModule() {
		return shadow;
	}

	public static MobModule getMobModule() {
		return mob;
	}

	public static ItemModule getItemModule() {
		return item;
	}

	public static ObjectModule getObjectModule() {
		return object;
	}

	public static LightingModule getLightingModule() {
		return lighting;
	}

	public static CollisionModule getCollisionModule() {
		return collision;
	}

	public static ParticleModule getParticleModule() {
		return particle;
	}

	public static ProjectileModule getProjectileModule() {
		return projectile;
	}

	public static TurnControlModule getTurnControlModule() {
		return turnControl;
	}

	public static TransitionModule getTransitionModule() {
		return transition;
	}
}
