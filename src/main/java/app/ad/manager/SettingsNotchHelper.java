package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected settings class. */
public class SettingsNotchHelper extends NotchHelper {
    public SettingsNotchHelper() {
        super(new app.ui.display.cutout.device.BrandCutoutProbe());
    }
}
