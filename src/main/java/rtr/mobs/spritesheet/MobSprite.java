package rtr.mobs.spritesheet;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;

/**
 * One mob's sprite: the frames of its block of the base sheet and the frame it shows now. Each
 * frame is a stack of layers (skin, hair, shirt, pants, extra...), each drawn tinted by the mob's
 * colour for that layer.
 */
public class MobSprite {

	/**
	 * Each position names its first column on the sheet and how many columns it runs. Only the
	 * walk positions have more than one frame, and only they animate.
	 */
	public enum MobAnimationFrames {
		FACE_NORTH(0, 1), FACE_EAST(1, 1), FACE_SOUTH(2, 1), FACE_WEST(3, 1),
		WALK_NORTH(4, 4), WALK_EAST(8, 4), WALK_SOUTH(12, 4), WALK_WEST(16, 4),
		ATTACK_NORTH(20, 1), ATTACK_EAST(21, 1), ATTACK_SOUTH(22, 1), ATTACK_WEST(23, 1),
		EAT_NORTH(24, 1), EAT_EAST(25, 1), EAT_SOUTH(26, 1), EAT_WEST(27, 1),
		DRINK_NORTH(28, 1), DRINK_EAST(29, 1), DRINK_SOUTH(30, 1), DRINK_WEST(31, 1),
		HIT_NORTH(32, 1), HIT_EAST(33, 1), HIT_SOUTH(34, 1), HIT_WEST(35, 1),
		DEATH_NORTH(36, 1), DEATH_EAST(37, 1), DEATH_SOUTH(38, 1), DEATH_WEST(39, 1);

		private final int firstColumn;
		private final int frameCount;

		MobAnimationFrames(int firstColumn, int frameCount) {
			this.firstColumn = firstColumn;
			this.frameCount = frameCount;
		}

		public int getFirstColumn() { return firstColumn; }
		public int getFrameCount() { return frameCount; }
	}

	/**
	 * Updates a walk frame is held for. A step takes 16 updates, so it shows all four walk frames.
	 */
	private static final int FRAME_TICKS = 4;

	// frames[column][layer], sub-images of the base sheet.
	private Image[][] frames;

	private MobAnimationFrames position = MobAnimationFrames.FACE_SOUTH;
	private int frame;
	private int frameTick;

	public MobSprite(Image[][] frames) {
		this.frames = frames;
	}

	/**
	 * Setting the position the sprite already shows keeps its animation running, since the walk
	 * sets it on every step of a move.
	 */
	public void setPosition(MobAnimationFrames position) {
		if (this.position == position) return;

		this.position = position;
		frame = 0;
		frameTick = 0;
	}

	public void update() {
		if (position.getFrameCount() < 2) return;

		frameTick++;
		if (frameTick >= FRAME_TICKS) {
			frameTick = 0;
			frame = (frame + 1) % position.getFrameCount();
		}
	}

	/**
	 * Draws each layer of the current frame at x, y, tinted by its colour; layers past the end of
	 * colorLayers are not drawn. With embedded the layers are drawn with drawEmbedded, which needs
	 * the base sheet in use (MobModule.render); otherwise each is a plain draw.
	 */
	public void render(float x, float y, int i, Color[] colorLayers, float f, boolean b1, boolean b2, boolean b3, boolean b4, boolean embedded) {
		Image[] layers = frames[position.getFirstColumn() + frame];
		int width = getSpriteWidth();
		int height = getSpriteHeight();

		for (int layer = 0; layer < layers.length && layer < colorLayers.length; layer++) {
			if (embedded) {
				// Binds the colour itself before the quad, so the tint holds inside startUse.
				layers[layer].drawEmbedded(x, y, x + width, y + height, 0, 0, width, height, colorLayers[layer]);
			} else {
				layers[layer].draw(x, y, colorLayers[layer]);
			}
		}
	}

	public int getSpriteWidth() {
		return frames[0][0].getWidth();
	}

	public int getSpriteHeight() {
		return frames[0][0].getHeight();
	}
}
