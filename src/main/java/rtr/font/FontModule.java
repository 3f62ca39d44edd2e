package rtr.font;

import java.util.HashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.Graphics;

import rtr.ModuleBase;
import rtr.system.Game;

/**
 * Draws text in Slick's default font. A "$" followed by three letters of colour and one digit of
 * shade (e.g. "$YEL0") colours the text after it; each step of shade is a little darker.
 */
public class FontModule extends ModuleBase {

	private static final HashMap<String, Color> colors = new HashMap<String, Color>();

	static {
		colors.put("WHI", Color.white);
		colors.put("YEL", Color.yellow);
		colors.put("GRE", Color.green);
		colors.put("RED", Color.red);
		colors.put("CYA", Color.cyan);
		colors.put("PIN", Color.pink);
	}

	/**
	 * How much each size scales the default font: 0 is the small GUI text.
	 */
	private static final float[] sizeScales = { .5F, .75F, 1F };

	public void drawString(float x, float y, String text, int size) {
		drawString(x, y, text, 255, size, false);
	}

	public void drawString(float x, float y, String text, int size, boolean centred) {
		drawString(x, y, text, 255, size, centred);
	}

	/**
	 * Alpha runs from 0 to 255; more is drawn as 255.
	 */
	public void drawString(float x, float y, String text, int alpha, int size, boolean centred) {
		Graphics g = Game.getGraphics();
		Font font = g.getFont();
		String[] parts = text.split("\\$");
		String plain = text.replaceAll("\\$[A-Z]{3}[0-9]", "");

		g.pushTransform();
		g.translate(x, y);
		g.scale(sizeScales[size], sizeScales[size]);
		float drawX = centred ? -font.getWidth(plain) / 2 : 0;

		Color color = Color.white;
		for(int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if(i > 0 && part.length() >= 4 && colors.containsKey(part.substring(0, 3))) {
				color = colors.get(part.substring(0, 3)).darker((part.charAt(3) - '0') * .2F);
				part = part.substring(4);
			}
			Color drawColor = new Color(color.r, color.g, color.b, Math.min(alpha, 255) / 255F);
			font.drawString(drawX, 0, part, drawColor);
			drawX += font.getWidth(part);
		}
		g.popTransform();
	}
}
