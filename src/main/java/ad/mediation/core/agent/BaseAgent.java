package ad.mediation.core.agent;

import ad.mediation.core.base.AdSlot;

/**
 * An ad-format agent of the agent base ad.mediation.core.base.AdAgent.
 */
public abstract class BaseAgent {
    /** Drops an ad whose time ran out. */
    public abstract void cancel(AdSlot slot);
}
