package rtr.gui;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rtr.ImageLoader;
import rtr.TurnControlModule;
import rtr.font.FontModule;
import rtr.item.ItemBase;
import rtr.item.ItemModule;
import rtr.map.MapModule;
import rtr.map.MiniMapModule;
import rtr.mobs.MobBase;
import rtr.mobs.MobModule;
import rtr.object.ObjectBase;
import rtr.states.StateBase;
import rtr.system.ScaleControl;

/**
 * This class draws the play state's GUI: the status bar, the mini map and the inventory (with an optional container).
 */
public class PlayStateGUI {
	/**
	 * The instance of the map module that will be used to access maps and map tiles.
	 */
	private MapModule map = StateBase.getMapModule();
	
	/**
	 * The instance of the mini map module that will contain the mini map to render
	 */
	private MiniMapModule miniMap = StateBase.getMiniMapModule();
	
	/**
	 * The instance of the mobs module that will be used to access mobs and render them.
	 */
	private MobModule mob = StateBase.getMobModule();
	
	/**
	 * The instance of the items module that will handle rendering items on the map
	 */
	private ItemModule item = StateBase.getItemModule();
	
	/**
	 * An instance of the font module for displaying text.
	 */
	private FontModule font = StateBase.getFontModule();
	
	/**
	 * An instance of the turn control module for managing game pausing, flow, etc.
	 */
	private TurnControlModule turnControl = StateBase.getTurnControlModule();
	
	/**
	 * An inventory slots template for inventories containing 9 slots.
	 */
	private Image inventory9Slot;

	/**
	 * An inventory slots template for inventories containing 12 slots.
	 */	
	private Image inventory12Slot;

	/**
	 * An inventory slots template for inventories containing 15 slots.
	 */
	private Image inventory15Slot;

	/**
	 * An inventory slots template for inventories containing 18 slots.
	 */
	private Image inventory18Slot;
	
	/**
	 * An container slots template for inventories containing 1 slot.
	 */
	private Image container1Slot;

	/**
	 * An container slots template for inventories containing 3 slots.
	 */	
	private Image container3Slot;

	/**
	 * An container slots template for inventories containing 6 slots.
	 */
	private Image container6Slot;

	/**
	 * An container slots template for inventories containing 9 slots.
	 */
	private Image container9Slot;
	
	/**
	 * The image for the frame for a mini map when it is set to render in its small size with just room for the mini map
	 */
	private Image miniMapFrame;

	/**
	 * The image for the frame for a mini map when it is set to render in its large size which includes the mini map and text with dungeon name, number, etc.
	 */
	private Image miniMapLargeFrame;
	
	/**
	 * The image that frames the status bar and contains alignment and spot information, bars for health, hunger, etc.
	 */
	private Image statusBar;
	
	/**
	 * The instance of the PlayState's container.  It is used to know what image to render inside an inventory window that uses a container as well as the items inside to render as well.
	 */
	private ObjectBase container;
	
	/**
	 * An image to highlight the current slot of the heroes inventory (or a container) that the player is looking at to check details, change places or equip to the hero.
	 */
	private Image inventoryHighlight;
	
	/**
	 * An image to highlight the current slot of the heroes inventory (or a container) that the player has currently selected so that when the player swaps items, can swap by selecting one spot then the other.
	 */
	private Image inventorySelect;
	
	/**
	 * An image for when a ring is used and the hero needs to equip another ring to the inventory.
	 */
	private Image inventoryRingSlot;
	
	/**
	 * An image for when a helmet is used and the hero needs to equip another helmet to the inventory.
	 */	
	private Image inventoryHeadSlot;
	
	/**
	 * An image for when a weapon is used and the hero needs to equip another weapon to the inventory.
	 */	
	private Image inventoryWeaponSlot;
	
	/**
	 * An image for when a chestplate is used and the hero needs to equip another chestplate to the inventory.
	 */	
	private Image inventoryChestSlot;
	
	/**
	 * An image for when a shield is used and the hero needs to equip another shield to the inventory.
	 */	
	private Image inventoryShieldSlot;
	
	/**
	 * An image for when the status bar has full hearts to represent the hit points the hero still has.
	 */
	private Image heartFull;
	
	/**
	 * An image for when the status bar has a half heart to represent the hit points the hero still has.
	 */
	private Image heartHalf;
	
	/**
	 * An image for when the status bar has no hearts to represent the hit points the hero has lost.
	 */
	private Image heartEmpty;
	
	/**
	 * An image for when the status bar has full carrots to represent the hunger the hero still has.
	 */
	private Image hungerFull;
	
	/**
	 * An image for when the status bar has a half carrots to represent the hunger the hero still has.
	 */
	private Image hungerHalf;
	
	/**
	 * An image for when the status bar has no carrots to represent the carrots the hero has lost.
	 */
	private Image hungerEmpty;

	/**
	 * An image for when the status bar has full energy to represent the energy the hero still has.
	 */
	private Image energyFull;
	
	/**
	 * An image for when the status bar has a half energy to represent the energy the hero still has.
	 */
	private Image energyHalf;
	
	/**
	 * An image for when the status bar has no energy to represent the energy the hero has lost.
	 */
	private Image energyEmpty;
	
	/**
	 * A link to the hero to save time having to retrieve it each iteration
	 */
	private MobBase hero;
	
	/**
	 * A boolean value used to determine if the inventory is currently open or closed
	 */
	private boolean inventoryOpen;
	
	/**
	 * A boolean value used to determine if the mini map is currently open rendering at its large size or closed rendering at its default small size.
	 */
	private boolean miniMapOpen;
	
	/**
	 * A boolean value used to determine if the hero is meant to be interacting with a container when the inventory is open to swap items between the container and hero.
	 */
	private boolean usingContainer;
	
	/**
	 * The current slot of the hero's inventory the player is looking at.
	 */
	private int inventorySlotHighlighted = 6;
	
	/**
	 * A slot of the hero's inventory that the player has selected that they may swap with another slot.
	 */
	private int inventorySlotSelected = -1;
	
	/**
	 * The current slot of the container the player is looking at if he is using a container.
	 */
	private int containerSlotHighlighted = 0;
	
	/**
	 * A slot of the container that the player has selected that they may swap with another slot
	 */
	private int containerSlotSelected = -1;
	
	/**
	 * We initialize the hero and load the resources at this point when the game is ran
	 * @throws SlickException
	 */
	public PlayStateGUI() throws SlickException {
		inventory9Slot = ImageLoader.getImage("res/GUI/inventory9Slot.png");
		inventory12Slot = ImageLoader.getImage("res/GUI/inventory12Slot.png");
		inventory15Slot = ImageLoader.getImage("res/GUI/inventory15Slot.png");
		inventory18Slot = ImageLoader.getImage("res/GUI/inventory18Slot.png");
		
		container1Slot = ImageLoader.getImage("res/GUI/container1Slot.png");
		container3Slot = ImageLoader.getImage("res/GUI/container3Slot.png");
		container6Slot = ImageLoader.getImage("res/GUI/container6Slot.png");
		container9Slot = ImageLoader.getImage("res/GUI/container9Slot.png");
		
		miniMapFrame = ImageLoader.getImage("res/GUI/miniMap.png");
		miniMapLargeFrame = ImageLoader.getImage("res/GUI/miniMapLarge.png");

		statusBar = ImageLoader.getImage("res/GUI/statusBar.png");
		
		inventoryHighlight = ImageLoader.getImage("res/GUI/inventoryHighlight.png");
		inventorySelect = ImageLoader.getImage("res/GUI/inventorySelect.png");
		inventoryRingSlot = ImageLoader.getImage("res/GUI/inventoryRingSlot.png");
		inventoryHeadSlot = ImageLoader.getImage("res/GUI/inventoryHeadSlot.png");
		inventoryWeaponSlot = ImageLoader.getImage("res/GUI/inventoryWeaponSlot.png");
		inventoryChestSlot = ImageLoader.getImage("res/GUI/inventoryChestSlot.png");
		inventoryShieldSlot = ImageLoader.getImage("res/GUI/inventoryShieldSlot.png");
		
		heartFull = ImageLoader.getImage("res/GUI/heartFull.png");
		heartHalf = ImageLoader.getImage("res/GUI/heartHalf.png");
		heartEmpty = ImageLoader.getImage("res/GUI/heartEmpty.png");
		hungerFull = ImageLoader.getImage("res/GUI/hungerFull.png");
		hungerHalf = ImageLoader.getImage("res/GUI/hungerHalf.png");
		hungerEmpty = ImageLoader.getImage("res/GUI/hungerEmpty.png");
		energyFull = ImageLoader.getImage("res/GUI/energyFull.png");
		energyHalf = ImageLoader.getImage("res/GUI/energyHalf.png");
		energyEmpty = ImageLoader.getImage("res/GUI/energyEmpty.png");

		// The hero is looked up once here and never refreshed, so every method in this class works
		// on this object even if the mob module later returns a different hero.
		this.hero = mob.getHero();
	}
	
	/**
	 * Render the GUI and its components
	 * @throws SlickException 
	 */
	public void render(Graphics g) throws SlickException {
		// Draw order sets layering: the inventory is drawn last so it sits on top of the status
		// bar and mini map.
		renderStatusBar(g);
		renderMiniMap(g);
		if (inventoryOpen) {
			renderInventory();
		}
	}

	/**
	 * Render the inventory.  Check what version of the inventory to open and if a container is being used
	 * @throws SlickException
	 */
	private void renderInventory() throws SlickException {
		int displayWidth = ScaleControl.getWidth();
		int displayHeight = ScaleControl.getHeight();
		// Every inventory size uses the 9-slot template's size for centring, so all templates
		// share the same top-left corner. Position also follows the hero and the map scroll
		// offset.
		int x = (int)(((displayWidth - inventory9Slot.getWidth())/2) + hero.getMobX() + map.getMapX()) - 185;
		int y = (int)(((displayHeight - inventory9Slot.getHeight())/2) + hero.getMobY() + map.getMapY()) - 150;
		// Pushes the coin text down 16 pixels for each extra row of three slots beyond nine, so it
		// stays below the grid.
		int renderOffsetChestY = 0;
		
		ItemBase[] heroInventory = hero.getInventory();
		int heroInventoryLengthFull = heroInventory.length;
		// Slots before getInventoryStartNumber() are equip slots and are not counted when choosing
		// the template. Any other bag size matches no case, so no template is drawn and the coin
		// offset stays 0.
		int heroInventoryLength = heroInventory.length - hero.getInventoryStartNumber();
		switch(heroInventoryLength) {
			case 9:
				inventory9Slot.draw(x, y);
				break;
			case 12: 
				inventory12Slot.draw(x, y);
				renderOffsetChestY = 16;
				break;
			case 15:
				inventory15Slot.draw(x, y);
				renderOffsetChestY = 32;
				break;
			case 18:
				inventory18Slot.draw(x, y);
				renderOffsetChestY = 48;
				break;
		}
		
		font.drawString(x + 38, y + 46, "$YEL0A Carrot", 0, true);
		
		int drawX = x + 13;
		int drawY = y + 13;
		int alignX = 0;
		int alignY = 0;
		// Lays out every slot, equip slots included, in rows of three from the top-left. An empty
		// equip slot shows its placeholder icon, and an empty bag slot draws nothing over the
		// template. Both ring slots share the ring placeholder.
		for (int i = 0; i < heroInventoryLengthFull; i++) {
			if (heroInventory[i] != null) heroInventory[i].render(drawX + alignX, drawY + alignY);
			else {
				if (i == hero.getEquipSlotRingOneNumber() || i == hero.getEquipSlotRingTwoNumber()) inventoryRingSlot.draw(drawX + alignX, drawY + alignY);
				else if (i == hero.getEquipSlotHeadNumber()) inventoryHeadSlot.draw(drawX + alignX, drawY + alignY);
				else if (i == hero.getEquipSlotWeaponNumber()) inventoryWeaponSlot.draw(drawX + alignX, drawY + alignY); 
				else if (i == hero.getEquipSlotChestNumber()) inventoryChestSlot.draw(drawX + alignX, drawY + alignY);
				else if (i == hero.getEquipSlotShieldNumber()) inventoryShieldSlot.draw(drawX + alignX, drawY + alignY);
			}
			alignX += map.getTileWidth();
			if (alignX >= 3 * map.getTileWidth()) {
				alignX = 0;
				// The extra 11 pixels go only below the second row, which separates slots 0-5 from
				// the rest. The highlight code adds the same 11 pixels from
				// getInventoryStartNumber() onward, so the two line up only while that number is
				// 6.
				if (alignY == map.getTileWidth()) alignY += map.getTileWidth() + 11;
				else alignY += map.getTileWidth();
			}
		}
		
		// The coin count is drawn below the slot grid at the offset chosen for the template size.
		font.drawString(x + 25, y + 105 + renderOffsetChestY, "$GRE0" + hero.getCoins(), 0);
		
		// The container panel sits 74 pixels left and 43 pixels down from the inventory. Its items
		// use the same 13-pixel inset and rows of three, but with no extra gap. Sizes other than
		// 1, 3, 6 or 9 draw no frame, though the items are still drawn.
		if (container != null) {
			int renderOffsetContainerY = 0;
			ItemBase[] containerInventory = container.getInventory();
			int containerInventoryLength = containerInventory.length;
			switch(containerInventoryLength) {
				case 1:
					container1Slot.draw(x - 74, y + 43);
					break;
				case 3: 
					container3Slot.draw(x - 74, y + 43);
					renderOffsetContainerY = 16;
					break;
				case 6:
					container6Slot.draw(x - 74, y + 43);
					renderOffsetContainerY = 32;
					break;
				case 9:
					container9Slot.draw(x - 74, y + 43);
					renderOffsetContainerY = 48;
					break;
			}
			
			drawX = x + 13 - 74;
			drawY = y + 13 + 43;
			alignX = 0;
			alignY = 0;
			for (int i = 0; i < containerInventoryLength; i++) {
				if (containerInventory[i] != null) containerInventory[i].render(drawX + alignX, drawY + alignY);
				alignX += map.getTileWidth();
				if (alignX >= 3 * map.getTileWidth()) {
					alignX = 0;
					alignY += map.getTileWidth();
				}
			}
		}
		
		// Only one cursor is shown at a time: the container's while usingContainer is set,
		// otherwise the hero's. A selected value of -1 means nothing is selected.
		if (usingContainer) {
			if (containerSlotSelected != -1) inventorySelect.draw(x + 13 + ((containerSlotSelected % 3) * map.getTileHeight()) - 74,
					y + 13 + ((containerSlotSelected / 3) * map.getTileHeight()) + 43);
			inventoryHighlight.draw(x + 13 + ((containerSlotHighlighted % 3) * map.getTileHeight()) - 74,
					y + 13 + ((containerSlotHighlighted / 3) * map.getTileHeight()) + 43);	
		}
		else {
			if (inventorySlotSelected != -1) {
				// Highlight positions step by the tile height, while the item grid steps by the
				// tile width, so the two match only while tiles are square.
				if (inventorySlotSelected >= hero.getInventoryStartNumber()) inventorySelect.draw(x + 13 + ((inventorySlotSelected % 3) * map.getTileHeight()),
						y + 24 + ((inventorySlotSelected / 3) * map.getTileHeight()));
				else inventorySelect.draw(x + 13 + ((inventorySlotSelected % 3) * map.getTileHeight()),
						y + 13 + ((inventorySlotSelected / 3) * map.getTileHeight()));
			}
			if (inventorySlotHighlighted >= hero.getInventoryStartNumber()) inventoryHighlight.draw(x + 13 + ((inventorySlotHighlighted % 3) * map.getTileHeight()),
					y + 24 + ((inventorySlotHighlighted / 3) * map.getTileHeight()));
			else inventoryHighlight.draw(x + 13 + ((inventorySlotHighlighted % 3) * map.getTileHeight()),
					y + 13 + ((inventorySlotHighlighted / 3) * map.getTileHeight()));			
		}
	}
	
	public void setInventorySlotHighlightedUp() {
		// Moving up from the top row wraps to the bottom row in the same column. With 15 slots,
		// slot 1 goes to 13. This assumes the inventory length is a multiple of three.
		if (inventorySlotHighlighted == 0) inventorySlotHighlighted = hero.getInventory().length - 3;
		else if (inventorySlotHighlighted == 1) inventorySlotHighlighted = hero.getInventory().length - 2;
		else if (inventorySlotHighlighted == 2) inventorySlotHighlighted = hero.getInventory().length - 1;
		else inventorySlotHighlighted-=3;
	}
	
	public void setInventorySlotHighlightedDown() {
		// Moving down from the bottom row wraps to the top row in the same column, mirroring the
		// up move.
		if (inventorySlotHighlighted == hero.getInventory().length - 3) inventorySlotHighlighted = 0;
		else if (inventorySlotHighlighted == hero.getInventory().length - 2) inventorySlotHighlighted = 1;
		else if (inventorySlotHighlighted == hero.getInventory().length - 1) inventorySlotHighlighted = 2;
		else inventorySlotHighlighted+=3;
	}
	
	/**
	 * Left and right wrap within the current row of three. For example, left from slot 3 goes to
	 * 5, and right from slot 5 goes to 3.
	 */
	public void setInventorySlotHighlightedLeft() {
		if (inventorySlotHighlighted % 3 == 0) inventorySlotHighlighted += 2;
		else inventorySlotHighlighted--;
	}
	
	public void setInventorySlotHighlightedRight() {
		if (inventorySlotHighlighted % 3 == 2) inventorySlotHighlighted -= 2;
		else inventorySlotHighlighted++;
	}
	
	public int getInventorySlotHighlighted() {
		return inventorySlotHighlighted;
	}
	
	public ItemBase getInventorySlotHighlightedItem() {
		// Returns null when the highlighted slot is empty.
		return hero.getInventory()[inventorySlotHighlighted];
	}
	
	public void selectInventoryItem() {
		// This is a two-press swap. The first press marks a slot, pressing the same slot again
		// clears the mark, and pressing a different slot swaps the two items and clears the mark.
		if (inventorySlotSelected != -1 && inventorySlotSelected == inventorySlotHighlighted) inventorySlotSelected = -1;
		else if (inventorySlotSelected == -1) inventorySlotSelected = inventorySlotHighlighted;
		else {
			hero.swapItemsInInventory(inventorySlotSelected, inventorySlotHighlighted);
			inventorySlotSelected = -1;
		}
	}
	

	/**
	 * The container navigation methods require a container to be attached, because they read its
	 * inventory directly.
	 */
	public void setContainerSlotHighlightedUp() {
		// A one-slot container ignores all movement, so the highlight stays at 0. With three
		// slots, up and down leave each slot where it is.
		if (container.getInventory().length == 1) return;
		if (containerSlotHighlighted == 0) containerSlotHighlighted = container.getInventory().length - 3;
		else if (containerSlotHighlighted == 1) containerSlotHighlighted = container.getInventory().length - 2;
		else if (containerSlotHighlighted == 2) containerSlotHighlighted = container.getInventory().length - 1;
		else containerSlotHighlighted-=3;
	}
	
	public void setContainerSlotHighlightedDown() {
		if (container.getInventory().length == 1) return;
		if (containerSlotHighlighted == container.getInventory().length - 3) containerSlotHighlighted = 0;
		else if (containerSlotHighlighted == container.getInventory().length - 2) containerSlotHighlighted = 1;
		else if (containerSlotHighlighted == container.getInventory().length - 1) containerSlotHighlighted = 2;
		else containerSlotHighlighted+=3;
	}
	
	public void setContainerSlotHighlightedLeft() {
		if (container.getInventory().length == 1) return;
		if (containerSlotHighlighted % 3 == 0) containerSlotHighlighted += 2;
		else containerSlotHighlighted--;
	}
	
	public void setContainerSlotHighlightedRight() {
		if (container.getInventory().length == 1) return;
		if (containerSlotHighlighted % 3 == 2) containerSlotHighlighted -= 2;
		else containerSlotHighlighted++;
	}
	
	public int getContainerSlotHighlighted() {
		return containerSlotHighlighted;
	}
	
	public ItemBase getContainerSlotHighlightedItem() {
		return container.getInventory()[containerSlotHighlighted];
	}
	
	/**
	 * Works the same as selectInventoryItem, but swaps within the container.
	 */
	public void selectContainerItem() {
		if (containerSlotSelected != -1 && containerSlotSelected == containerSlotHighlighted) containerSlotSelected = -1;
		else if (containerSlotSelected == -1) containerSlotSelected = containerSlotHighlighted;
		else {
			container.swapItemsInInventory(containerSlotSelected, containerSlotHighlighted);
			containerSlotSelected = -1;
		}
	}
	
	/**
	 * Render the components for the mini map
	 * @param g
	 */
	private void renderMiniMap(Graphics g) {
		int displayHeight = ScaleControl.getHeight();
		int displayWidth = ScaleControl.getWidth();
		int x;
		int y;
		if (miniMapOpen) {
			x = displayWidth - miniMapLargeFrame.getWidth();
			y = displayHeight - miniMapLargeFrame.getHeight();
			// The map is drawn before its frame so the frame's border overlaps the map edges. Both
			// frames are anchored to the bottom-right corner of the display.
			miniMap.render(x + 11, y + 11, 128, g);
			miniMapLargeFrame.draw(x, y);
		}
		else {
			x = displayWidth - miniMapFrame.getWidth();
			y = displayHeight - miniMapFrame.getHeight();
			miniMap.render(x + 11, y + 11, 52, g);
			miniMapFrame.draw(x, y);
		}
	}

	/**
	 * Draw all the bars on the status bar area
	 * @param g
	 */
	private void renderStatusBar(Graphics g) {
		int displayHeight = ScaleControl.getHeight();
		int displayWidth = ScaleControl.getWidth();

		// The status bar is anchored to the bottom-left corner of the display.
		statusBar.draw(0, displayHeight - statusBar.getHeight());

		// The NoiseLevel bar
		int noiseLeft = (int)Math.ceil(((float)mob.getNoiseLevel()/(float)mob.getNoiseLevelMax()) * 63f);
		g.setColor(new Color(100 + noiseLeft , 255, 0, 150));
		g.fillRect(22, displayHeight - 64, noiseLeft , 4);
		// The two dark one-pixel lines shade the top and bottom edges of the bar.
		g.setColor(new Color(0, 0, 0, 100));
		g.fillRect(22, displayHeight - 64 + 3, noiseLeft, 1);
		g.setColor(new Color(0, 0, 0, 100));
		g.fillRect(22, displayHeight - 64, noiseLeft, 1);

		// The experience bar
		int xpLeft = (int)Math.ceil(((float)hero.getExperience()/(float)(hero.getExperienceMultiplier() * hero.getLevel())) * 63f);
		g.setColor(new Color(0, 255, 0, 150));
		g.fillRect(22, displayHeight - 64 + 5, xpLeft, 8);
		g.setColor(new Color(0, 0, 0, 100));
		g.fillRect(22, displayHeight - 64 + 12, xpLeft, 1);
		g.setColor(new Color(0, 0, 0, 100));
		g.fillRect(22, displayHeight - 64 + 5, xpLeft, 1);
		// The level number is drawn over the left end of the experience bar.
		font.drawString(24, displayHeight - 64 + 4, "$YEL0" + hero.getLevel(), 0);
		
		// The Heart Bar
		int hitPoints = hero.getHitPoints();
		int hitPointsMax = hero.getHitPointsMax();
		// Each heart stands for two hit points. For example, 7 of 10 gives 3 full, 1 half and 1
		// empty heart. Icons are 8 pixels apart and wrap after 10 per row.
		int fullHearts = hitPoints / 2;
		int halfHearts = hitPoints % 2;
		int emptyHearts = (hitPointsMax - hitPoints)/2;
		// Hearts start on row 0, hunger on row 2 and energy on row 3. More than 20 hearts
		// therefore overlap the hunger row, and more than 10 hunger icons overlap the energy row.
		int alignX = 0;
		int alignY = 0;
		for (int i = 0; i < fullHearts; i++) {
			heartFull.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < halfHearts; i++) {
			heartHalf.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < emptyHearts; i++) {
			heartEmpty.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}

		// The Hunger Bar
		int hunger = hero.getHunger();
		int hungerMax = hero.getHungerMax();
		// Uses the same two-points-per-icon rule as the hearts.
		int fullHunger = hunger / 2;
		int halfHunger = hunger % 2;
		int emptyHunger = (hungerMax - hunger)/2;
		alignX = 0;
		alignY = 2;
		for (int i = 0; i < fullHunger; i++) {
			hungerFull.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < halfHunger; i++) {
			hungerHalf.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < emptyHunger; i++) {
			hungerEmpty.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		
		// The energy Bar
		int energy = hero.getEnergy();
		int energyMax = hero.getEnergyMax();
		// Uses the same two-points-per-icon rule as the hearts.
		int fullEnergy = energy / 2;
		int halfEnergy = energy % 2;
		int emptyEnergy = (energyMax - energy)/2;
		alignX = 0;
		alignY = 3;
		for (int i = 0; i < fullEnergy; i++) {
			energyFull.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < halfEnergy; i++) {
			energyHalf.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
		for (int i = 0; i < emptyEnergy; i++) {
			energyEmpty.draw(13 + alignX++ * 8, displayHeight - 43 + alignY * 8);
			if (alignX == 10) {
				alignX = 0;
				alignY++;
			}
		}
	}

	public boolean isInventoryOpen() {
		return inventoryOpen;
	}
	
	/**
	 * Closing clears selections, the container and its highlight, so the next opening starts with
	 * the hero's inventory. The hero's highlight is kept. Opening through this method never
	 * attaches a container.
	 */
	public void toggleInventory() {
		if (inventoryOpen) {
			inventoryOpen = false;
			inventorySlotSelected = -1;
			containerSlotSelected = -1;
			containerSlotHighlighted = 0;
			usingContainer = false;
			container = null;
		}
		else inventoryOpen = true;
	}
	
	public boolean isUsingContainer() {
		return usingContainer;
	}
	
	public void toggleUsingContainer() {
		// Switching is ignored when no container is attached, so the cursor never targets a
		// missing container.
		if (container != null) usingContainer = !usingContainer;
	}
	
	/**
	 * The container highlight is not reset here. It relies on the last close having set it back to
	 * 0.
	 */
	public void openContainer(ObjectBase o) {
		inventoryOpen = true;
		usingContainer = true;
		container = o;
	}
	
	/**
	 * This closes the whole inventory, not just the container, with the same reset as closing
	 * through toggleInventory.
	 */
	public void closeContainer() {
		inventoryOpen = false;
		usingContainer = false;
		inventorySlotSelected = -1;
		containerSlotSelected = -1;
		containerSlotHighlighted = 0;
		container = null;		
	}
	
	public ObjectBase getContainer() {
		return container;
	}
	
	public boolean isMiniMapOpen() {
		return miniMapOpen;
	}
	
	public void openMiniMap() {
		this.miniMapOpen = true;
	}
	
	public void closeMiniMap() {
		this.miniMapOpen = false;
	}
}
