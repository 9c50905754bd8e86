package ad.mediation.core.agent;

import ad.mediation.core.base.AdCardView;
import ad.mediation.core.base.AdSlot;

public abstract class InitAgent extends BaseAgent {
    public boolean initialized;

    public abstract void initSource(AdCardView source, EmptyMarker callback);

    @Override
    public void cancel(AdSlot slot) {
    }

    public interface EmptyMarker {
    }
}
