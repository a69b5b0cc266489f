/*
 * Reports whether an implementer has been shut down.
 */
package app.export;

public interface Shutdownable {
    boolean isShutdown();
}
