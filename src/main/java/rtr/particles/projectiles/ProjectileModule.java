package rtr.particles.projectiles;

import java.util.ArrayList;
import java.util.Iterator;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.ModuleBase;
import rtr.particles.ParticleModule.ParticleSet;
import rtr.states.StateBase;
import rtr.system.Game;

/**
 * Short-lived shapes that travel or grow, drawn above the particles. Positions are map pixels.
 */
public class ProjectileModule extends ModuleBase {
	
	/**
	 * Updates an energy ring lives, growth per update in pixels of radius.
	 */
	private static final int RING_DURATION = 30;
	private static final float RING_GROWTH = 0.25f;
	
	private ArrayList<EnergyRing> rings = new ArrayList<EnergyRing>();
	
	@Override
	public void initModule(StateBase currentState) throws SlickException {
		super.initModule(currentState);
		initLoad();
	}
	
	@Override
	protected void newPlay() throws SlickException {
		rings.clear();
	}
	
	/**
	 * A ring centred on (x, y) in map pixels that starts with a radius of size pixels, grows and
	 * fades out.
	 */
	public void newEnergyRing(float x, float y, int size, ParticleSet set) {
		rings.add(new EnergyRing(x, y, size, set.getColor()));
	}
	
	public void update() {
		Iterator<EnergyRing> it = rings.iterator();
		while(it.hasNext()) {
			EnergyRing r = it.next();
			r.age++;
			r.radius += RING_GROWTH;
			if(r.age >= RING_DURATION) {
				it.remove();
			}
		}
	}
	
	public void render() {
		Graphics g = Game.getGraphics();
		Color previous = g.getColor();
		
		float mapX = map.getMapX();
		float mapY = map.getMapY();
		
		for(EnergyRing r : rings) {
			r.color.a = 1.0f - (float)r.age / RING_DURATION;
			g.setColor(r.color);
			g.drawOval(r.x - r.radius + mapX, r.y - r.radius + mapY, r.radius * 2, r.radius * 2);
		}
		
		g.setColor(previous);
	}
	
	private static class EnergyRing {
		private final float x, y;
		private float radius;
		private final Color color;
		private int age;
		
		private EnergyRing(float x, float y, float radius, Color color) {
			this.x = x;
			this.y = y;
			this.radius = radius;
			this.color = color;
		}
	}
	
}
