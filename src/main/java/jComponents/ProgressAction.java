/*
 * The three kinds of update that ProgressSupport.fireProgress sends to progress listeners.
 */
package jComponents;

public enum ProgressAction {
    RESET_PROGRESS,
    SET_PROGRESS_MAX,
    STEP_PROGRESS;

    private ProgressAction() {
    }
}
