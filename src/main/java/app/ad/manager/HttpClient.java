package app.ad.manager;

/** The cutout helper of one device brand: asks the system feature of the brand. */
public class HttpClient extends EmptyMarker {
    public HttpClient() {
        super(new SystemFeatureChecker());
    }
}
