/*
 * Configures a saveable particle preset: the constructor calls load, which assigns each base value
 * with its variance, such as a duration of 25000 varied by 500.
 */
package rtr.particles.templates;

public class ParticleTemplateBlood extends ParticleTemplateBase
{
    public ParticleTemplateBlood()
    {
        load();
    }

    @Override
    public void load()
    {
        canSave = true;

        top = true;
        angle = 270;
        angleVarience = 10;

        velocity = 2.0f;
        velocityVarience = 0.8f;

        friction = 0.15f;
        frictionVarience = 0.05f;

        flowResistance = 20;
        flowResistanceVarience = 5;

        alpha = 0.9f;
        alphaVarience = 0.1f;

        fadeOutPoint = 100;
        fadeOutPointVarience = 30;

        fadeInPoint = 10;
        fadeInPointVarience = 5;

        duration = 25000;
        durationVarience = 500;

        // Toss and liquid behaviors are both enabled here, while the pool preset sets only the
        // liquid flag.
        behaviorToss = true;
        behaviorLiquid = true;
    }
}
