package sdk.platform.ads;

// The key-behaviour relay of app.lifecycle.AdController under this package's name.
public class AdController extends app.lifecycle.AdController {
}
