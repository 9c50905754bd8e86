package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected cutout size. */
public class CutoutSizeNotchHelper extends NotchHelper {
    public CutoutSizeNotchHelper() {
        super(new CutoutRectProvider());
    }
}
