/*
 * Receives progress updates from ProgressSupport.fireProgress, with one method for each kind of
 * update.
 */
package jComponents;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
    void reset();

    void setMaximum(int maximum);

    void step();

    void stepBy(int steps);
}
