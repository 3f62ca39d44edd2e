package rtr.states;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import rtr.TurnControlModule;
import rtr.system.Game;
import rtr.system.ScaleControl;

/**
 * Runs the real game in a window, one frame a step, with keys pressed by the test instead of the
 * keyboard.
 */
public class GameHarness extends AppGameContainer {

	/**
	 * Keys the test presses (once) or holds, read through the state's own Input calls.
	 */
	public static class ScriptedInput extends Input {
		private final Set<Integer> pressed = new HashSet<Integer>();
		public final Set<Integer> held = new HashSet<Integer>();

		public ScriptedInput() {
			super(ScaleControl.WINDOW_HEIGHT);
		}

		@Override
		public boolean isKeyPressed(int code) {
			return pressed.remove(code);
		}

		@Override
		public boolean isKeyDown(int code) {
			return held.contains(code);
		}

		@Override
		public void clearKeyPressedRecord() {
			pressed.clear();
		}
	}

	public final PlayState state;
	public final ScriptedInput keys = new ScriptedInput();

	/**
	 * What the load screen said, frame by frame.
	 */
	public final List<String> loadScreens = new ArrayList<String>();

	private GameHarness(Game game) throws SlickException {
		super(game, ScaleControl.WINDOW_WIDTH, ScaleControl.WINDOW_HEIGHT, false);
		setAlwaysRender(true);
		setup();
		getDelta();
		state = (PlayState) game.getCurrentState();
		state.input = keys;
	}

	/**
	 * Opens the game and loads the play state until every module is in and the GUI is built.
	 */
	public static GameHarness open() throws SlickException {
		GameHarness harness = new GameHarness(new Game());
		while(harness.state.loadingRequired) {
			harness.frame();
			harness.loadScreens.add(harness.state.currentLoad);
		}
		return harness;
	}

	/**
	 * One update and render, as the game loop does them.
	 */
	public void frame() throws SlickException {
		updateAndRender(16);
	}

	public void frames(int count) throws SlickException {
		for(int i = 0; i < count; i++)
			frame();
	}

	/**
	 * Frames until the fade in is over, so keys are taken.
	 */
	public void waitForControl() throws SlickException {
		while(StateBase.getTransitionModule().getControlLockout())
			frame();
	}

	/**
	 * Presses a key once and runs frames until the turn it starts is over.
	 */
	public void press(int key) throws SlickException {
		keys.pressed.add(key);
		frame();
		finishTurn();
	}

	/**
	 * Holds a key for one frame, as a move key is held, and runs the turn it starts.
	 */
	public void hold(int key) throws SlickException {
		keys.held.add(key);
		frame();
		keys.held.remove(key);
		finishTurn();
	}

	/**
	 * Holds a key while another is pressed, as Shift+F2.
	 */
	public void pressWith(int heldKey, int key) throws SlickException {
		keys.held.add(heldKey);
		press(key);
		keys.held.remove(heldKey);
	}

	public void finishTurn() throws SlickException {
		for(int i = 0; i < 200 && StateBase.getTurnControlModule().getCurrentTurnState() != TurnControlModule.TurnState.IDLE; i++)
			frame();
	}
}
