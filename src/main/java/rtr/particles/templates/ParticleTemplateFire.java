package rtr.particles.templates;

/**
 * Sparks that spray upward and burn out within a second. Not saved, drawn on top, no liquid
 * behavior.
 */
public class ParticleTemplateFire extends ParticleTemplateBase
{
    public ParticleTemplateFire()
    {
        load();
    }

    @Override
    public void load()
    {
        canSave = false;

        top = true;
        angle = 270;
        angleVarience = 45;

        velocity = 1.0f;
        velocityVarience = 0.5f;

        friction = 0.04f;
        frictionVarience = 0.02f;

        alpha = 1.0f;
        alphaVarience = 0.1f;

        fadeOutPoint = 20;
        fadeOutPointVarience = 5;

        fadeInPoint = 2;
        fadeInPointVarience = 1;

        duration = 40;
        durationVarience = 10;

        behaviorToss = true;
    }
}
