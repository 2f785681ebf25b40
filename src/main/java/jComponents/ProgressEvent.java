/*
 * A progress event object whose source is kept by EventObject.
 */
package jComponents;

import java.util.EventObject;

public final class ProgressEvent extends EventObject {
    private ProgressSupport progress;

    private ProgressEvent(ProgressSupport support, Object source) {
        super(source);
    }
}
