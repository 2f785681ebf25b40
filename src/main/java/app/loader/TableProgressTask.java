/*
 * Adds delta to the table save count, then, if a document is present, shows saved/total on its
 * title label and advances its right panel by delta.
 */
package app.loader;

final class TableProgressTask implements Runnable {

    private final ImageSaveProgress state;
    private final int delta;

    TableProgressTask(ImageSaveProgress progress, int delta) {
        state = progress;
        this.delta = delta;
    }

    @Override
    public final void run() {
        // With saved 4, total 9 and delta 1, the label reads 5/9.
        state.saved += delta;
        if (state.document != null) {
            if (state.document.getTitleLabel() != null) {
                state.document.getTitleLabel().setText("Táblázatok letöltése: " + state.saved + "/" + state.total + " db");
            }
            if (state.document.getRightPanel() != null) {
                state.document.getRightPanel().advance(delta);
            }
        }
    }
}
