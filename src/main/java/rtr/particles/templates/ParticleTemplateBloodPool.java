/*
 * Saveable liquid preset, set by load from the constructor: the blood preset's flow, alpha, fade
 * and duration values without any angle, velocity, friction or toss settings.
 */
package rtr.particles.templates;

public class ParticleTemplateBloodPool extends ParticleTemplateBase
{
    public ParticleTemplateBloodPool()
    {
        load();
    }

    @Override
    public void load()
    {
        canSave = true;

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

        behaviorLiquid = true;
    }
}
