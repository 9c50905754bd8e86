package app.lifecycle;

import ad.mediation.base.AdManager;

/**
 * The ad manager under the name that the lifecycle service hands the app's lifecycle on to.
 */
public class AdController extends AdManager {
}
