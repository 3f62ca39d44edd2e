/*
 * Builds the player-controlled mob by filling the stats and appearance fields it inherits. The
 * constructor sets a friendly male hero at level 1 with 6 hit points, hunger and energy, and a
 * 15-slot inventory. It then asks the mob module for a sprite matching its type and gender and
 * attaches a light. Last, it picks a random skin and hair color from fixed lists and fixes the
 * shirt and pants colors in colorLayers 2 and 3.
 */
package rtr.mobs;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rtr.item.ItemBase;
import rtr.lighting.Light;
import rtr.particles.ParticleModule;
import rtr.utilities.Utilities;

public class MobHero extends MobBase {

	public MobHero (final int id, final int x, final int y) throws SlickException {
		
		super(id, x, y);
		
		renderOffsetX = 0;
		renderOffsetY = 0;
		
		mobType = MobType.HERO;

		mobGroup = MobGroup.FRIENDLY;

		mobGender = MobGender.MALE;
		
		level = 1;
		
		experienceMultiplier = 50;
		
		// The max value must be assigned before the current value, because each current value
		// starts as a copy of its max. So the hero begins with full hit points, full hunger and
		// full energy.
		hitPointsMax = 6;
		hitPoints = hitPointsMax;
		
		hungerMax = 6;
		hunger = hungerMax;
		hungerDecreaseRate = 50;
		
		energyMax = 6;
		energy = energyMax;
		energyDecreaseRate = 50;
		
		// Gives 15 empty slots; every entry starts null until items are placed.
		inventory = new ItemBase[15];
		
		
		randomWanderChance = 25;
		// Twice the zombie's base aggro distance of 4.
		baseAggroDistance = 8;

		bloodType = ParticleModule.ParticleSet.BLOOD_RED;

		// mobType and mobGender are set above before this call, because the sprite is looked up
		// from both of them.
		sprite = mob.createMobSpriteSheet(mobType, mobGender);
		
		lightRadius = 4;
		lightIntensity = 16;
		// The light is created at the hero's current tileX/tileY with the radius and intensity set
		// just above.
		light = new Light(tileX, tileY, lightRadius, lightIntensity);
		
		
		
		// Create possible hair and skin colors.
		ArrayList<Color> hairColors = new ArrayList<Color>();
		ArrayList<Color> skinColors = new ArrayList<Color>();
		
		
		// Add skin colors.
		skinColors.add(new Color(0xFFE5A073));
		skinColors.add(new Color(0xFFBA6C49));
		skinColors.add(new Color(0xFF704139));
		
		// Randomly choose a skin color.
		int randomSkin = Utilities.randomInt(skinColors.size());
		// Index 0 of colorLayers holds skin, 1 holds hair, and 2 and 3 hold shirt and pants.
		colorLayers[0] = skinColors.get(randomSkin);
		
		
		// Add hair colors.
		hairColors.add(new Color(0xFF090806));
		hairColors.add(new Color(0xFF2C222B));
		hairColors.add(new Color(0xFF71635A));
		hairColors.add(new Color(0xFFB7A69E));
		hairColors.add(new Color(0xFFD6C4C2));
		hairColors.add(new Color(0xFFCABFB1));
		hairColors.add(new Color(0xFFDCD0BA));
		hairColors.add(new Color(0xFFE6CEA8));
		hairColors.add(new Color(0xFFE5C8A8));
		hairColors.add(new Color(0xFFDEBC99));
		hairColors.add(new Color(0xFFB89778));
		hairColors.add(new Color(0xFFA56B46));
		hairColors.add(new Color(0xFFB55239));
		hairColors.add(new Color(0xFF8D4A43));
		hairColors.add(new Color(0xFF91553D));
		hairColors.add(new Color(0xFF533D32));
		hairColors.add(new Color(0xFF3B3024));
		hairColors.add(new Color(0xFF554838));
		hairColors.add(new Color(0xFF4E433F));
		hairColors.add(new Color(0xFF504444));
		hairColors.add(new Color(0xFF6A4E42));
		hairColors.add(new Color(0xFFA7856A));
		hairColors.add(new Color(0xFF977961));
		
		// Randomly choose a hair color.
		int randomHair = Utilities.randomInt(hairColors.size());
		colorLayers[1] = hairColors.get(randomHair);
		
		
		
		// Shirt and Pants
		colorLayers[2] = new Color(0xFF040886);
		colorLayers[3] = new Color(0xFF007076);
		
		
		
	}
	
}
