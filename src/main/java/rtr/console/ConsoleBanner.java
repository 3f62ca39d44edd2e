/*
 * Fades a two-line banner in, holds it, then fades it out, with one update call per tick.
 */
package rtr.console;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import rtr.font.FontModule;
import rtr.states.StateBase;
import rtr.system.ScaleControl;

public class ConsoleBanner {

	private FontModule font = StateBase.getFontModule();
	private float alpha = 0F;
	private String header;
	private String subtitle;
	private boolean fadeIn = true;
	private int decayTick;
	private int fadeTick;
	private float xShift = -30;
	
	public ConsoleBanner(String h, String s){
		this.header = h;
		this.subtitle = s;
	}
	
	/**
	 * Backgrounds use alpha/800, peaking near 0.32 opacity; each render call moves xShift by 0.1,
	 * drifting header and subtitle apart.
	 */
	public void render(float yOffset, Graphics g){
		
			// black background
			g.setColor(new Color(0F, 0F, 0F, alpha/800));
			g.fillRect(-10, 90+yOffset, ScaleControl.getWidth()+20, 23);
			
			// blue background
			g.setColor(new Color(0F, 0F, .2F, alpha/800));
			g.fillRect(-10, 113+yOffset, ScaleControl.getWidth()+20, 16);
			
			xShift += .1F;
			// header text
			font.drawString(ScaleControl.getWidth()/2+xShift, 92+yOffset, this.header, (int)alpha*2, 2, true);
			
			// subtitle
			font.drawString(ScaleControl.getWidth()/2-xShift, 113+yOffset, this.subtitle, (int)alpha, 1, true);
	}
	
	public void update(){
		if(fadeIn){
			alpha += 10;
			// From 0, alpha passes 255 on the 26th update and is clamped; after over 350 full
			// ticks, fading takes 51 updates.
			if(alpha >= 255){
				++fadeTick;
				alpha = 255;
				if(fadeTick > 350){
					fadeIn = false;
				}
			}
		}else{
			if(alpha > 0){
			alpha -= 5;
			}else{
				// Counts updates after alpha reaches 0, read through getDecayTick.
				++decayTick;
			}
		}
	}
	
	public int getDecayTick(){
		return this.decayTick;
	}
}
