package app.core.analytics.device.slot;

// The id slot that device facts are stored and reported under; one default slot unless set.
public class SlotManager {
    public static Slot current = new Slot("", "");

    public static Slot currentSlot() {
        return current;
    }

    public static class Slot {
        public String key;
        public String slotId;

        public Slot(String key, String slotId) {
            this.key = key;
            this.slotId = slotId;
        }

        public String getSlotId() {
            return slotId;
        }
    }
}
