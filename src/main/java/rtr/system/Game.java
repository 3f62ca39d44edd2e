package rtr.system;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rtr.states.PlayState;
import rtr.states.StateBase;

/**
 * The start of the game: one window and the play state.
 */
public class Game extends StateBasedGame {

	public enum GameMode { PLAY, MAIN_MENU }

	public static final int PLAY_STATE = 0;

	private static Game game;

	public Game() {
		super("Dungeon");
		game = this;
	}

	@Override
	public void initStatesList(GameContainer gc) throws SlickException {
		addState(new PlayState(PLAY_STATE));
	}

	/**
	 * The state being played.
	 */
	public static StateBase getCS() {
		return (StateBase) game.getCurrentState();
	}

	/**
	 * The container's graphics, for modules that draw shapes and are handed none.
	 */
	public static Graphics getGraphics() {
		return game.getContainer().getGraphics();
	}

	public static void main(String[] args) throws SlickException {
		AppGameContainer app = new AppGameContainer(new Game());
		app.setDisplayMode(ScaleControl.WINDOW_WIDTH, ScaleControl.WINDOW_HEIGHT, false);
		app.setTargetFrameRate(60);
		app.setAlwaysRender(true);
		app.setShowFPS(false);
		app.start();
	}
}
