package app.ad.manager;

/** The cutout helper of one device brand: asks the brand's reflected flag method. */
public class AdController extends EmptyMarker {
    public AdController() {
        super(new SystemPropertyReader());
    }
}
