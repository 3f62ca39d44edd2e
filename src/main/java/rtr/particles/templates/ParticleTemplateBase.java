package rtr.particles.templates;

/**
 * The values a particle starts from. Each *Varience field is the most its value may differ, either
 * way, from the base value. Times (fade points and duration) are counted in updates: a particle
 * fades in over its first fadeInPoint updates and out over its last fadeOutPoint updates. Angles
 * are in degrees (0 east, 90 south, 270 north) and velocity in pixels per update.
 */
public abstract class ParticleTemplateBase
{
    public boolean canSave;

    /** Drawn above the mobs when true, below them otherwise. */
    public boolean top;
    public int angle;
    public int angleVarience;

    public float velocity;
    public float velocityVarience;

    /** Taken off the velocity every update while the particle is tossed. */
    public float friction;
    public float frictionVarience;

    /** Updates a liquid waits before it flows one pixel; each flow doubles the wait. */
    public int flowResistance;
    public int flowResistanceVarience;

    public float alpha;
    public float alphaVarience;

    public int fadeOutPoint;
    public int fadeOutPointVarience;

    public int fadeInPoint;
    public int fadeInPointVarience;

    public int duration;
    public int durationVarience;

    /** Moves along its angle at its velocity, slowed by friction. */
    public boolean behaviorToss;
    /** Spreads slowly, as flowResistance allows. */
    public boolean behaviorLiquid;

    public abstract void load();
}
