package app.core.platform.base.config;

import java.util.HashMap;

// Slot of an optional module that takes page events; empty unless a module fills it.
public abstract class PageEventListener {
    public static PageEventListener listener;

    public abstract void dispatch(String event, HashMap params);
}
