package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected flag method. */
public class FlagNotchHelper extends NotchHelper {
    public FlagNotchHelper() {
        super(new SystemPropertyReader());
    }
}
