/*
 * Abstract check that decides, for each Application, whether initialization should run.
 */
package app.lifecycle;

import android.app.Application;

public abstract class AppInitGate {


    public abstract boolean shouldInit(Application application);
}
