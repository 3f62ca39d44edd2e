/*
 * Drives the running game through GameHarness to check particle lifetimes, the blood, sparks and
 * rings of a hit, and how light spreads from the hero and a zombie. start opens the game once and
 * waits out the fade-in, and every test then shares that one game, so the scene tests first clear
 * the zombies, place the hero on open floor and spawn what they need. New particles are found by
 * comparing the particle list against a snapshot taken before an action, and are sorted by
 * predicates on their toss and liquid flags. Rings and darkness are checked by reading pixels back
 * from the screen.
 */
package rtr.particles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rtr.SettingsParser;
import rtr.lighting.LightingModule;
import rtr.map.MapModule;
import rtr.mobs.MobBase;
import rtr.mobs.Scene;
import rtr.particles.ParticleModule.Particle;
import rtr.particles.ParticleModule.ParticleSet;
import rtr.particles.ParticleModule.ParticleType;
import rtr.particles.templates.ParticleTemplateBase;
import rtr.states.GameHarness;
import rtr.states.StateBase;
import rtr.system.Game;
import rtr.system.ScaleControl;
import rtr.utilities.OrderedPair;

/**
 * Blood, stun sparks and rings, and the light around the mobs, through the real game in a window.
 * Reads ParticleModule's particle list, so it needs the list, Particle and its fields package-private.
 */
public class EffectsTest {

	/**
	 * Particle kinds by flag: thrown liquid is blood in flight, still liquid is a pool, and thrown
	 * non-liquid is a spark.
	 */
	private static final Predicate<Particle> BLOOD = p -> p.toss && p.liquid;
	private static final Predicate<Particle> POOL = p -> !p.toss && p.liquid;
	private static final Predicate<Particle> SPARK = p -> p.toss && !p.liquid;

	/**
	 * One game for all tests, so hero position, mobs and particles carry over from test to test.
	 */
	private static GameHarness game;

	@BeforeAll
	static void start() throws Exception {
		game = GameHarness.open();
		// While the transition module holds its control lockout, keys are ignored, so hold() would
		// start no turn.
		game.waitForControl();
	}

	@Test
	void particleOfEachTemplateMovesFadesAndIsGoneAfterItsDuration() {
		ParticleModule module = StateBase.getParticleModule();
		for(ParticleType type : ParticleType.values()) {
			ParticleTemplateBase t = type.getTemplate();
			// Each new particle goes to the end of the list, which is how the next line finds it.
			module.newParticle(100, 100, type, ParticleSet.BLOOD_RED);
			Particle p = module.particles.get(module.particles.size() - 1);
			assertEquals(0, p.getAlpha(), type.name());
			assertTrue(Math.abs(p.duration - t.duration) <= t.durationVarience, type.name());

			// tossed ones fly off north along the template's angle; a pool lies still until it creeps
			module.update();
			// After one update a thrown type has moved up (y below 100); only BLOOD_POOL has not.
			assertEquals(type != ParticleType.BLOOD_POOL, p.y < 100, type.name());
			boolean moved = false;
			float peak = 0;
			// Starting at age 2 gives duration - 2 updates here, so with the one above the
			// particle has had duration - 1 updates; for a duration of 30 that is 1 + 28.
			for(int age = 2; age < p.duration; age++) {
				module.update();
				moved |= p.x != 100 || p.y != 100;
				peak = Math.max(peak, p.getAlpha());
			}
			assertTrue(moved, type.name());
			// The peak must reach the lowest alpha the template allows, with a small float
			// tolerance, and the end value must have faded below a tenth of it.
			assertTrue(peak >= t.alpha - t.alphaVarience - 1e-4F, type.name());
			assertTrue(p.getAlpha() < peak / 10, type.name());
			assertTrue(module.particles.contains(p), type.name());
			// The duration-th update is the one that takes the particle off the list.
			module.update();
			assertFalse(module.particles.contains(p), type.name());
		}
	}

	@Test
	void hitSpraysBloodAwayFromTheHeroStunsForATurnAndLastHitPointPools() throws Exception {
		// Two hit points, so one hit leaves the zombie alive at 1.
		MobBase zombie = zombieEastOfHero(2);
		Set<Particle> before = snapshot();
		game.frames(30);
		// Thirty quiet frames with no new pool, so any pool found later comes from the hit.
		assertTrue(added(before, POOL).isEmpty());

		before = snapshot();
		// The zombie stands on the east tile, so moving right attacks it; hold returns once the
		// turn is idle or 200 frames have passed.
		game.hold(SettingsParser.getKeyRight());
		assertEquals(1, zombie.getHitPoints());
		assertEquals(10, sprayedEast(before, zombie));

		Particle spark = awaitNew(SPARK);
		// The check point is 7 pixels above the zombie's centre; a spark must start within 3
		// pixels of it across and up to 3 pixels above it, with full red and little blue.
		int headX = zombie.getCenterPixelX(true), headY = zombie.getCenterPixelY(true) - 7;
		assertTrue(Math.abs(spark.x - headX) <= 3 && spark.y < headY && spark.y > headY - 3);
		assertTrue(spark.color.r == 1 && spark.color.b < .5F);
		assertTrue(ringDrawnNear(headX, headY));

		Particle pool = awaitNew(POOL);
		// headY + 13 is 6 pixels below the zombie's centre, where the pool should settle.
		assertTrue(Math.abs(pool.x - headX) <= 2 && Math.abs(pool.y - (headY + 13)) <= 2);

		// the next turn takes the stun off: no more sparks, and the last ring dies out
		game.hold(SettingsParser.getKeyLeft());
		before = snapshot();
		game.frames(45);
		assertTrue(added(before, SPARK).isEmpty());
		assertFalse(ringDrawnNear(headX, headY));
	}

	@Test
	void killingBlowSpraysAHundredWithoutStunAndTheCorpseGivesNoLight() throws Exception {
		// One hit point, so the first blow kills.
		MobBase zombie = zombieEastOfHero(1);
		Set<Particle> before = snapshot();
		game.hold(SettingsParser.getKeyRight());
		assertEquals(MobBase.MobCommand.DEAD, zombie.getCommandState());
		// A killing blow throws 100 blood particles east, against 10 for a blow that leaves the
		// zombie alive.
		assertEquals(100, sprayedEast(before, zombie));

		before = snapshot();
		game.frames(40);
		assertTrue(added(before, SPARK).isEmpty());
		assertFalse(ringDrawnNear(zombie.getCenterPixelX(true), zombie.getCenterPixelY(true) - 7));

		// Eight tiles towards the middle of the map keeps the hero on it and, since the hero's
		// light reaches 0 at 5 tiles, leaves the corpse tile dark unless the corpse gives light
		// itself.
		int away = zombie.getTileX() < StateBase.getMapModule().getMapWidth() / 2 ? 8 : -8;
		Scene.placeHero(zombie.getTileX() + away, zombie.getTileY());
		game.frame();
		assertEquals(0, StateBase.getLightingModule().getLightLevel(zombie.getTileX(), zombie.getTileY()));
	}

	@Test
	void lightFallsWithDistanceFromHeroAndZombieDarkElsewhereAndFollowsTheHero() throws Exception {
		Scene.clearZombies();
		game.frame();
		OrderedPair o = Scene.findOpenArea(2);
		// dir points towards the middle of the map, so the zombie placed 9 tiles away in that
		// direction stays on the map.
		int x = o.getX(), y = o.getY(), dir = x < StateBase.getMapModule().getMapWidth() / 2 ? 1 : -1;
		Scene.placeHero(x, y);
		StateBase.getMobModule().newMob(x + 9 * dir, y, MobBase.MobType.ZOMBIE);
		game.frame();

		LightingModule light = StateBase.getLightingModule();
		// The hero's light falls by .2 a tile, from 1 on its own tile to 0 at 5 tiles; a zombie
		// gives .5 on its tile, falling by a sixth a tile to 0 at 3.
		float[] hero = { 1, .8F, .6F, .4F, .2F, 0 };
		for(int d = 0; d < hero.length; d++)
			assertEquals(hero[d], light.getLightLevel(x + d * dir, y), 1e-4, "hero +" + d);
		float[] zombie = { .5F, 1 / 3F, 1 / 6F, 0 };
		for(int d = 0; d < zombie.length; d++)
			assertEquals(zombie[d], light.getLightLevel(x + (9 - d) * dir, y), 1e-4, "zombie -" + d);
		// Eight tiles north of the hero no light from either reaches.
		assertEquals(0, light.getLightLevel(x, y - 8));

		// the darkness is drawn: black where no light reaches, the floor beside the hero shows
		assertEquals(0, brightness(tilePixel(x + 5 * dir, y)));
		assertTrue(brightness(tilePixel(x + dir, y)) > 0);

		// With no zombies left the move is a plain step, not an attack, and the light checked
		// after it comes from the hero alone.
		Scene.clearZombies();
		game.hold(dir > 0 ? SettingsParser.getKeyRight() : SettingsParser.getKeyLeft());
		assertEquals(x + dir, StateBase.getMobModule().getHero().getTileX());
		assertEquals(1, light.getLightLevel(x + dir, y), 1e-4);
		assertEquals(.8F, light.getLightLevel(x, y), 1e-4);
		assertEquals(.2F, light.getLightLevel(x + 5 * dir, y), 1e-4);
		// Four tiles behind the old spot is 5 from the new one, where the hero's light is 0.
		assertEquals(0, light.getLightLevel(x - 4 * dir, y));
	}

	/**
	 * A zombie east of the hero on open floor with the given hit points (zombies roll 1 to 5).
	 */
	private static MobBase zombieEastOfHero(int hitPoints) throws SlickException {
		MobBase zombie;
		// A zombie rolls its maximum on spawn, so the loop respawns until that roll is at least
		// the wanted hit points.
		do {
			Scene.clearZombies();
			game.frame();
			OrderedPair o = Scene.findOpenArea(2);
			Scene.placeHero(o.getX(), o.getY());
			zombie = StateBase.getMobModule().newMob(o.getX() + 1, o.getY(), MobBase.MobType.ZOMBIE);
			game.frame();
		} while(zombie.getHitPointsMax() < hitPoints);
		// Lowering by the difference leaves exactly hitPoints, e.g. 4 - 2 = 2.
		zombie.decreaseHitPoints(zombie.getHitPoints() - hitPoints);
		return zombie;
	}

	private static Set<Particle> snapshot() {
		// A copy taken before an action; added() then reports particles not in it.
		return new HashSet<Particle>(StateBase.getParticleModule().particles);
	}

	private static List<Particle> added(Set<Particle> before, Predicate<Particle> kind) {
		List<Particle> made = new ArrayList<Particle>();
		for(Particle p : StateBase.getParticleModule().particles)
			if(!before.contains(p) && kind.test(p))
				made.add(p);
		return made;
	}

	/**
	 * New blood thrown east from the zombie, away from the hero on its west.
	 */
	private static long sprayedEast(Set<Particle> before, MobBase zombie) {
		// Counts only new blood lying right of the zombie's centre pixel.
		return added(before, BLOOD).stream().filter(p -> p.x > zombie.getCenterPixelX(true)).count();
	}

	/**
	 * Runs frames until one makes a particle of the kind and returns it.
	 */
	private static Particle awaitNew(Predicate<Particle> kind) throws SlickException {
		for(int i = 0; i < 300; i++) {
			Set<Particle> before = snapshot();
			game.frame();
			List<Particle> made = added(before, kind);
			if(!made.isEmpty())
				return made.get(0);
		}
		// fail throws, so this never returns null.
		return fail("no new particle in 300 frames");
	}

	/**
	 * Draws only the rings on a cleared screen and looks for yellow within 6 map pixels of a point.
	 */
	private static boolean ringDrawnNear(float x, float y) {
		Graphics g = Game.getGraphics();
		MapModule map = StateBase.getMapModule();
		int scale = ScaleControl.getScale(), size = 12 * scale;
		// The cleared screen holds nothing but what the projectile module draws, so any yellow
		// found is a ring.
		g.clear();
		g.scale(scale, scale);
		StateBase.getProjectileModule().render();
		g.resetTransform();
		ByteBuffer pixels = ByteBuffer.allocateDirect(size * size * 4);
		// The map offset moves map pixels to screen positions, and the scale turns them into
		// window pixels, giving a 12 by 12 map-pixel square centred on the point.
		g.getArea((int) ((x - 6 + map.getMapX()) * scale), (int) ((y - 6 + map.getMapY()) * scale), size, size, pixels);
		for(int i = 0; i < size * size; i++) {
			int r = pixels.get(i * 4) & 0xFF, green = pixels.get(i * 4 + 1) & 0xFF, b = pixels.get(i * 4 + 2) & 0xFF;
			// Yellow here is red above 120, green above 60 and blue under half the red.
			if(r > 120 && green > 60 && b < r / 2)
				return true;
		}
		return false;
	}

	private static Color tilePixel(int tileX, int tileY) {
		MapModule map = StateBase.getMapModule();
		int scale = ScaleControl.getScale();
		// The centre of the tile in map pixels, shifted by the map offset and scaled to window
		// pixels.
		return Game.getGraphics().getPixel((int) ((tileX * map.getTileWidth() + map.getTileWidth() / 2 + map.getMapX()) * scale),
				(int) ((tileY * map.getTileHeight() + map.getTileHeight() / 2 + map.getMapY()) * scale));
	}

	private static float brightness(Color c) {
		// Zero only for a black pixel.
		return c.r + c.g + c.b;
	}
}
