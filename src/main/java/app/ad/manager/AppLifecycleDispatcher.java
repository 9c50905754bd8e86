package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected settings class. */
public class AppLifecycleDispatcher extends EmptyMarker {
    public AppLifecycleDispatcher() {
        super(new app.ui.display.cutout.device.BrandCutoutProbe());
    }
}
