package rtr;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import rtr.system.ScaleControl;

/**
 * Fades the screen in from black when a state starts. Controls are locked until the fade is done.
 */
public class TransitionModule extends ModuleBase {

	/**
	 * Alpha taken off the black cover every frame.
	 */
	private static final float FADE_STEP = 0.02F;

	private float alpha;

	public void enter() {
		alpha = 1F;
	}

	public void render(Graphics g) {
		if(alpha <= 0)
			return;
		g.setColor(new Color(0F, 0F, 0F, alpha));
		g.fillRect(0, 0, ScaleControl.getWidth(), ScaleControl.getHeight());
		alpha -= FADE_STEP;
	}

	public boolean getControlLockout() {
		return alpha > 0;
	}
}
