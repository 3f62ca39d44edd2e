/*
 * Creates a coin pile whose quality tier, picked at random between two bounds, sets both its
 * sprite and its coin value. The food value is 10, the score is 100, the tint is white, and there
 * is a small random pixel offset.
 */
package rtr.item;

import org.newdawn.slick.Color;

import rtr.utilities.Utilities;

public class ItemCoins extends ItemBase {

	public ItemCoins(int x, int y, ItemModule.ItemQuality low, ItemModule.ItemQuality high) {
		super(x, y);

		// The tier's ordinal is drawn with Utilities.randomInt between the ordinals of low and
		// high, so passing VERY_LOW and VERY_HIGH allows every tier.
		this.itemQuality = ItemModule.ItemQuality.values()[Utilities.randomInt(low.ordinal(), high.ordinal())];
		
		switch(itemQuality) {
		case VERY_LOW:
			this.sprite = item.getSprite(ItemModule.ItemSprite.COINS_VERY_LOW);
			// Each tier adds randomInt(5) to its base, and the bases are 1, 5, 10, 15 and 20 from
			// VERY_LOW up.
			this.coinValue = Utilities.randomInt(5) + 1;
			break;
		case LOW:
			this.sprite = item.getSprite(ItemModule.ItemSprite.COINS_LOW);
			this.coinValue = Utilities.randomInt(5) + 5;
			break;
		case MEDIUM:
			this.sprite = item.getSprite(ItemModule.ItemSprite.COINS_MEDIUM);
			this.coinValue = Utilities.randomInt(5) + 10;
			break;
		case HIGH:
			this.sprite = item.getSprite(ItemModule.ItemSprite.COINS_HIGH);
			this.coinValue = Utilities.randomInt(5) + 15;
			break;
		case VERY_HIGH:
			this.sprite = item.getSprite(ItemModule.ItemSprite.COINS_VERY_HIGH);
			this.coinValue = Utilities.randomInt(5) + 20;
			break;
		}
		
		this.itemColor = new Color(255, 255, 255);

		this.itemType = ItemModule.ItemType.COINS;

		// Jitters the drawn position by a few pixels, so that items on neighbouring tiles don't
		// line up exactly.
		this.randomOffsetAmountX = Utilities.randomInt(-2, 2);
		this.randomOffsetAmountY = Utilities.randomInt(-2, 2);

		this.foodValue = 10;

		this.scoreValue = 100;
	}

	public void update() { }

}
