package rtr.mobs.spritesheet;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rtr.ImageLoader;
import rtr.mobs.MobBase;

/**
 * Loads the one base sheet every mob is drawn from. The sheet holds 16 x 16 frames: one column per
 * animation frame (see MobSprite.MobAnimationFrames) and one row per layer, LAYERS rows to a block,
 * one block per mob type and gender (types in declaration order, genders in declaration order
 * within each type).
 */
public class MobSpriteLoader {

	/**
	 * One row per colour layer a mob carries (MobBase.getColorLayers()).
	 */
	public static final int LAYERS = 6;

	private static final int FRAME_WIDTH = 16;
	private static final int FRAME_HEIGHT = 16;

	private SpriteSheet baseSpriteSheet;

	public MobSpriteLoader() throws SlickException {
		baseSpriteSheet = new SpriteSheet(ImageLoader.getImage("res/mobSheet.png"), FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * Builds a sprite from the block of this type and gender. Its frames are sub-images of the base
	 * sheet, so they can be drawn while the sheet is in use.
	 */
	public MobSprite createNewMobSprite(MobBase.MobType mobType, MobBase.MobGender mobGender) throws SlickException {
		int block = mobType.ordinal() * MobBase.MobGender.values().length + mobGender.ordinal();
		int firstRow = block * LAYERS;

		Image[][] frames = new Image[baseSpriteSheet.getHorizontalCount()][LAYERS];
		for (int column = 0; column < frames.length; column++) {
			for (int layer = 0; layer < LAYERS; layer++) {
				frames[column][layer] = baseSpriteSheet.getSprite(column, firstRow + layer);
			}
		}

		return new MobSprite(frames);
	}

	public SpriteSheet getBaseSpriteSheet() {
		return baseSpriteSheet;
	}
}
