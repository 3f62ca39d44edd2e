/*
 * Holds the shared state and turn logic for tile-based creatures: tile and pixel position, stats,
 * an inventory whose first six indices are equip slots, and a pending command with its direction
 * and item. processTurn picks a command from the hero's distance, reachability and the current
 * noise level, and the command* methods check the neighbour tile and store that command without
 * acting on it. executeTurn then advances the stored command one step per call: timed actions
 * count calls in actionTime and act at step 16 or 20, while movement shifts the pixel position one
 * unit per call. When a step reports done, completeTurn applies hunger and energy upkeep and marks
 * the command COMPLETE. updateConstant and render work per frame, copying the pixel position into
 * the render position and drawing relative to the map scroll, and the item methods move ItemBase
 * references by identity between this inventory, the item module and container objects.
 */
package rtr.mobs;

import static rtr.particles.ParticleModule.ParticleSet.FIRE_YELLOW;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rtr.console.Console;
import rtr.font.FontModule;
import rtr.item.ItemBase;
import rtr.item.ItemBase.ItemEquipSlot;
import rtr.item.ItemModule;
import rtr.item.ItemModule.ItemType;
import rtr.lighting.Light;
import rtr.map.MapModule;
import rtr.mobs.spritesheet.MobSprite;
import rtr.object.ObjectBase;
import rtr.object.ObjectModule;
import rtr.particles.ParticleModule;
import rtr.particles.ParticleModule.ParticleSet;
import rtr.particles.ParticleModule.ParticleType;
import rtr.particles.projectiles.ProjectileModule;
import rtr.states.PlayState;
import rtr.states.StateBase;
import rtr.system.Game;
import rtr.system.ScaleControl;
import rtr.utilities.OrderedPair;
import rtr.utilities.Utilities;

/** MobBase is a base class for all mob subclasses. It defines the framework used by all creatures and implements
 * some basic functionality.*/

@SuppressWarnings("unused")
public class MobBase
{
    /**
     * Each handle is read from StateBase when the mob is constructed, and every mob uses the same
     * map, mob, item and object modules for tile queries, pathfinding, item placement and effects.
     */
    protected MapModule map = StateBase.getMapModule();
    protected MobModule mob = StateBase.getMobModule();
    protected ItemModule item = StateBase.getItemModule();
    protected FontModule font = StateBase.getFontModule();
    protected ObjectModule object = StateBase.getObjectModule();
    protected ParticleModule particle = StateBase.getParticleModule();
    protected ProjectileModule projectile = StateBase.getProjectileModule();

    /**
     * The equip slots are the first six inventory indices, and general storage starts at
     * INVENTORY_START.
     */
    protected final static int EQUIP_SLOT_RING_ONE = 0;
    protected final static int EQUIP_SLOT_HEAD = 1;
    protected final static int EQUIP_SLOT_RING_TWO = 2;
    protected final static int EQUIP_SLOT_WEAPON = 3;
    protected final static int EQUIP_SLOT_CHEST = 4;
    protected final static int EQUIP_SLOT_SHIELD = 5;

    /**
     * canPickupItem and getOpenInventorySlot scan only from this index upward, so plain pickups
     * never land in the equip slots below it; those slots are filled only by autoEquipItem or
     * swapItemsInInventory.
     */
    protected final static int INVENTORY_START = 6;

    /**
     * DEAD makes processTurn and executeTurn return at once and makes takeDamage ignore further
     * hits. COMPLETE is written by completeTurn after an action finishes and has no case in
     * executeTurn. IDLE finishes on the first executeTurn call.
     */
    public enum MobCommand { ATTACK, EAT, DROP, PICKUP, OPEN_DOOR, OPEN_CONTAINER, MOVE, DEAD, IDLE, COMPLETE }
    public enum MobDirection { NORTH, EAST, SOUTH, WEST }
    public enum MobGroup { FRIENDLY, HOSTILE }
    /**
     * The one-argument constructor reuses the singular text as the plural; both constants shown
     * pass an explicit plural.
     */
    public enum MobType
    {
        HERO("Hero", "Heroes"),
        ZOMBIE("Zombie", "Zombies");

        private final String mobTypeText;
        private final String mobTypeTextPlural;

        MobType(String mobTypeText)
        {
            this.mobTypeText = mobTypeText;
            this.mobTypeTextPlural = mobTypeText;
        }

        MobType(String mobTypeText, String mobTypeTextPlural)
        {
            this.mobTypeText = mobTypeText;
            this.mobTypeTextPlural = mobTypeTextPlural;
        }

        public String getText() { return mobTypeText; }
        public String getTextPlural() { return mobTypeTextPlural; }
    }
    /**
     * Each gender carries a markup string that getGenderColor returns unchanged.
     */
    public enum MobGender { MALE("$CYA1"), FEMALE("$PIN1"), NONE("$WHI0");

        private final String mobGenderColor;

        MobGender(String mobGenderColor)
        {
            this.mobGenderColor = mobGenderColor;
        }

        public String getGenderColor()
        {
            return mobGenderColor;
        }
    }

    protected int mobID;

    /**
     * tileX and tileY are the grid cell used for every neighbour check and path search; mobX and
     * mobY are pixel positions that change smoothly during a MOVE, and tileUpdate recomputes the
     * tile from them only when a move ends.
     */
    protected int tileX, tileY;
    /**
     * renderX and renderY are recopied from mobX and mobY on every frame, with Y raised 6 pixels,
     * and renderOffsetX and renderOffsetY add a per-mob jitter; drawing and particle centers use
     * these fields, not mobX and mobY.
     */
    protected float mobX, mobY, renderX, renderY;
    protected int renderOffsetX, renderOffsetY;
    protected MobType mobType;
    protected MobGroup mobGroup;
    protected MobGender mobGender;
    /**
     * mobCommand, mobCommandDirection and mobCommandItem together form the pending action: the
     * command* methods write them and executeTurn reads them. The direction starts as SOUTH and
     * also selects the hit and death frames in takeDamage.
     */
    protected MobCommand mobCommand;
    protected MobDirection mobCommandDirection = MobDirection.SOUTH;
    protected ItemBase mobCommandItem;
    protected MobSprite sprite;

    protected int level, experience, experienceMultiplier;
    protected int hitPoints, hitPointsMax;
    /**
     * Each *DecreaseRateTick counts completed turns. When it reaches its rate, the stat drops by
     * one and the counter resets, so a rate of 10 costs one point on every tenth completed turn.
     */
    protected int hunger, hungerMax, hungerDecreaseRate, hungerDecreaseRateTick;
    protected int energy, energyMax, energyDecreaseRate, energyDecreaseRateTick;
    protected int coins;
    /**
     * The item methods index this array directly, so it must be assigned before any of them runs;
     * indices below INVENTORY_START are the equip slots.
     */
    protected ItemBase[] inventory;

    /**
     * processTurn passes this value as the bound to Utilities.randomInt and tries a wander step
     * only when the roll returns 0.
     */
    protected int randomWanderChance;
    /**
     * processTurn adds the mob module's current noise level to this value to get the range passed
     * to isHeroNearby, so noise the hero makes widens the chase range of every mob.
     */
    protected int baseAggroDistance;
    /**
     * Counts executeTurn calls within a timed action; completeTurn sets it back to 0 so the next
     * action starts from its first frame.
     */
    protected int actionTime;

    protected ParticleSet bloodType;

    /**
     * A hit that has a source point sets this flag on a non-hero. Both processTurn and executeTurn
     * turn the pending command into IDLE while the flag is set, and processTurn clears it.
     */
    protected boolean stunned;
    protected boolean hero;

    protected byte lightRadius;
    protected byte lightIntensity;
    protected Light light;
    /**
     * These six colors are passed to every sprite.render call made by this class.
     */
    protected Color[] colorLayers = new Color[6];

    public byte getLightRadius()
    {
        return lightRadius;
    }

    public byte getLightIntensity()
    {
        return lightIntensity;
    }

    public Light getLight()
    {
        return light;
    }

    public Color[] getColorLayers()
    {
        return colorLayers;
    }

    /**
     * The pixel position is the tile index times the tile size, so the mob starts aligned to its
     * tile origin. The constructor does not assign sprite, inventory or light, yet render,
     * updateConstant, tileUpdate and the item methods dereference them, so they must be set before
     * those run.
     */
    public MobBase(int id, int x, int y) throws SlickException
    {
        mobID = id;
        tileX = x;
        tileY = y;
        mobX = x * map.getTileWidth();
        mobY = y * map.getTileHeight();
        renderX = mobX;
        renderY = mobY - 6;
        renderOffsetX = Utilities.randomInt(-2, 2);
        renderOffsetY = Utilities.randomInt(-2, 2);

        // Each layer gets its own Color instance, so changing one layer's color leaves the others
        // unchanged.
        for (int c = 0; c < colorLayers.length; c++)
        {
            colorLayers[c] = new Color(-1);
        }

        // Starting in IDLE means the first executeTurn call completes at once and runs
        // completeTurn.
        mobCommand = MobCommand.IDLE;
    }

    /**
     * Draws the sprite at its render position plus jitter, shifted by the map scroll. Mobs whose
     * pixel position falls more than 10 pixels outside the display are skipped. For example, with
     * a display 320 wide and mapX of -100, a mob at mobX 425 lands at 325, which is below 330, so
     * it is drawn; at mobX 435 it lands at 335 and is skipped.
     */
    public void render() throws SlickException
    {
        int displayWidth = ScaleControl.getWidth();
        int displayHeight = ScaleControl.getHeight();
        float mapX = map.getMapX();
        float mapY = map.getMapY();

        if (mobX + mapX > -10 && mobX + mapX < displayWidth + 10 && mobY + mapY > -10 && mobY + mapY < displayHeight + 10)
        {
            // The final argument is true here and false in renderSprite; all other arguments
            // match.
            sprite.render(renderX + renderOffsetX + mapX, renderY + renderOffsetY + mapY, 0, colorLayers, 1.0f, false, false, false, false, true);
        }
    }

    /**
     * Draws at the given coordinates with no map offset, jitter or culling, for callers that
     * position the sprite themselves.
     */
    public void renderSprite(int x, int y) throws SlickException
    {
        sprite.render(x, y, 0, colorLayers, 1.0f, false, false, false, false, false);
    }

    /**
     * Heroes and dead mobs get no overlay. Every other mob shows its current hit points as text 8
     * pixels below its render position, culled with the same 10-pixel margin as render.
     */
    public void renderOverlay() throws SlickException
    {
        if (mobCommand == MobCommand.DEAD || hero)
        {
            return;
        }

        int displayWidth = ScaleControl.getWidth();
        int displayHeight = ScaleControl.getHeight();
        float mapX = map.getMapX();
        float mapY = map.getMapY();

        if (mobX + mapX > -10 && mobX + mapX < displayWidth + 10 && mobY + mapY > -10 && mobY + mapY < displayHeight + 10)
        {
            font.drawString(renderX + renderOffsetX + mapX, renderY + renderOffsetY + mapY + 8, "" + hitPoints, 0);
        }
    }

    /**
     * Runs every frame, independent of turns. It resyncs the render position from the logical
     * pixel position, advances the sprite animation and spawns status effects at the sprite
     * center.
     */
    public void updateConstant() throws SlickException
    {
        // Client-side updates.
        renderX = mobX;
        renderY = mobY - 6;
        sprite.update();

        // While stunned, each call on which randomInt(10) returns 0 spawns a yellow fire particle
        // and a small energy ring 7 pixels above the center.
        if (stunned && Utilities.randomInt(10) == 0)
        {
            particle.newParticle(getCenterPixelX(true) + Utilities.randomInt(-1, 1), getCenterPixelY(true) - 7, ParticleType.FIRE, FIRE_YELLOW);
            projectile.newEnergyRing(getCenterPixelX(true) + Utilities.randomInt(-1, 1), getCenterPixelY(true) - 7, 2, FIRE_YELLOW);
        }

        // At exactly one hit point, each call on which randomInt(6) returns 1 drops a blood pool
        // particle 6 pixels below the center, jittered by up to 2 pixels each way.
        if (hitPoints == 1 && Utilities.randomInt(6) == 1)
        {
            particle.newParticle(getCenterPixelX(true) + Utilities.randomInt(-2, 2), getCenterPixelY(true) + 6 + Utilities.randomInt(-2, 2), 90.0f, ParticleType.BLOOD_POOL, bloodType);
        }
    }

    /**
     * Chooses the next command by priority. A dead mob does nothing; a stunned mob spends the turn
     * idle and loses the stun; a hero it can reach is attacked; a hero within aggro range is
     * approached one path step; otherwise the mob may wander. Only the command is stored here, and
     * executeTurn performs it.
     */
    public void processTurn()
    {
        // Mob AI based on state; ie attacking, idle, etc.
        if (mobCommand == MobCommand.DEAD)
        {
            return;
        }
        else if (stunned)
        {
            mobCommand = MobCommand.IDLE;
            stunned = false;
        }
        else if (mob.canReachHero(tileX, tileY))
        {
            // The attack direction compares Y before X, so a hero that is both above and to the
            // side is attacked NORTH. commandAttack still requires a mob on that neighbour tile
            // and otherwise leaves the command unchanged.
            MobBase hero = mob.getHero();
            ArrayList<OrderedPair> path = mob.getPathfinder().findPath(tileX, tileY, hero.getTileX(), hero.getTileY());
            if (path != null)
            {
                OrderedPair o = path.get((path.size() - 2));
                if (hero.getTileY() < tileY)
                {
                    commandAttack(MobDirection.NORTH);
                }
                else if (hero.getTileY() > tileY)
                {
                    commandAttack(MobDirection.SOUTH);
                }
                else if (hero.getTileX() > tileX)
                {
                    commandAttack(MobDirection.EAST);
                }
                else if (hero.getTileX() < tileX)
                {
                    commandAttack(MobDirection.WEST);
                }
            }
        }
        else if (mob.isHeroNearby(tileX, tileY, baseAggroDistance + mob.getNoiseLevel()))
        {
            MobBase hero = mob.getHero();
            ArrayList<OrderedPair> path = mob.getPathfinder().findPath(tileX, tileY, hero.getTileX(), hero.getTileY());
            if (path != null)
            {
                // The element before the last one in the path is used as the next tile. Comparing
                // it with the current tile gives the direction, and a door on that tile is opened
                // instead of walked into. For example, from (4,6) a next tile of (4,5) gives
                // NORTH.
                OrderedPair o = path.get((path.size() - 2));
                if (o.getY() < tileY)
                {
                    if (object.getObject(o.getX(), o.getY()) != null && object.getObject(o.getX(), o.getY()).isDoor())
                    {
                        commandOpenDoor(MobDirection.NORTH);
                    }
                    else
                    {
                        commandMove(MobDirection.NORTH);
                    }
                }
                else if (o.getY() > tileY)
                {
                    if (object.getObject(o.getX(), o.getY()) != null && object.getObject(o.getX(), o.getY()).isDoor())
                    {
                        commandOpenDoor(MobDirection.SOUTH);
                    }
                    else
                    {
                        commandMove(MobDirection.SOUTH);
                    }
                }
                else if (o.getX() > tileX)
                {
                    if (object.getObject(o.getX(), o.getY()) != null && object.getObject(o.getX(), o.getY()).isDoor())
                    {
                        commandOpenDoor(MobDirection.EAST);
                    }
                    else
                    {
                        commandMove(MobDirection.EAST);
                    }
                }
                else if (o.getX() < tileX)
                {
                    if (object.getObject(o.getX(), o.getY()) != null && object.getObject(o.getX(), o.getY()).isDoor())
                    {
                        commandOpenDoor(MobDirection.WEST);
                    }
                    else
                    {
                        commandMove(MobDirection.WEST);
                    }
                }
            }
        }
        else if (Utilities.randomInt(randomWanderChance) == 0)
        {
            // randomInt(4) picks one of four directions, and the move is stored only if canMoveTo
            // allows that neighbour. Otherwise no new command is set this turn.
            switch (Utilities.randomInt(4))
            {
                case 0: if (mob.canMoveTo(tileX, tileY - 1)) { commandMove(MobDirection.NORTH); }
                    break;
                case 1: if (mob.canMoveTo(tileX, tileY + 1)) { commandMove(MobDirection.SOUTH); }
                    break;
                case 2: if (mob.canMoveTo(tileX + 1, tileY)) { commandMove(MobDirection.EAST); }
                    break;
                case 3: if (mob.canMoveTo(tileX - 1, tileY)) { commandMove(MobDirection.WEST); }
                    break;
            }
        }
    }

    /**
     * Checks that the neighbour tile in the given direction holds a door. On success it records
     * the direction and OPEN_DOOR and returns true; otherwise it returns false and leaves the
     * pending command untouched. NORTH means tileY - 1 and WEST means tileX - 1 here and in every
     * direction switch in this class.
     */
    public boolean commandOpenDoor(MobDirection direction)
    {
        switch (direction)
        {
            case NORTH:
                if (object.getObject(tileX, tileY - 1) != null && object.getObject(tileX, tileY - 1).isDoor())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_DOOR;
                    return true;
                }
                break;
            case EAST:
                if (object.getObject(tileX + 1, tileY) != null && object.getObject(tileX + 1, tileY).isDoor())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_DOOR;
                    return true;
                }
                break;
            case SOUTH:
                if (object.getObject(tileX, tileY + 1) != null && object.getObject(tileX, tileY + 1).isDoor())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_DOOR;
                    return true;
                }
                break;
            case WEST:
                if (object.getObject(tileX - 1, tileY) != null && object.getObject(tileX - 1, tileY).isDoor())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_DOOR;
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Follows the same pattern as commandOpenDoor, but the neighbour object must report itself as
     * a container.
     */
    public boolean commandOpenContainer(MobDirection direction)
    {
        switch (direction)
        {
            case NORTH:
                if (object.getObject(tileX, tileY - 1) != null && object.getObject(tileX, tileY - 1).isContainer())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_CONTAINER;
                    return true;
                }
                break;
            case EAST:
                if (object.getObject(tileX + 1, tileY) != null && object.getObject(tileX + 1, tileY).isContainer())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_CONTAINER;
                    return true;
                }
                break;
            case SOUTH:
                if (object.getObject(tileX, tileY + 1) != null && object.getObject(tileX, tileY + 1).isContainer())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_CONTAINER;
                    return true;
                }
                break;
            case WEST:
                if (object.getObject(tileX - 1, tileY) != null && object.getObject(tileX - 1, tileY).isContainer())
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.OPEN_CONTAINER;
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Accepts the attack when any mob occupies the neighbour tile; the check does not look at that
     * mob's group.
     */
    public boolean commandAttack(MobDirection direction)
    {
        switch (direction)
        {
            case NORTH:
                if (mob.getMobAt(tileX, tileY - 1) != null)
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.ATTACK;
                    return true;
                }
                break;
            case EAST:
                if (mob.getMobAt(tileX + 1, tileY) != null)
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.ATTACK;
                    return true;
                }
                break;
            case SOUTH:
                if (mob.getMobAt(tileX, tileY + 1) != null)
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.ATTACK;
                    return true;
                }
                break;
            case WEST:
                if (mob.getMobAt(tileX - 1, tileY) != null)
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.ATTACK;
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * On success it also registers the destination tile with addFuturePositionData before any
     * pixel moves, so the mob module holds the target while the walk is still in progress.
     */
    public boolean commandMove(MobDirection direction)
    {
        switch (direction)
        {
            case NORTH:
                if (mob.canMoveTo(tileX, tileY - 1))
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.MOVE;
                    mob.addFuturePositionData(tileX, tileY - 1, this);
                    return true;
                }
                break;
            case EAST:
                if (mob.canMoveTo(tileX + 1, tileY))
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.MOVE;
                    mob.addFuturePositionData(tileX + 1, tileY, this);
                    return true;
                }
                break;
            case SOUTH:
                if (mob.canMoveTo(tileX, tileY + 1))
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.MOVE;
                    mob.addFuturePositionData(tileX, tileY + 1, this);
                    return true;
                }
                break;
            case WEST:
                if (mob.canMoveTo(tileX - 1, tileY))
                {
                    mobCommandDirection = direction;
                    mobCommand = MobCommand.MOVE;
                    mob.addFuturePositionData(tileX - 1, tileY, this);
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Refuses when hunger is already at hungerMax, the item is null, or its food value is not
     * positive. The food may be held or lying on the ground, because executeEat handles both. The
     * stored direction is left as it was and selects the eating frames.
     */
    public boolean commandEat(ItemBase food)
    {
        if (hunger >= hungerMax || food == null || food.getFoodValue() <= 0)
        {
            return false;
        }
        else
        {
            mobCommandItem = food;
            mobCommand = MobCommand.EAT;
            return true;
        }
    }

    /**
     * Rejects only null. Whether the item is held is checked later by dropItem, which does nothing
     * if it is not.
     */
    public boolean commandDrop(ItemBase drop)
    {
        if (drop == null)
        {
            return false;
        }
        else
        {
            mobCommandItem = drop;
            mobCommand = MobCommand.DROP;
            return true;
        }
    }

    /**
     * Rejects only null. Capacity is checked when pickupItem runs at step 16, so a full inventory
     * leaves the item where it lies.
     */
    public boolean commandPickup(ItemBase pickup)
    {
        if (pickup == null)
        {
            return false;
        }
        else
        {
            mobCommandItem = pickup;
            mobCommand = MobCommand.PICKUP;
            return true;
        }
    }

    /**
     * Advances the pending command by one step. Each execute* helper returns true only when its
     * action has finished, and only then does completeTurn run upkeep and set COMPLETE. A mob
     * already in COMPLETE matches no case, so completed stays false and no upkeep runs until a new
     * command is set.
     */
    public void executeTurn()
    {
        // Run the current game turn.
        boolean completed = false;

        if (mobCommand == MobCommand.DEAD)
        {
            completed = true;
            return;
        }
        else if (stunned)
        {
            // Replacing the command with IDLE makes a stunned mob finish this turn at once, and
            // any half-done timed action is dropped. actionTime is then reset by completeTurn.
            mobCommand = MobCommand.IDLE;
        }

        switch (mobCommand)
        {
            case ATTACK: completed = executeAttack(mobCommandDirection);
                break;
            case EAT: completed = executeEat(mobCommandDirection);
                break;
            case DROP: completed = executeDrop(mobCommandDirection);
                break;
            case PICKUP: completed = executePickup(mobCommandDirection);
                break;
            case OPEN_DOOR: completed = executeOpenDoor(mobCommandDirection);
                break;
            case OPEN_CONTAINER: completed = executeOpenContainer(mobCommandDirection);
                break;
            case MOVE: completed = executeMove(mobCommandDirection);
                break;
            case IDLE: completed = true;
                break;
        }

        if (completed)
        {
            completeTurn();
        }
    }

    /**
     * Runs over 33 calls. At actionTime 0 it shows the attack frame; at 16 it deals 1 damage to
     * the neighbour, with blood thrown from this mob's center; on the call that raises the counter
     * to 33 it restores the facing frame and reports done. It awards 5 experience if that hit
     * leaves the target DEAD.
     */
    private boolean executeAttack(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_WEST);
                    break;
            }
        }
        else if (actionTime == 16)
        {
            switch (direction)
            {
                // The target is looked up again at step 16, so a mob must still occupy that
                // neighbour tile by then.
                case NORTH: mob.getMobAt(tileX, tileY - 1).takeDamage(getCenterPixelX(true), getCenterPixelY(true), 1);
                    if (mob.getMobAt(tileX, tileY - 1).getCommandState() == MobCommand.DEAD)
                    {
                        increaseExperience(5);
                    }
                    break;
                case EAST: mob.getMobAt(tileX + 1, tileY).takeDamage(getCenterPixelX(true), getCenterPixelY(true), 1);
                    if (mob.getMobAt(tileX + 1, tileY).getCommandState() == MobCommand.DEAD)
                    {
                        increaseExperience(5);
                    }
                    break;
                case SOUTH: mob.getMobAt(tileX, tileY + 1).takeDamage(getCenterPixelX(true), getCenterPixelY(true), 1);
                    if (mob.getMobAt(tileX, tileY + 1).getCommandState() == MobCommand.DEAD)
                    {
                        increaseExperience(5);
                    }
                    break;
                case WEST: mob.getMobAt(tileX - 1, tileY).takeDamage(getCenterPixelX(true), getCenterPixelY(true), 1);
                    if (mob.getMobAt(tileX - 1, tileY).getCommandState() == MobCommand.DEAD)
                    {
                        increaseExperience(5);
                    }
                    break;
            }

            // A hero's attack adds 2 noise, which widens the aggro range that every mob uses in
            // processTurn.
            if (hero)
            {
                mob.increaseNoiseLevel(2);
            }
        }

        // The increment comes after the branch checks, so the 0 and 16 branches see the count
        // before this call. The call that raises it to 33 ends the action.
        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Uses the same 33-call timing and attack frames as executeAttack. The door on the neighbour
     * tile is opened at step 16, and a hero adds 1 noise.
     */
    private boolean executeOpenDoor(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_WEST);
                    break;
            }
        }
        else if (actionTime == 16)
        {
            switch (direction)
            {
                case NORTH: object.getObject(tileX, tileY - 1).open();
                    break;
                case EAST: object.getObject(tileX + 1, tileY).open();
                    break;
                case SOUTH: object.getObject(tileX, tileY + 1).open();
                    break;
                case WEST: object.getObject(tileX - 1, tileY).open();
                    break;
            }

            if (hero)
            {
                mob.increaseNoiseLevel(1);
            }
        }

        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Works like executeOpenDoor, but the open happens at step 20. The current game state is cast
     * to PlayState so that its GUI can show the container, so this step assumes the play state is
     * active.
     */
    private boolean executeOpenContainer(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.ATTACK_WEST);
                    break;
            }
        }
        else if (actionTime == 20)
        {
            switch (direction)
            {
                case NORTH:
                    object.getObject(tileX, tileY - 1).open();
                    ((PlayState)Game.getCS()).getGUI().openContainer(object.getObject(tileX, tileY - 1));
                    break;
                case EAST:
                    object.getObject(tileX + 1, tileY).open();
                    ((PlayState)Game.getCS()).getGUI().openContainer(object.getObject(tileX + 1, tileY));
                    break;
                case SOUTH:
                    object.getObject(tileX, tileY + 1).open();
                    ((PlayState)Game.getCS()).getGUI().openContainer(object.getObject(tileX, tileY + 1));
                    break;
                case WEST:
                    object.getObject(tileX - 1, tileY).open();
                    ((PlayState)Game.getCS()).getGUI().openContainer(object.getObject(tileX - 1, tileY));
                    break;
            }

            if (hero)
            {
                mob.increaseNoiseLevel(1);
            }
        }

        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Moves one pixel per call in the stored direction while showing the walk frame. The move ends
     * once the pixel position is 16 or more pixels from the origin of the starting tile; from an
     * aligned start, the 16th call ends it, restores the facing frame and calls tileUpdate to move
     * tileX and tileY.
     */
    private boolean executeMove(MobDirection direction)
    {
        float speed = 1.0f;

        switch (direction)
        {
            case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.WALK_NORTH);
                mobY -= speed;
                break;
            case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.WALK_EAST);
                mobX += speed;
                break;
            case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.WALK_SOUTH);
                mobY += speed;
                break;
            case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.WALK_WEST);
                mobX -= speed;
                break;
        }

        // tileX and tileY do not change during the walk, so this measures the distance covered
        // from the starting tile.
        if (Math.abs(mobX - (tileX * map.getTileWidth())) >= 16 || Math.abs(mobY - (tileY * map.getTileHeight())) >= 16)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            tileUpdate();
            return true;
        }

        return false;
    }

    /**
     * Uses the same 33-call timing. At step 16 it adds the food value to hunger, capped at
     * hungerMax, then removes the item from the inventory if held or from the world through the
     * item module otherwise. At the end, a hero adds 1 noise when randomInt(3) returns 0.
     */
    private boolean executeEat(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.EAT_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.EAT_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.EAT_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.EAT_WEST);
                    break;
            }
        }
        else if (actionTime == 16)
        {
            increaseHunger(mobCommandItem.getFoodValue());
            if (isInInventory(mobCommandItem))
            {
                consumeItem(mobCommandItem);
            }
            else
            {
                item.removeItem(mobCommandItem);
            }
        }

        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            if (hero && Utilities.randomInt(3) == 0)
            {
                mob.increaseNoiseLevel(1);
            }

            return true;
        }

        return false;
    }

    /**
     * Uses the drink frames and the same 33-call timing. At step 16 it calls dropItem with the
     * stored item. At the end, a hero adds 1 noise when randomInt(2) returns 0.
     */
    private boolean executeDrop(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_WEST);
                    break;
            }
        }
        else if (actionTime == 16)
        {
            dropItem(mobCommandItem);
        }

        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            if (hero && Utilities.randomInt(2) == 0)
            {
                mob.increaseNoiseLevel(1);
            }

            return true;
        }

        return false;
    }

    /**
     * Mirrors executeDrop, but calls pickupItem at step 16.
     */
    private boolean executePickup(MobDirection direction)
    {
        if (actionTime == 0)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.DRINK_WEST);
                    break;
            }
        }
        else if (actionTime == 16)
        {
            pickupItem(mobCommandItem);
        }

        actionTime++;

        if (actionTime > 32)
        {
            switch (direction)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.FACE_WEST);
                    break;
            }

            if (hero && Utilities.randomInt(2) == 0)
            {
                mob.increaseNoiseLevel(1);
            }

            return true;
        }

        return false;
    }

    /**
     * Clears every slot holding this exact reference, equip slots included, and does not return
     * the item to the world.
     */
    private void consumeItem(ItemBase consumedItem)
    {
        if (consumedItem == null)
        {
            return;
        }

        for (int i = 0; i < inventory.length; i++)
        {
            if (inventory[i] == consumedItem)
            {
                inventory[i] = null;
            }
        }
    }

    /**
     * Upkeep after each finished action. Hunger is tracked only when hungerMax is positive: each
     * tick counts one completed turn, and when the count reaches the rate the mob loses a hunger
     * point, or takes 1 damage if hunger is already 0. Energy follows the same rule but never
     * causes damage. Finally the command becomes COMPLETE unless the mob died, and actionTime
     * returns to 0.
     */
    private void completeTurn()
    {
        if (hungerMax > 0)
        {
            hungerDecreaseRateTick++;
            if (hungerDecreaseRateTick >= hungerDecreaseRate)
            {
                if (hunger > 0)
                {
                    decreaseHunger(1);
                }
                else
                {
                    // Starvation goes through the source-less takeDamage, so it spills no blood
                    // and causes no stun, but it can still kill. The DEAD check below keeps that
                    // outcome.
                    takeDamage(1);
                }
                hungerDecreaseRateTick = 0;
            }
        }

        if (energyMax > 0)
        {
            energyDecreaseRateTick++;
            if (energyDecreaseRateTick >= energyDecreaseRate)
            {
                decreaseEnergy(1);
                energyDecreaseRateTick = 0;
            }
        }

        if (mobCommand != MobCommand.DEAD)
        {
            mobCommand = MobCommand.COMPLETE;
        }

        actionTime = 0;
    }

    public MobCommand getCommandState()
    {
        return mobCommand;
    }

    public float getMobX()
    {
        return mobX;
    }

    public float getMobY()
    {
        return mobY;
    }

    /**
     * Clamps the value to a range from one tile width up to the full map width minus two tile
     * widths; any value at or below 1.0 snaps to one tile width. For example, with 16-pixel tiles
     * and a 640-pixel map, 700 becomes 608, 0.5 becomes 16, and 200 is kept.
     */
    public void setMobX(float x)
    {
        if (x > map.getMapFullWidth() - (map.getTileWidth() * 2))
        {
            mobX = map.getMapFullWidth() - (map.getTileWidth() * 2);
        }
        else if (x <= 1.0f)
        {
            mobX = map.getTileWidth();
        }
        else
        {
            mobX = x;
        }
    }

    /**
     * Applies the same clamping as setMobX, using the map height and tile height.
     */
    public void setMobY(float y)
    {
        if (y > map.getMapFullHeight() - (map.getTileHeight() * 2))
        {
            mobY = map.getMapFullHeight() - (map.getTileHeight() * 2);
        }
        else if (y <= 1.0f)
        {
            mobY = map.getTileHeight();
        }
        else
        {
            mobY = y;
        }
    }

    public int getTileX()
    {
        return tileX;
    }

    public int getTileY()
    {
        return tileY;
    }

    public int getID()
    {
        return mobID;
    }

    public MobType getMobType()
    {
        return mobType;
    }

    public MobGroup getMobGroup()
    {
        return mobGroup;
    }

    /**
     * Compares references, not equals, so only this exact object counts.
     */
    private boolean isInInventory(ItemBase searchItem)
    {
        if (searchItem == null)
        {
            return false;
        }

        for (int i = 0; i < inventory.length; i++)
        {
            if (inventory[i] == searchItem)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes -1, -1 to mean no source point, so the hit spills no blood and causes no stun.
     */
    private void takeDamage(int amount)
    {
        takeDamage(-1, -1, amount);
    }

    /**
     * Subtracts hit points, clamped at 0, and then picks the reaction. A hit with a source point
     * sprays blood, and stuns the mob unless it is the hero. A hit that leaves 0 hit points kills
     * it; any other hit shows the hit frame.
     */
    private void takeDamage(float x, float y, int amount)
    {
        if (mobCommand == MobCommand.DEAD)
        {
            return;
        }

        decreaseHitPoints(amount);

        // The angle runs from the source to this mob's center and is given in degrees via atan2,
        // so the blood flies away from the source. For example, a source at (10,10) and a center
        // at (20,10) give 0 degrees, and a source at (20,30) below a center at (20,10) gives -90.
        if (x != -1 && y != -1)
        {
            int bloodAmount;

            // A killing hit sprays 100 particles; any other hit sprays 10.
            if (hitPoints <= 0)
            {
                bloodAmount = 100;
            }
            else
            {
                bloodAmount = 10;
            }

            double xDiff = (getCenterPixelX(true) - x);
            double yDiff = (getCenterPixelY(true) - y);
            float angle = (float)Math.toDegrees(Math.atan2(yDiff, xDiff));

            for (int i = 0; i < bloodAmount; i++)
            {
                particle.newParticle(getCenterPixelX(true), getCenterPixelY(true), angle, ParticleType.BLOOD, bloodType);
            }

            if (!hero)
            {
                stunned = true;
            }
        }

        // The death and hit frames follow mobCommandDirection, the direction of the last stored
        // command, not the direction the hit came from.
        if (hitPoints <= 0)
        {
            mobCommand = MobCommand.DEAD;
            stunned = false;
            
            if (hero)
            {
                Console.newBanner("$RED1You died!", "Git gud.");
            }
            
            switch (mobCommandDirection)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.DEATH_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.DEATH_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.DEATH_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.DEATH_WEST);
                    break;
            }
        }
        else
        {
            switch (mobCommandDirection)
            {
                case NORTH: sprite.setPosition(MobSprite.MobAnimationFrames.HIT_NORTH);
                    break;
                case EAST: sprite.setPosition(MobSprite.MobAnimationFrames.HIT_EAST);
                    break;
                case SOUTH: sprite.setPosition(MobSprite.MobAnimationFrames.HIT_SOUTH);
                    break;
                case WEST: sprite.setPosition(MobSprite.MobAnimationFrames.HIT_WEST);
                    break;
            }
        }
    }

    /**
     * Truncates the pixel position to whole pixels, then divides by the tile size. For Y, half a
     * tile width is added first, so a mob partway down a tile maps to the nearer row. With
     * 16-pixel tiles, mobY 47 gives (47+8)/16 = 3 and mobY 39 gives 47/16 = 2. The light then
     * moves to the new tile.
     */
    private void tileUpdate()
    {
        // Calculate what tile the mob is currently standing on.
        mobX = (int)mobX;
        mobY = (int)mobY;
        tileX = (int)mobX / map.getTileWidth();
        tileY = ((int)(mobY + (map.getTileWidth() / 2))) / map.getTileHeight();

        light.setLightX(tileX);
        light.setLightY(tileY);
    }

    /**
     * With useMap true, returns the center in map pixels: render position plus jitter plus half
     * the sprite width, without the map scroll. These are the coordinates this class passes to
     * particle spawns. With useMap false, returns only the half-width offset within the sprite.
     */
    public int getCenterPixelX(boolean useMap)
    {
        if (useMap)
        {
            return (int)(renderX + renderOffsetX + (sprite.getSpriteWidth() / 2));
        }
        else
        {
            return (sprite.getSpriteWidth() / 2);
        }
    }

    public int getCenterPixelY(boolean useMap)
    {
        if (useMap)
        {
            return (int)(renderY + renderOffsetY + (sprite.getSpriteHeight() / 2));
        }
        else
        {
            return (sprite.getSpriteHeight() / 2);
        }
    }

    public int getLevel()
    {
        return level;
    }

    public void increaseLevel(int amount)
    {
        level += amount;
    }

    public int getExperience()
    {
        return experience;
    }

    /**
     * The level-up threshold is level times experienceMultiplier and must be exceeded, not just
     * reached. At level 2 with a multiplier of 10, 18 experience plus 5 gives 23, which is more
     * than 20, so experience becomes 3 and the level becomes 3. At most one level is gained per
     * call.
     */
    public void increaseExperience(int amount)
    {
        experience += amount;

        if (experience > (level * experienceMultiplier))
        {
            experience -= (level * experienceMultiplier);
            increaseLevel(1);
        }
    }

    public int getExperienceMultiplier()
    {
        return experienceMultiplier;
    }

    public int getHitPoints()
    {
        return hitPoints;
    }

    /**
     * Caps hit points at hitPointsMax; the amount is not checked for sign.
     */
    public void increaseHitPoints(int amount)
    {
        hitPoints += amount;

        if (hitPoints > hitPointsMax)
        {
            hitPoints = hitPointsMax;
        }
    }

    /**
     * Floors hit points at 0; takeDamage then treats 0 as death.
     */
    public void decreaseHitPoints(int amount)
    {
        hitPoints -= amount;

        if (hitPoints < 0)
        {
            hitPoints = 0;
        }
    }

    public int getHitPointsMax()
    {
        return hitPointsMax;
    }

    public int getHunger()
    {
        return hunger;
    }

    /**
     * Caps hunger at hungerMax; commandEat refuses food once this cap is reached.
     */
    public void increaseHunger(int amount)
    {
        hunger += amount;

        if (hunger > hungerMax)
        {
            hunger = hungerMax;
        }
    }

    /**
     * Floors hunger at 0; at 0, completeTurn deals damage instead of lowering hunger further.
     */
    public void decreaseHunger(int amount)
    {
        hunger -= amount;

        if (hunger < 0)
        {
            hunger = 0;
        }
    }

    public int getHungerMax()
    {
        return hungerMax;
    }

    public int getEnergy()
    {
        return energy;
    }

    /**
     * Caps energy at energyMax.
     */
    public void increaseEnergy(int amount)
    {
        energy += amount;

        if (energy > energyMax)
        {
            energy = energyMax;
        }
    }

    /**
     * Floors energy at 0; nothing in this class reacts when energy reaches 0.
     */
    public void decreaseEnergy(int amount)
    {
        energy -= amount;

        if (energy < 0)
        {
            energy = 0;
        }
    }

    public int getEnergyMax()
    {
        return energyMax;
    }

    public int getCoins()
    {
        return coins;
    }

    /**
     * Adds the amount without a cap; pickupItem and takeFromContainer call this for coin items.
     */
    public void increaseCoins(int amount)
    {
        coins += amount;
    }

    /**
     * A hero gets no hit-point overlay, is never stunned, raises noise through its actions, and
     * gets a death banner.
     */
    public void makeHero()
    {
        hero = true;
    }

    /**
     * Each equip getter reads its fixed inventory index and returns null when that slot is empty.
     */
    public ItemBase getEquipSlotRingOne()
    {
        return inventory[EQUIP_SLOT_RING_ONE];
    }

    public ItemBase getEquipSlotHead()
    {
        return inventory[EQUIP_SLOT_HEAD];
    }

    public ItemBase getEquipSlotRingTwo()
    {
        return inventory[EQUIP_SLOT_RING_TWO];
    }

    public ItemBase getEquipSlotChest()
    {
        return inventory[EQUIP_SLOT_CHEST];
    }

    public ItemBase getEquipSlotWeapon()
    {
        return inventory[EQUIP_SLOT_WEAPON];
    }

    public ItemBase getEquipSlotShield()
    {
        return inventory[EQUIP_SLOT_SHIELD];
    }

    /**
     * Return the fixed equip indices, so callers can address these slots in the array returned by
     * getInventory.
     */
    public int getEquipSlotRingOneNumber()
    {
        return EQUIP_SLOT_RING_ONE;
    }

    public int getEquipSlotHeadNumber()
    {
        return EQUIP_SLOT_HEAD;
    }

    public int getEquipSlotRingTwoNumber()
    {
        return EQUIP_SLOT_RING_TWO;
    }

    public int getEquipSlotChestNumber()
    {
        return EQUIP_SLOT_CHEST;
    }

    public int getEquipSlotWeaponNumber()
    {
        return EQUIP_SLOT_WEAPON;
    }

    public int getEquipSlotShieldNumber()
    {
        return EQUIP_SLOT_SHIELD;
    }

    public int getInventoryStartNumber()
    {
        return INVENTORY_START;
    }

    /**
     * Places the item only into an empty slot that matches its equip type; rings go to ring slot
     * one first, then ring slot two. If the slot is occupied or the type is null, nothing changes
     * and the item is stored nowhere, so pickupItem calls canEquip first. equipItem must not be
     * null, because its slot type is read first.
     */
    public void autoEquipItem(ItemBase equipItem)
    {
        // Method to automatically place item into the proper equipment slot, regardless of player's input.
        ItemEquipSlot s = equipItem.getEquipSlot();

        if (s == ItemEquipSlot.HEAD)
        {
            if (inventory[EQUIP_SLOT_HEAD] == null)
            {
                inventory[EQUIP_SLOT_HEAD] = equipItem;
            }
        }
        else if (s == ItemEquipSlot.CHEST)
        {
            if (inventory[EQUIP_SLOT_CHEST] == null)
            {
                inventory[EQUIP_SLOT_CHEST] = equipItem;
            }
        }
        else if (s == ItemEquipSlot.WEAPON)
        {
            if (inventory[EQUIP_SLOT_WEAPON] == null)
            {
                inventory[EQUIP_SLOT_WEAPON] = equipItem;
            }
        }
        else if (s == ItemEquipSlot.SHIELD)
        {
            if (inventory[EQUIP_SLOT_SHIELD] == null)
            {
                inventory[EQUIP_SLOT_SHIELD] = equipItem;
            }
        }
        else if (s == ItemEquipSlot.RING)
        {
            if (inventory[EQUIP_SLOT_RING_ONE] == null)
            {
                inventory[EQUIP_SLOT_RING_ONE] = equipItem;
            }
            else if (inventory[EQUIP_SLOT_RING_TWO] == null)
            {
                inventory[EQUIP_SLOT_RING_TWO] = equipItem;
            }
        }
    }

    /**
     * Tests the same conditions that autoEquipItem uses to place an item, so a true result means a
     * following autoEquipItem call will place it.
     */
    private boolean canEquip(ItemBase i)
    {
        // Method to determine whether there is an open equipment slot for the specified item.
        ItemEquipSlot s = i.getEquipSlot();

        if (s == null)
        {
            return false;
        }

        if (s == ItemEquipSlot.HEAD)
        {
            if (inventory[EQUIP_SLOT_HEAD] == null)
            {
                return true;
            }
        }
        else if (s == ItemEquipSlot.CHEST)
        {
            if (inventory[EQUIP_SLOT_CHEST] == null)
            {
                return true;
            }
        }
        else if (s == ItemEquipSlot.WEAPON)
        {
            if (inventory[EQUIP_SLOT_WEAPON] == null)
            {
                return true;
            }
        }
        else if (s == ItemEquipSlot.SHIELD)
        {
            if (inventory[EQUIP_SLOT_SHIELD] == null)
            {
                return true;
            }
        }
        else if (s == ItemEquipSlot.RING)
        {
            if (inventory[EQUIP_SLOT_RING_ONE] == null || inventory[EQUIP_SLOT_RING_TWO] == null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the item module for an open spot near the mob's tile. If none is found, the item stays
     * in the slot; otherwise it is placed there and the slot is cleared.
     */
    public void dropItem(int slot)
    {
        OrderedPair o = item.findOpenSpot(tileX, tileY);

        if (o == null)
        {
            return;
        }

        item.dropItem(inventory[slot], o.getX(), o.getY());
        inventory[slot] = null;
    }

    /**
     * Acts only on a held item. Every slot holding that reference is cleared before the item
     * module places it, so an item held in two slots leaves both.
     */
    public void dropItem(ItemBase droppedItem)
    {
        if (!isInInventory(droppedItem))
        {
            return;
        }

        OrderedPair o = item.findOpenSpot(tileX, tileY);

        if (o == null)
        {
            return;
        }

        for (int i = 0; i < inventory.length; i++)
        {
            if (inventory[i] == droppedItem)
            {
                inventory[i] = null;
            }
        }

        item.dropItem(droppedItem, o.getX(), o.getY());
    }

    public ItemBase[] getInventory()
    {
        return inventory;
    }

    /**
     * Tries three outcomes in order: coins are added to the coin count and removed from the world;
     * equippable items go to a free matching slot; anything else goes to the first free general
     * slot. If none applies, the item stays on the map.
     */
    public void pickupItem(ItemBase pickup)
    {
        if (pickup == null)
        {
            return;
        }

        if (pickup.getType() == ItemType.COINS)
        {
            increaseCoins(pickup.getCoinValue());
            item.removeItem(pickup);
        }
        else if (pickup.getEquipSlot() != null && canEquip(pickup))
        {
            autoEquipItem(pickup);
            item.removeItem(pickup);
        }
        else if (canPickupItem())
        {
            // getOpenInventorySlot cannot return -1 here, because canPickupItem has just confirmed
            // a free slot.
            int slot = getOpenInventorySlot();
            inventory[slot] = pickup;
            item.removeItem(pickup);
        }
    }

    /**
     * Follows the same order as pickupItem, but takes the item out of the container's inventory
     * instead of removing it from the map.
     */
    public void takeFromContainer(ObjectBase container, ItemBase pickup)
    {
        if (pickup == null)
        {
            return;
        }

        if (pickup.getType() == ItemType.COINS)
        {
            increaseCoins(pickup.getCoinValue());
            container.removeItemInInventory(pickup);
        }
        else if (pickup.getEquipSlot() != null && canEquip(pickup))
        {
            autoEquipItem(pickup);
            container.removeItemInInventory(pickup);
        }
        else if (canPickupItem())
        {
            int slot = getOpenInventorySlot();
            inventory[slot] = pickup;
            container.removeItemInInventory(pickup);
        }
    }

    /**
     * Stores the item in the container's first empty slot, then clears every inventory slot
     * holding that reference. If the container is full, nothing changes.
     */
    public void placeInContainer(ObjectBase container, ItemBase movedItem)
    {
        if (movedItem == null)
        {
            return;
        }

        if (canPlaceItemInContainer(container))
        {
            int slot = getOpenContainerSlot(container);
            container.getInventory()[slot] = movedItem;

            for (int i = 0; i < inventory.length; i++)
            {
                if (inventory[i] == movedItem)
                {
                    inventory[i] = null;
                }
            }
        }
    }

    /**
     * Checks only general storage; empty equip slots do not count.
     */
    public boolean canPickupItem()
    {
        for (int i = INVENTORY_START; i < inventory.length; i++)
        {
            if (inventory[i] == null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first empty index at or above INVENTORY_START, or -1 when storage is full. With
     * slots 6 and 7 filled and slot 8 empty, it returns 8.
     */
    public int getOpenInventorySlot()
    {
        if (canPickupItem())
        {
            for (int i = INVENTORY_START; i < inventory.length; i++)
            {
                if (inventory[i] == null)
                {
                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Returns true as soon as any container slot is null.
     */
    public boolean canPlaceItemInContainer(ObjectBase container)
    {
        for (int i = 0; i < container.getInventory().length; i++)
        {
            if (container.getInventory()[i] == null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first empty container index, or -1 when the container is full.
     */
    public int getOpenContainerSlot(ObjectBase container)
    {
        if (canPlaceItemInContainer(container))
        {
            for (int i = 0; i < container.getInventory().length; i++)
            {
                if (container.getInventory()[i] == null)
                {
                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Swaps two slots in place. When the swap would put an item into an equip slot (index below
     * INVENTORY_START), the item's equip type must match that slot, and either ring slot accepts a
     * ring. A mismatch on either side leaves both slots unchanged.
     */
    public void swapItemsInInventory(int itemSlotOne, int itemSlotTwo)
    {
        // For example, moving a ring from slot 7 to slot 2 passes the first check, because slot 2
        // is ring slot two. Whatever sat in slot 2 then goes to slot 7, which is at or above
        // INVENTORY_START, so the second check is skipped. Swaps within general storage skip both
        // checks.
        ItemBase itemOne = inventory[itemSlotOne];

        if (itemOne != null && itemSlotTwo < INVENTORY_START) // Equip slot (clicked item) and inventory slot (moved to item); ensure proper slot matching.
        {
            if (itemOne.getEquipSlot() == null
                    || (itemOne.getEquipSlot() == ItemEquipSlot.RING && (itemSlotTwo != EQUIP_SLOT_RING_ONE && itemSlotTwo != EQUIP_SLOT_RING_TWO))
                    || itemOne.getEquipSlot() == ItemEquipSlot.HEAD && itemSlotTwo != EQUIP_SLOT_HEAD
                    || itemOne.getEquipSlot() == ItemEquipSlot.WEAPON && itemSlotTwo != EQUIP_SLOT_WEAPON
                    || itemOne.getEquipSlot() == ItemEquipSlot.CHEST && itemSlotTwo != EQUIP_SLOT_CHEST
                    || itemOne.getEquipSlot() == ItemEquipSlot.SHIELD && itemSlotTwo != EQUIP_SLOT_SHIELD)
            {
                return;
            }
        }

        ItemBase itemTwo = inventory[itemSlotTwo];

        if (itemTwo != null && itemSlotOne < INVENTORY_START) // Inventory slot (clicked item) and equip slot (moved to item); ensure proper slot matching.
        {
            if (itemTwo.getEquipSlot() == null
                    || (itemTwo.getEquipSlot() == ItemEquipSlot.RING && (itemSlotOne != EQUIP_SLOT_RING_ONE && itemSlotOne != EQUIP_SLOT_RING_TWO))
                    || itemTwo.getEquipSlot() == ItemEquipSlot.HEAD && itemSlotOne != EQUIP_SLOT_HEAD
                    || itemTwo.getEquipSlot() == ItemEquipSlot.WEAPON && itemSlotOne != EQUIP_SLOT_WEAPON
                    || itemTwo.getEquipSlot() == ItemEquipSlot.CHEST && itemSlotOne != EQUIP_SLOT_CHEST
                    || itemTwo.getEquipSlot() == ItemEquipSlot.SHIELD && itemSlotOne != EQUIP_SLOT_SHIELD)
            {
                return;
            }
        }

        inventory[itemSlotOne] = itemTwo;
        inventory[itemSlotTwo] = itemOne;
    }
}
