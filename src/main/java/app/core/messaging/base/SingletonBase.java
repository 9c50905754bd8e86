/*
 * Caches instances in a static map keyed by subclass, and creation happens under the class-wide
 * lock taken by the synchronized getInstance.
 */
package app.core.messaging.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one shared instance per subclass, created on first request through its no-argument
 * constructor.
 */
public abstract class SingletonBase {
    public static synchronized <E extends SingletonBase> SingletonBase getInstance(
            Class<E> clazz) {
        SingletonBase instance = null;
        if (InstanceMap.getInstances().containsKey(clazz)) {
            instance = InstanceMap.getInstances().get(clazz);
        } else {
            try {
                // This needs an accessible no-argument constructor. On failure the trace is
                // printed, null is returned and nothing is cached, so a later call tries again.
                instance = clazz.newInstance();
                InstanceMap.getInstances().put(clazz, instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static final class InstanceMap {
        /**
         * The HashMap has no lock of its own, and only getInstance holds one while using it.
         */
        public static Map<Class<? extends SingletonBase>, SingletonBase>
                instances = new HashMap<Class<? extends SingletonBase>, SingletonBase>();

        public static Map<Class<? extends SingletonBase>, SingletonBase> getInstances() {
            return instances;
        }

    }
}
