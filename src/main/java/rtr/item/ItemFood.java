/*
 * Creates a food item with a random FOOD sprite variant, a white tint, a small random pixel
 * offset, food value 10, score 100 and the HEAD equip slot.
 */
package rtr.item;

import org.newdawn.slick.Color;

import rtr.utilities.Utilities;

public class ItemFood extends ItemBase {

	public ItemFood(int x, int y, ItemModule.ItemQuality low, ItemModule.ItemQuality high) {
		super(x, y);

		this.sprite = item.getSprite(ItemModule.ItemSprite.FOOD);

		this.itemColor = new Color(255, 255, 255);

		this.itemType = ItemModule.ItemType.FOOD;

		this.randomOffsetAmountX = Utilities.randomInt(-2, 2);
		this.randomOffsetAmountY = Utilities.randomInt(-2, 2);

		this.foodValue = 10;

		this.scoreValue = 100;
		
		this.equipSlot = ItemBase.ItemEquipSlot.HEAD;
	}

	public void update() { }

}
