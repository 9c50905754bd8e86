/*
 * Readies an ad source for the network; AdAgent.loadAdSource calls initSource only while
 * initialized is false.
 */
package ad.mediation.core.agent;

import ad.mediation.core.base.AdSource;
import ad.mediation.core.base.AdSlot;

public abstract class InitAgent extends BaseAgent {
    public boolean initialized;

    public abstract void initSource(AdSource source, Callback callback);

    @Override
    public void cancel(AdSlot slot) {
    }

    public interface Callback {
    }
}
