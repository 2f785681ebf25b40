/*
 * Blanks the title label of the progress state's document, skipping the update when the document
 * or label is null.
 */
package app.loader;

final class TableLabelClearTask implements Runnable {

    private final ImageSaveProgress state;

    TableLabelClearTask(ImageSaveProgress progress) {
        state = progress;
    }

    @Override
    public final void run() {
        if (state.document != null && state.document.getTitleLabel() != null) {
            state.document.getTitleLabel().setText("");
        }
    }
}
