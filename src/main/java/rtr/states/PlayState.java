package rtr.states;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rtr.SettingsParser;
import rtr.TurnControlModule;
import rtr.console.Console;
import rtr.gui.PlayStateGUI;
import rtr.item.ItemBase;
import rtr.mobs.MobBase;
import rtr.system.Game;
import rtr.system.ScaleControl;
import rtr.utilities.Utilities;

public class PlayState extends StateBase
{
    // GUI
    private PlayStateGUI gui;

    /**
     * Constructor
     * @param id id of the state
     */
    public PlayState(final int id)
    {
        super(id);

        gameMode = Game.GameMode.PLAY;

        // Every module is enabled because render and update below use all of them.
        loadFont = true;
        loadMap = true;
        loadMiniMap = true;
        loadShadow = true;
        loadMob = true;
        loadItem = true;
        loadObject = true;
        loadLighting = true;
        loadCollision = true;
        loadParticle = true;
        loadProjectile = true;
        loadTurnControl = true;
        loadTransition = true;
    }

    /**
     * Initialization of map
     * @throws SlickException
     */
    @Override
    protected void loadState() throws SlickException
    {
        // If all modules were not loaded, check load progress
        super.loadState();
        // loadState runs repeatedly. Only once every module has loaded is the GUI built and
        // loadingRequired cleared. Until then, render shows the load screen and update returns
        // early.
        if(modulesLoaded)
        {
            loadingRequired = false;

            gui = new PlayStateGUI();

            // This must come after the GUI is constructed. A fullscreen toggle repeats this call.
            setGUI();
            transition.enter();

            // The logged total is endTimeTotal minus startTimeTotal, measured in milliseconds.
            endTimeTotal = System.currentTimeMillis();
            Console.out("TOTAL TIME: " + (endTimeTotal - startTimeTotal), true);

            currentLoad = "Starting...";
        }
    }

    /**
     * State left
     * @param gc Game Container
     * @param game Game
     * @throws SlickException
     */
    @Override
    public void leave(GameContainer gc, StateBasedGame game) throws SlickException
    {
        super.leave(gc, game);
    }

    /**
     * Render the state
     * @param gc Game Container
     * @param game Game
     * @param g Graphics
     * @throws SlickException
     */
    @Override
    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException
    {
        super.render(gc, game, g);

        // This returns before the scale call, so nothing below runs while loading.
        if(loadingRequired)
        {
            renderLoadScreen();
            return;
        }

        // Make sure all rendering is scaled correctly
        g.scale(ScaleControl.getScale(), ScaleControl.getScale());

        // To test framerate of various render points
        boolean profiling = false;
        int profilingCap = 2;

        // profiling is a local constant and is always false as written. Set it true to time each
        // render pass through Utilities.
        if(profiling)
        {
            Utilities.startTimer();
        }

        // Proper order for render
        map.renderBottom();
        if(profiling)
        {
            Utilities.endTimer("Map Bottom: ", profilingCap);
            Utilities.startTimer();
        }
        shadow.renderBottom();
        if(profiling)
        {
            Utilities.endTimer("Shadow Bottom: ", profilingCap);
            Utilities.startTimer();
        }
        map.renderTop();
        if(profiling)
        {
            Utilities.endTimer("Map Top: ", profilingCap);
            Utilities.startTimer();
        }
        shadow.renderTop();
        if(profiling)
        {
            Utilities.endTimer("Shadow Top: ", profilingCap);
            Utilities.startTimer();
        }
        item.render();
        if(profiling)
        {
            Utilities.endTimer("Item: ", profilingCap);
            Utilities.startTimer();
        }
        object.render();
        if(profiling)
        {
            Utilities.endTimer("Object: ", profilingCap);
            Utilities.startTimer();
        }
        particle.renderBottom();
        if(profiling)
        {
            Utilities.endTimer("Particle Top: ", profilingCap);
            Utilities.startTimer();
        }
        // Mobs are drawn between the two particle passes. Bottom particles therefore appear
        // beneath mobs and top particles above them.
        mob.render(g);
        if(profiling)
        {
            Utilities.endTimer("Mob: ", profilingCap);
            Utilities.startTimer();
        }
        particle.renderTop();
        if(profiling)
        {
            Utilities.endTimer("Particle Top: ", profilingCap);
            Utilities.startTimer();
        }
        projectile.render();
        if(profiling)
        {
            Utilities.endTimer("Projectile: ", profilingCap);
            Utilities.startTimer();
        }
        // Lighting is drawn after every world layer so that it covers them. Turn control is drawn
        // after lighting.
        lighting.render(g);
        if(profiling)
        {
            Utilities.endTimer("Lighting: ", profilingCap);
            Utilities.startTimer();
        }
        turnControl.render();
        if(profiling)
        {
            Utilities.endTimer("Turn Control: ", profilingCap);
            Utilities.startTimer();
        }
        if(profiling)
        {
            Utilities.endTimer("Mob: ", profilingCap);
        }
        // This clears any transform left by the world layers. The same scale is then applied again
        // so the GUI, banner and transition draw at that scale. The transition is drawn last, on
        // top of the GUI.
        g.resetTransform();

        // Make sure all rendering is scaled correctly
        g.scale(ScaleControl.getScale(), ScaleControl.getScale());

        // Render GUI
        renderGUI();

        // Screenshot listener
        screenShotListener();

        // Transition
        transition.render(g);
    }

    /**
     * Render the GUI
     * @throws SlickException
     */
    private void renderGUI() throws SlickException
    {
        // Render the GUI unless it is hidden
        if(!hideGUI)
            gui.render(g);

        // Console
        Console.renderBanner(g);

        // Particle GUI output is drawn after the console banner, so it sits above it.
        particle.renderGUI();

        // Render debugging UI
        if(debug)
        {
            renderDebug(65, 30);
        }
    }

    /**
     * Updates the state
     * @param gc Game Container
     * @param game Game
     * @param delta Delta
     * @throws SlickException
     */
    @Override
    public void update(GameContainer gc, StateBasedGame game, int delta) throws SlickException
    {
        super.update(gc, game, delta);

        // super.update still runs during loading. Every module update below needs the loaded
        // modules.
        if(loadingRequired)
        {
            return;
        }

        // Update console
        Console.update();

        // Update game
        boolean profiling = false;
        int profilingCap = 0;

        if(profiling)
        {
            Utilities.startTimer();
        }
        map.update();
        if(profiling)
        {
            Utilities.endTimer("Map: ", profilingCap);
            Utilities.startTimer();
        }
        miniMap.update();
        if(profiling)
        {
            Utilities.endTimer("Mini Map: ", profilingCap);
            Utilities.startTimer();
        }
        item.update();
        if(profiling)
        {
            Utilities.endTimer("Item: ", profilingCap);
            Utilities.startTimer();
        }
        object.update();
        if(profiling)
        {
            Utilities.endTimer("Object: ", profilingCap);
            Utilities.startTimer();
        }
        mob.update();
        if(profiling)
        {
            Utilities.endTimer("Mob: ", profilingCap);
            Utilities.startTimer();
        }
        lighting.update();
        if(profiling)
        {
            Utilities.endTimer("Lighting: ", profilingCap);
            Utilities.startTimer();
        }
        particle.update();
        if(profiling)
        {
            Utilities.endTimer("Particle: ", profilingCap);
            Utilities.startTimer();
        }
        projectile.update();
        if(profiling)
        {
            Utilities.endTimer("Projectile: ", profilingCap);
            Utilities.startTimer();
        }
        // Turn control updates last, after every module has updated for this frame.
        turnControl.update();
        if(profiling)
        {
            Utilities.endTimer("Turn Control: ", profilingCap);
        }
    }

    /**
     * Controls
     * @throws SlickException
     */
    @Override
    protected void controlsKeyboard() throws SlickException
    {
        // If there is a transition in progress, prevent current control
        if(transition.getControlLockout())
        {
            // Presses made during a transition are discarded so they don't fire once control
            // returns.
            input.clearKeyPressedRecord();
            return;
        }

        // Generate new map with F1
        if(input.isKeyPressed(Input.KEY_F1))
        {
            map.generateMap();
        }

        // Grab screenshot with F2
        if(input.isKeyPressed(Input.KEY_F2))
        {
            // Write map to image on shift
            if(input.isKeyDown(Input.KEY_LSHIFT))
                mapWriter();

            else
                takeScreenShot = true;
        }

        // FullScreen
        if(input.isKeyPressed(SettingsParser.getKeyFullScreen()))
        {
            // The remaining controls are skipped for this frame after a fullscreen toggle. Pending
            // presses are cleared so they aren't reused with the new GUI.
            toggleFullScreen();
            setGUI();
            input.clearKeyPressedRecord();
            return;
        }

        // Minimap
        if(input.isKeyDown(Input.KEY_TAB))
            gui.openMiniMap();
        else
            gui.closeMiniMap();

        // If turn is idle and hero is not dead
        if(turnControl.getCurrentTurnState() == TurnControlModule.TurnState.IDLE  && mob.getHero().getCommandState() != MobBase.MobCommand.DEAD)
        {
            // If inventory is open
            if(gui.isInventoryOpen())
            {
                // Handle inventory controls
                if(input.isKeyPressed(Input.KEY_I) || input.isKeyPressed(Input.KEY_ESCAPE))
                {
                    // Inventory keys are only handled while the turn is idle and the hero is not
                    // dead. Navigation uses isKeyPressed, so it moves one slot per press.
                    gui.toggleInventory();
                }

                else if(input.isKeyPressed(Input.KEY_E))
                {
                    // In container mode, E takes the highlighted container item. With a container
                    // open, it places the highlighted inventory item. Otherwise it uses the item.
                    // Neither transfer calls executeTurn.
                    if(gui.isUsingContainer())
                    {
                        if(gui.getContainerSlotHighlightedItem() != null)
                            mob.getHero().takeFromContainer(gui.getContainer(), gui.getContainerSlotHighlightedItem());
                    }

                    // Otherwise if inventory has a container
                    else if(gui.getContainer() != null)
                    {
                        if(gui.getInventorySlotHighlightedItem() != null)
                            mob.getHero().placeInContainer(gui.getContainer(), gui.getInventorySlotHighlightedItem());
                    }

                    // Otherwise do what ever is contextual with the item
                    else if(attemptHeroUseAction(gui.getInventorySlotHighlightedItem()))
                    {
                        // Only a successful use (eat) spends a turn.
                        turnControl.executeTurn();
                    }
                }

                else if(input.isKeyPressed(Input.KEY_Z))
                {
                    // Z switches which grid the arrows, E and space act on.
                    gui.toggleUsingContainer();
                }

                // Drop item from inventory
                else if(input.isKeyPressed(Input.KEY_Q))
                {
                    // Dropping is ignored while container slots are selected. A turn is spent only
                    // if the drop succeeds.
                    if(!gui.isUsingContainer() && attemptHeroDropAction(gui.getInventorySlotHighlightedItem()))
                    {
                        turnControl.executeTurn();
                    }
                }

                else if(input.isKeyPressed(SettingsParser.getKeyUp()) || input.isKeyPressed(Input.KEY_W) || input.isControllerUp(6))
                {
                    if(gui.isUsingContainer())
                    {
                        gui.setContainerSlotHighlightedUp();
                    }
                    else
                    {
                        gui.setInventorySlotHighlightedUp();
                    }
                }

                else if(input.isKeyPressed(SettingsParser.getKeyDown()) || input.isKeyPressed(Input.KEY_S) || input.isControllerDown(6))
                {
                    if(gui.isUsingContainer())
                    {
                        gui.setContainerSlotHighlightedDown();
                    }
                    else
                    {
                        gui.setInventorySlotHighlightedDown();
                    }
                }

                else if(input.isKeyPressed(SettingsParser.getKeyLeft()) || input.isKeyPressed(Input.KEY_A) || input.isControllerLeft(6))
                {
                    if(gui.isUsingContainer())
                    {
                        gui.setContainerSlotHighlightedLeft();
                    }
                    else
                    {
                        gui.setInventorySlotHighlightedLeft();
                    }
                }

                else if(input.isKeyPressed(SettingsParser.getKeyRight()) || input.isKeyPressed(Input.KEY_D) || input.isControllerRight(6))
                {
                    if(gui.isUsingContainer())
                    {
                        gui.setContainerSlotHighlightedRight();
                    }
                    else
                    {
                        gui.setInventorySlotHighlightedRight();
                    }
                }

                else if(input.isKeyPressed(Input.KEY_SPACE))
                {
                    if(gui.isUsingContainer())
                    {
                        gui.selectContainerItem();

                    }
                    else
                    {
                        gui.selectInventoryItem();
                    }
                }
            }

            // Open inventory
            else if(input.isKeyPressed(Input.KEY_I))
            {
                gui.toggleInventory();
            }

            // Check Pick up items
            else if(input.isKeyPressed(Input.KEY_E))
            {
                // Pickup is tried on the item at the hero's own tile, and a turn is spent only on
                // success.
                if(attemptHeroPickupAction())
                {
                    turnControl.executeTurn();
                }
            }

            // Check movement (or attack) commands
            else if(input.isKeyDown(SettingsParser.getKeyUp()) || input.isKeyDown(Input.KEY_W) || input.isControllerUp(6))
            {
                // Movement uses isKeyDown, so holding a key repeats the action on each idle turn.
                // Because of the short-circuit, opening a container is tried only when no door,
                // attack or move happens.
                if(attemptHeroMovementAction(MobBase.MobDirection.NORTH) || attemptHeroOpenContainerAction(MobBase.MobDirection.NORTH))
                {
                    turnControl.executeTurn();
                }
            }
            else if(input.isKeyDown(SettingsParser.getKeyDown()) || input.isKeyDown(Input.KEY_S) || input.isControllerDown(6))
            {
                if(attemptHeroMovementAction(MobBase.MobDirection.SOUTH) || attemptHeroOpenContainerAction(MobBase.MobDirection.SOUTH))
                {
                    turnControl.executeTurn();
                }
            }
            else if(input.isKeyDown(SettingsParser.getKeyLeft())|| input.isKeyDown(Input.KEY_A) || input.isControllerLeft(6))
            {
                if(attemptHeroMovementAction(MobBase.MobDirection.WEST) || attemptHeroOpenContainerAction(MobBase.MobDirection.WEST))
                {
                    turnControl.executeTurn();
                }
            }
            else if(input.isKeyDown(SettingsParser.getKeyRight()) || input.isKeyDown(Input.KEY_D) || input.isControllerRight(6))
            {
                if(attemptHeroMovementAction(MobBase.MobDirection.EAST) || attemptHeroOpenContainerAction(MobBase.MobDirection.EAST))
                {
                    turnControl.executeTurn();
                }
            }
        }
        // Other controls
        if(input.isKeyPressed(SettingsParser.getKeyDebug()))
        {
            debug = !debug;
        }
        if(input.isKeyPressed(SettingsParser.getKeyHideGUI()))
        {
            hideGUI = !hideGUI;
        }

        // Pressed keys are cleared every frame after the controls. A press not used this frame is
        // dropped.
        input.clearKeyPressedRecord();
    }

    /**
     * Attempts to use passed in item
     * @param i Item to use
     * @return Boolean whether action was taken or not
     */
    private boolean attemptHeroUseAction(ItemBase i)
    {
        // Retrieve player
        MobBase hero = mob.getHero();

        // Try to eat
        return hero.commandEat(i);
    }

    /**
     * Attempts to drop passed in item
     * @param i Item to drop
     * @return Boolean whether action was taken or not
     */
    private boolean attemptHeroDropAction(ItemBase i)
    {
        // Retrieve player
        MobBase hero = mob.getHero();

        // Try to drop
        return hero.commandDrop(i);
    }

    /**
     * Attempts to pick item up
     * @return Boolean whether action was taken or not
     */
    private boolean attemptHeroPickupAction()
    {
        // Retrieve player
        MobBase hero = mob.getHero();

        // The item lookup uses the hero's current tile coordinates.
        return hero.commandPickup(item.getItem(hero.getTileX(), hero.getTileY()));
    }

    /**
     * Attempts to open a container on the tile in the direction pressed by player
     * @param d Direction of tile location
     * @return Boolean whether action was taken or not
     */
    private boolean attemptHeroOpenContainerAction(MobBase.MobDirection d)
    {
        // Retrieve player
        MobBase hero = mob.getHero();

        // The container is looked up in direction d from the hero.
        return hero.commandOpenContainer(d);
    }

    /**
     * Attempts movement action.
     * @param d Direction to move or attack
     * @return Boolean whether action was taken or not
     */
    private boolean attemptHeroMovementAction(MobBase.MobDirection d)
    {
        // Retrieve player
        MobBase hero = mob.getHero();

        // If player succesfully opens a door
        if(hero.commandOpenDoor(d))
            return true;

        // Otherwise if hero attacks or moves
        else if(hero.commandAttack(d) || hero.commandMove(d))
        {
            // Tell the state a turn took place
            return true;
        }

        // This is reached when no door opens and neither an attack nor a move succeeds. The caller
        // then tries to open a container.
        return false;
    }

    /**
     * Returns the GUI class for interaction
     * @return The play state gui
     */
    public PlayStateGUI getGUI()
    {
        return gui;
    }
}
