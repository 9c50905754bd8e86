package app.ad.manager;

/** The cutout helper of one device brand: asks the system feature of the brand. */
public class FeatureNotchHelper extends NotchHelper {
    public FeatureNotchHelper() {
        super(new SystemFeatureChecker());
    }
}
