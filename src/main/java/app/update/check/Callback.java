/*
 * Declares one no-argument void method, so any matching lambda or method reference implements it.
 */
package app.update.check;

public interface Callback {
    void onEvent();
}
