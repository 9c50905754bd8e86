package ad.overlay.support.core.config;

/** How template ads are shown: close style 0 shows the plain close icon, others the skip icon too. */
public class DisplayConfig {
    private static final DisplayConfig INSTANCE = new DisplayConfig();
    private int closeStyle;

    public static DisplayConfig getInstance() {
        return INSTANCE;
    }

    public int getCloseStyle() {
        return closeStyle;
    }
}
