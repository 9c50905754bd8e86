/*
 * Same single void method as Callback, yet the two types are not assignable to each other.
 */
package app.update.check;

public interface Listener {
    void onEvent();
}
