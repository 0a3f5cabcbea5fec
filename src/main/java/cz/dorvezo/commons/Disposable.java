/*
 * Lets any Runnable serve as a Disposable: each dispose() call runs it.
 */
package cz.dorvezo.commons;

public interface Disposable {
    void dispose();

    static Disposable fromRunnable(Runnable runnable) {
        return runnable::run;
    }
}
