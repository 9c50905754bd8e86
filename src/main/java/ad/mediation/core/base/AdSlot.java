package ad.mediation.core.base;

/**
 * The ad record as the agents see it: ad.mediation.base.AdInfo implements it.
 */
public interface AdSlot {
    String getSlotKey();

    String getSlotLabel();

    void logError(String tag, String message);

    AdSlot getSlotMsg();
}
