/*
 * Drives picking up, the inventory grid, equip slots, eating, dropping and chests through the play
 * state's own key handling. Before each test, any open inventory is closed, zombies are cleared,
 * the hero is placed in an open area and its inventory is emptied. Hunger is set to full and the
 * hunger tick to 0, so turns() counts the turns a test takes. Slots from 6 upward form the bag;
 * highlight moves the cursor with right and down presses, while markThenSwap and moves script key
 * sequences. The Order(1) test runs first, before the hero has ever moved.
 */
package rtr.mobs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

import rtr.SettingsParser;
import rtr.gui.PlayStateGUI;
import rtr.item.ItemBase;
import rtr.item.ItemFood;
import rtr.item.ItemModule;
import rtr.object.ObjectBase;
import rtr.object.ObjectModule;
import rtr.states.GameHarness;
import rtr.states.StateBase;
import rtr.utilities.OrderedPair;

// Picking up, the inventory and chests, through the play state's own keys.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class InventoryTest {

	private static GameHarness game;
	private static PlayStateGUI gui;
	private static ItemModule items;
	/**
	 * The hero is fetched again before each test and is not static, unlike the shared game and
	 * modules.
	 */
	private MobBase hero;

	@BeforeAll
	static void start() throws Exception {
		game = GameHarness.open();
		game.waitForControl();
		gui = game.state.getGUI();
		items = StateBase.getItemModule();
	}

	@BeforeEach
	void scene() throws Exception {
		if(gui.isInventoryOpen())
			game.press(Input.KEY_ESCAPE);
		Scene.clearZombies();
		game.frame();
		OrderedPair open = Scene.findOpenArea(2);
		Scene.placeHero(open.getX(), open.getY());
		hero = StateBase.getMobModule().getHero();
		// Filling with null empties the equip slots as well as the bag, so every test starts with
		// nothing carried.
		Arrays.fill(hero.inventory, null);
		hero.hunger = hero.hungerMax;
		hero.hungerDecreaseRateTick = 0;
	}

	private ItemBase food() {
		// A food item made at the hero's tile, with both qualities low.
		return new ItemFood(hero.tileX, hero.tileY, ItemModule.ItemQuality.LOW, ItemModule.ItemQuality.LOW);
	}

	private ItemBase onFloor(ItemModule.ItemType type) {
		// The item is added through the module, and whatever then lies on the tile is returned.
		items.addItem(hero.tileX, hero.tileY, type);
		return items.getItem(hero.tileX, hero.tileY);
	}

	private ItemBase[] inBag(int count) {
		// Fills count bag slots from 6 with new food and returns them in order, so tests can check
		// identity after moves.
		for(int slot = 6; slot < 6 + count; slot++)
			hero.inventory[slot] = food();
		return Arrays.copyOfRange(hero.inventory, 6, 6 + count);
	}

	private int turns() {
		// The tick is reset to 0 before each test and rises by one per turn, so it counts turns.
		return hero.hungerDecreaseRateTick;
	}

	private static void highlight(int slot) throws Exception {
		// Assumes three columns: right moves until the column matches slot % 3, then down moves
		// until the slot is reached. Slot 7 needs column 1, then down presses to row 2.
		for(int i = 0; i < 3 && gui.getInventorySlotHighlighted() % 3 != slot % 3; i++)
			game.press(SettingsParser.getKeyRight());
		for(int i = 0; i < 5 && gui.getInventorySlotHighlighted() != slot; i++)
			game.press(SettingsParser.getKeyDown());
		assertEquals(slot, gui.getInventorySlotHighlighted());
	}

	private static void markThenSwap(int first, int second) throws Exception {
		// The first SPACE marks a slot and the second swaps it with the marked one.
		highlight(first);
		game.press(Input.KEY_SPACE);
		highlight(second);
		game.press(Input.KEY_SPACE);
	}

	private static void moves(IntSupplier highlighted, int... keyThenSlot) throws Exception {
		// The arguments come in pairs of a key and the slot expected after pressing it, and the
		// failure message gives the pair's index.
		for(int i = 0; i < keyThenSlot.length; i += 2) {
			game.press(keyThenSlot[i]);
			assertEquals(keyThenSlot[i + 1], highlighted.getAsInt(), "move " + i / 2);
		}
	}

	@Test
	@Order(1)
	void pickUpBeforeTheHeroEverMovedDoesNotCrash() throws Exception {
		// the hero has no command direction of its own yet
		ItemBase food = onFloor(ItemModule.ItemType.FOOD);
		game.press(Input.KEY_E);
		assertSame(food, hero.getEquipSlotHead());
	}

	@Test
	void pickUpCoinsFoodAndNothing() throws Exception {
		// E on an empty floor takes no turn.
		game.press(Input.KEY_E);
		assertEquals(0, turns());
		// The expected total is read before pickup, since the coin value belongs to the item on
		// the floor.
		int coins = hero.getCoins() + onFloor(ItemModule.ItemType.COINS).getCoinValue();
		game.press(Input.KEY_E);
		assertEquals(coins, hero.getCoins());
		assertNull(items.getItem(hero.tileX, hero.tileY));
		assertTrue(Arrays.stream(hero.inventory).allMatch(i -> i == null));
		assertEquals(1, turns());
		// food fits the head slot first, then the bag
		ItemBase first = onFloor(ItemModule.ItemType.FOOD);
		game.press(Input.KEY_E);
		assertSame(first, hero.getEquipSlotHead());
		assertNull(items.getItem(hero.tileX, hero.tileY));
		ItemBase second = onFloor(ItemModule.ItemType.FOOD);
		game.press(Input.KEY_E);
		// With the head slot taken, the second food goes to the first bag slot; three pickups took
		// three turns.
		assertSame(second, hero.inventory[hero.getInventoryStartNumber()]);
		assertEquals(3, turns());
		// a full bag leaves the item on the floor
		inBag(hero.inventory.length - 6);
		ItemBase[] before = hero.inventory.clone();
		ItemBase third = onFloor(ItemModule.ItemType.FOOD);
		game.press(Input.KEY_E);
		assertSame(third, items.getItem(hero.tileX, hero.tileY));
		assertArrayEquals(before, hero.inventory);
	}

	@Test
	void inventoryOpensClosesAndTheHighlightWraps() throws Exception {
		game.press(Input.KEY_I);
		assertTrue(gui.isInventoryOpen());
		game.press(Input.KEY_I);
		assertFalse(gui.isInventoryOpen());
		game.press(Input.KEY_I);
		highlight(1);
		// Highlights wrap at the edges: up from 1 goes to 13 in the bottom row, and left from 0
		// goes to 2 at the row's end. WASD moves the highlight as the arrow keys do.
		moves(gui::getInventorySlotHighlighted, SettingsParser.getKeyUp(), 13, SettingsParser.getKeyDown(), 1,
				SettingsParser.getKeyLeft(), 0, SettingsParser.getKeyLeft(), 2, SettingsParser.getKeyRight(), 0,
				Input.KEY_S, 3, Input.KEY_D, 4, Input.KEY_W, 1, Input.KEY_A, 0);
		// Z with no chest stays on the bag
		game.press(Input.KEY_Z);
		// With no container open, Z leaves the highlight on the bag.
		assertFalse(gui.isUsingContainer());
		game.press(Input.KEY_ESCAPE);
		assertFalse(gui.isInventoryOpen());
	}

	@Test
	void swapIntoAndOutOfAnEquipSlotRefusingAMismatch() throws Exception {
		ItemBase carried = inBag(1)[0];
		ItemBase worn = hero.inventory[hero.getEquipSlotHeadNumber()] = food();
		game.press(Input.KEY_I);

		// food belongs on the head: the weapon slot refuses it, either way round
		for(int[] pair : new int[][] { { 6, hero.getEquipSlotWeaponNumber() }, { hero.getEquipSlotWeaponNumber(), 6 } }) {
			// Food cannot go in the weapon slot, so the swap is refused both ways and both slots
			// keep their contents.
			markThenSwap(pair[0], pair[1]);
			assertSame(carried, hero.inventory[6]);
			assertNull(hero.getEquipSlotWeapon());
		}
		// a second SPACE on the marked slot unmarks it, so the next two swap
		markThenSwap(7, 7);
		// The carried food goes to the head and the worn one to slot 6; swapping the head with
		// empty slot 8 moves it and leaves the head empty.
		markThenSwap(6, hero.getEquipSlotHeadNumber());
		assertSame(carried, hero.getEquipSlotHead());
		assertSame(worn, hero.inventory[6]);
		markThenSwap(hero.getEquipSlotHeadNumber(), 8);
		assertNull(hero.getEquipSlotHead());
		assertSame(carried, hero.inventory[8]);
		// Swaps inside the inventory take no turn.
		assertEquals(0, turns());
	}

	@Test
	void eatAndDropTheHighlightedItem() throws Exception {
		ItemBase[] carried = inBag(3);
		game.press(Input.KEY_I);
		highlight(6);

		// full hunger refuses, then eating raises it and takes a turn; an empty slot does nothing
		game.press(Input.KEY_E);
		// At full hunger, eating is refused and the item stays.
		assertSame(carried[0], hero.inventory[6]);
		hero.hunger = 2;
		game.press(Input.KEY_E);
		// Eating adds the food value, capped at the maximum hunger.
		assertEquals(Math.min(2 + carried[0].getFoodValue(), hero.getHungerMax()), hero.getHunger());
		assertNull(hero.inventory[6]);
		assertEquals(1, turns());
		hero.hunger = 2;
		// Slot 6 is now empty, so neither E nor Q changes hunger or takes a turn.
		game.press(Input.KEY_E);
		game.press(Input.KEY_Q);
		assertEquals(2, hero.getHunger());
		assertEquals(1, turns());
		highlight(7);
		game.press(Input.KEY_Q);
		highlight(8);
		game.press(Input.KEY_Q);
		assertNull(hero.inventory[7]);
		assertNull(hero.inventory[8]);
		for(ItemBase dropped : new ItemBase[] { carried[1], carried[2] }) {
			// Each dropped item lies on the floor within one tile of the hero, each drop taking a
			// turn.
			assertSame(dropped, items.getItem(dropped.getTileX(), dropped.getTileY()));
			assertTrue(Math.abs(dropped.getTileX() - hero.tileX) <= 1 && Math.abs(dropped.getTileY() - hero.tileY) <= 1);
		}
		assertEquals(3, turns());
		// with every tile around taken the item stays in the bag
		ItemBase kept = hero.inventory[8] = food();
		// Fills every tile in the 3 by 3 square around the hero, the hero's own included, so the
		// next drop has nowhere to go.
		for(int x = -1; x <= 1; x++)
			for(int y = -1; y <= 1; y++)
				if(items.getItem(hero.tileX + x, hero.tileY + y) == null)
					items.addItem(hero.tileX + x, hero.tileY + y, ItemModule.ItemType.FOOD);
		game.press(Input.KEY_Q);
		assertSame(kept, hero.inventory[8]);
	}

	@Test
	void chestOpensBesideTheInventoryAndItemsMoveBothWays() throws Exception {
		ObjectModule objects = StateBase.getObjectModule();
		int chestX = hero.tileX + 1;
		// Chests are made until one has exactly 9 slots, matching the 3 by 3 grid the moves below
		// expect.
		do {
			objects.removeObject(chestX, hero.tileY);
			objects.addObject(chestX, hero.tileY, ObjectModule.ObjectType.CHEST);
		} while(objects.getObject(chestX, hero.tileY).getInventory().length != 9);
		ObjectBase chest = objects.getObject(chestX, hero.tileY);
		// Emptying the chest first means slot 0 holds only the test's food.
		Arrays.fill(chest.getInventory(), null);
		ItemBase inChest = chest.getInventory()[0] = food();
		ItemBase carried = inBag(1)[0];
		game.press(Input.KEY_I);
		highlight(6);
		// The inventory is closed with slot 6 highlighted, and the same highlight is expected when
		// the chest opens it again.
		game.press(Input.KEY_ESCAPE);

		int x = hero.tileX;
		// Walking into the chest opens it beside the inventory and takes a turn without moving the
		// hero.
		game.hold(SettingsParser.getKeyRight());
		assertEquals(x, hero.tileX);
		assertTrue(gui.isInventoryOpen());
		assertSame(chest, gui.getContainer());
		assertTrue(gui.isUsingContainer());
		assertEquals(1, turns());

		// The chest grid wraps like the bag: left from 0 to 2, and up from 0 to 6 in its third
		// row.
		moves(gui::getContainerSlotHighlighted, SettingsParser.getKeyRight(), 1, SettingsParser.getKeyLeft(), 0,
				SettingsParser.getKeyLeft(), 2, SettingsParser.getKeyRight(), 0, SettingsParser.getKeyUp(), 6,
				SettingsParser.getKeyDown(), 0);
		assertEquals(6, gui.getInventorySlotHighlighted());
		// E on the chest slot takes its food, and the food goes to the empty head slot.
		game.press(Input.KEY_E);
		assertNull(chest.getInventory()[0]);
		assertSame(inChest, hero.getEquipSlotHead());
		// E on the emptied slot and Q on the chest's grid do nothing
		game.press(Input.KEY_E);
		// Q on the chest grid drops nothing, and the carried food stays in slot 6.
		game.press(Input.KEY_Q);
		assertSame(carried, hero.inventory[6]);
		assertNull(hero.inventory[7]);
		// Z switches to the bag, where E moves the carried food into the chest's empty slot 0; Z
		// then switches back.
		game.press(Input.KEY_Z);
		assertFalse(gui.isUsingContainer());
		game.press(Input.KEY_E);
		assertNull(hero.inventory[6]);
		assertSame(carried, chest.getInventory()[0]);
		game.press(Input.KEY_Z);
		assertTrue(gui.isUsingContainer());
		game.press(Input.KEY_ESCAPE);
		// Escape closes both the inventory and the chest and clears the container.
		assertFalse(gui.isInventoryOpen());
		assertNull(gui.getContainer());
		assertFalse(gui.isUsingContainer());
	}
}
