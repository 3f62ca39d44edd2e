package rtr.particles;

import java.util.ArrayList;
import java.util.Iterator;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.particles.templates.ParticleTemplateBase;
import rtr.particles.templates.ParticleTemplateBlood;
import rtr.particles.templates.ParticleTemplateBloodPool;
import rtr.particles.templates.ParticleTemplateFire;
import rtr.states.StateBase;
import rtr.system.Game;
import rtr.system.ScaleControl;
import rtr.utilities.Utilities;

/**
 * Small coloured dots, each made from a template and a colour set. Positions are map pixels, so a
 * particle is drawn at its position plus the map offset. Particles with a top template draw above
 * the mobs (renderTop), the rest below them (renderBottom).
 */
public class ParticleModule extends ModuleBase {
	
	/**
	 * Colour sets: each particle takes one of its set's shades at random.
	 */
	public enum ParticleSet {
		BLOOD_RED(new Color(138, 7, 7), new Color(110, 0, 0), new Color(170, 20, 20)),
		FIRE_YELLOW(new Color(255, 255, 120), new Color(255, 220, 40), new Color(255, 170, 0));
		
		private final Color[] shades;
		
		ParticleSet(Color... shades) {
			this.shades = shades;
		}
		
		/**
		 * A copy of one of the set's shades, so the caller may change its alpha.
		 */
		public Color getColor() {
			return new Color(shades[Utilities.randomInt(shades.length)]);
		}
	}
	
	public enum ParticleType {
		BLOOD(new ParticleTemplateBlood()),
		BLOOD_POOL(new ParticleTemplateBloodPool()),
		FIRE(new ParticleTemplateFire());
		
		private final ParticleTemplateBase template;
		
		ParticleType(ParticleTemplateBase template) {
			this.template = template;
		}
		
		public ParticleTemplateBase getTemplate() {
			return template;
		}
	}
	
	ArrayList<Particle> particles = new ArrayList<Particle>();
	
	@Override
	public void initModule(StateBase currentState) throws SlickException {
		super.initModule(currentState);
		initLoad();
	}
	
	@Override
	protected void newPlay() throws SlickException {
		particles.clear();
	}
	
	/**
	 * Uses the template's angle.
	 */
	public void newParticle(float x, float y, ParticleType type, ParticleSet set) {
		newParticle(x, y, type.getTemplate().angle, type, set);
	}
	
	/**
	 * The given angle (degrees) replaces the template's; the template's angle varience still
	 * applies.
	 */
	public void newParticle(float x, float y, float angle, ParticleType type, ParticleSet set) {
		particles.add(new Particle(x, y, angle, type.getTemplate(), set));
	}
	
	/**
	 * Moves every particle one step and drops those whose duration has run out.
	 */
	public void update() {
		Iterator<Particle> it = particles.iterator();
		while(it.hasNext()) {
			Particle p = it.next();
			p.update();
			if(p.age >= p.duration) {
				it.remove();
			}
		}
	}
	
	/**
	 * Particles drawn beneath the mobs.
	 */
	public void renderBottom() {
		render(false);
	}
	
	/**
	 * Particles drawn above the mobs.
	 */
	public void renderTop() {
		render(true);
	}
	
	/**
	 * No particle lives on the GUI yet, so this draws nothing.
	 */
	public void renderGUI() {
		
	}
	
	private void render(boolean top) {
		Graphics g = Game.getGraphics();
		Color previous = g.getColor();
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		int displayWidth = ScaleControl.getWidth();
		int displayHeight = ScaleControl.getHeight();
		
		for(Particle p : particles) {
			if(p.top != top) {
				continue;
			}
			float drawX = p.x + mapX;
			float drawY = p.y + mapY;
			// Only particles on the screen are drawn.
			if(drawX < -p.size || drawX > displayWidth || drawY < -p.size || drawY > displayHeight) {
				continue;
			}
			p.color.a = p.getAlpha();
			g.setColor(p.color);
			g.fillRect(drawX, drawY, p.size, p.size);
		}
		
		g.setColor(previous);
	}
	
	/**
	 * base plus a random amount of at most varience either way.
	 */
	private static float vary(float base, float varience) {
		return base + (float)((Math.random() * 2 - 1) * varience);
	}
	
	private static int vary(int base, int varience) {
		return base + Utilities.randomInt(-varience, varience);
	}
	
	/**
	 * One particle: its own randomised copy of the template values, its position in map pixels and
	 * its age in updates.
	 */
	static class Particle {
		float x, y;
		private final float angle;
		private float velocity;
		private final float friction;
		private int flowResistance;
		private int flowTick;
		private final float alpha;
		final int fadeIn, fadeOut, duration;
		final boolean top, toss, liquid;
		final Color color;
		private final int size;
		private int age;
		
		private Particle(float x, float y, float angle, ParticleTemplateBase t, ParticleSet set) {
			this.x = x;
			this.y = y;
			this.angle = vary(angle, t.angleVarience);
			velocity = vary(t.velocity, t.velocityVarience);
			friction = vary(t.friction, t.frictionVarience);
			flowResistance = vary(t.flowResistance, t.flowResistanceVarience);
			alpha = Math.min(1.0f, vary(t.alpha, t.alphaVarience));
			fadeIn = vary(t.fadeInPoint, t.fadeInPointVarience);
			fadeOut = vary(t.fadeOutPoint, t.fadeOutPointVarience);
			duration = vary(t.duration, t.durationVarience);
			top = t.top;
			toss = t.behaviorToss;
			liquid = t.behaviorLiquid;
			color = set.getColor();
			size = Utilities.randomInt(1, 2);
		}
		
		private void update() {
			age++;
			
			// Tossed: flies along its angle until friction has used up its velocity.
			if(toss && velocity > 0) {
				double radians = Math.toRadians(angle);
				x += (float)(Math.cos(radians) * velocity);
				y += (float)(Math.sin(radians) * velocity);
				velocity -= friction;
				if(velocity < 0) {
					velocity = 0;
				}
				return;
			}
			
			// Liquid at rest: creeps a pixel now and then, ever more slowly as it settles.
			if(liquid) {
				flowTick++;
				if(flowTick >= flowResistance) {
					x += Utilities.randomInt(-1, 1);
					y += Utilities.randomInt(-1, 1);
					flowTick = 0;
					flowResistance *= 2;
				}
			}
		}
		
		/**
		 * Rises to full alpha over the first fadeIn updates and falls to 0 over the last fadeOut.
		 */
		float getAlpha() {
			if(age < fadeIn) {
				return alpha * age / fadeIn;
			}
			if(age > duration - fadeOut) {
				return Math.max(0, alpha * (duration - age) / fadeOut);
			}
			return alpha;
		}
	}
	
}
