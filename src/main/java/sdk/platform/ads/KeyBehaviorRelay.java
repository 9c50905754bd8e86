package sdk.platform.ads;

// The key-behaviour relay of app.lifecycle.LifecycleRelay under this package's name.
public class KeyBehaviorRelay extends app.lifecycle.LifecycleRelay {
}
