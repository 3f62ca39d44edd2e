/*
 * Builds a hostile zombie mob by filling inherited fields. It rolls a random gender, rolls its hit
 * points, and asks the mob module for a matching sprite. It attaches a light with radius 2 and
 * intensity 8, half the hero's values. It then picks a random skin color from its own three-entry
 * list and hair from the same 23 colors the hero uses, and sets fixed colors for layers 2 to 4.
 */
package rtr.mobs;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rtr.lighting.Light;
import rtr.particles.ParticleModule;
import rtr.utilities.Utilities;

public class MobZombie extends MobBase {

	public MobZombie (final int id, final int x, final int y) throws SlickException {
		
		super(id, x, y);
		
		
		
		mobType = MobType.ZOMBIE;
		
		mobGroup = MobGroup.HOSTILE;
		
		// Each roll of 0 or 1 picks a gender; mobGender must be set before the sprite request
		// below.
		switch(Utilities.randomInt(2)) {
		
			case 0:
				
				mobGender = MobGender.MALE;
				
				break;
				
			case 1:
				
				mobGender = MobGender.FEMALE;
				
				break;
		
		}
		
		// Adding one keeps a roll of 0 from giving zero hit points: a roll of 0 gives 1, and a
		// roll of 4 gives 5. The current value then starts equal to the max.
		hitPointsMax = Utilities.randomInt(5)+1;
		hitPoints = hitPointsMax;
		
		
		randomWanderChance = 25;
		// Half the hero's base aggro distance of 8.
		baseAggroDistance = 4;

		
		bloodType = ParticleModule.ParticleSet.BLOOD_RED;
		
		
		// The sprite is chosen from mobType and the gender rolled above, so those lines must run
		// first.
		sprite = mob.createMobSpriteSheet(mobType, mobGender);
		
		
		lightRadius = 2;
		lightIntensity = 8;
		light = new Light(tileX, tileY, lightRadius, lightIntensity);
		
		
		
		// Create possible hair and skin colors.
		ArrayList<Color> hairColors = new ArrayList<Color>();
		ArrayList<Color> skinColors = new ArrayList<Color>();
		
		
		// Add skin colors.
		skinColors.add(new Color(0xFF00A000));
		skinColors.add(new Color(0xFF006C00));
		skinColors.add(new Color(0xFF004100));
		
		// Randomly choose a skin color.
		int randomSkin = Utilities.randomInt(skinColors.size());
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
		colorLayers[2] = new Color(0xFF860804);
		colorLayers[3] = new Color(0xFF767000);
		// Zombies also fill layer 4, which the hero leaves unset.
		colorLayers[4] = new Color(0xFF000000);
		
		
		
	}
	
}
