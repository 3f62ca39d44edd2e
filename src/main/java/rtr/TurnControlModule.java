package rtr;

import org.newdawn.slick.SlickException;

import rtr.states.StateBase;

/**
 * Runs the game's turns. A turn starts when the hero has a command (executeTurn) and passes
 * through the mob module's three steps: the other mobs choose their commands, every mob carries
 * its command out over as many updates as it takes, then the mob map is rebuilt. Only an IDLE
 * turn takes a new hero command.
 */
public class TurnControlModule extends ModuleBase {

	public enum TurnState { IDLE, PROCESS, EXECUTE, CLEANUP }

	private TurnState currentTurnState;

	@Override
	public void initModule(StateBase currentState) throws SlickException {
		super.initModule(currentState);
		initLoad();
	}

	@Override
	protected void newPlay() throws SlickException {
		currentTurnState = TurnState.IDLE;
	}

	/**
	 * Starts a turn; the hero's command must be set first.
	 */
	public void executeTurn() {
		currentTurnState = TurnState.PROCESS;
	}

	/**
	 * Moves the turn on as far as it can in one update: a step that is done hands over to the
	 * next at once, so a held move key walks without a pause between tiles.
	 */
	public void update() {
		if (currentTurnState == TurnState.PROCESS && mob.updateTurnProcess()) {
			currentTurnState = TurnState.EXECUTE;
		}
		if (currentTurnState == TurnState.EXECUTE && mob.updateTurnExecute()) {
			currentTurnState = TurnState.CLEANUP;
		}
		if (currentTurnState == TurnState.CLEANUP && mob.updateTurnCleanup()) {
			currentTurnState = TurnState.IDLE;
		}
	}

	/**
	 * The turn shows only through the mobs; nothing of its own is drawn.
	 */
	public void render() {
	}

	public TurnState getCurrentTurnState() {
		return currentTurnState;
	}
}
