package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected cutout size. */
public class ActivityTracker extends EmptyMarker {
    public ActivityTracker() {
        super(new CutoutRectProvider());
    }
}
