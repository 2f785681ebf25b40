/*
 * Stores the table total and, if a document is present, shows 0/total on its title label and sets
 * its right panel maximum.
 */
package app.loader;

final class TableTotalTask implements Runnable {

    private final ImageSaveProgress state;
    private final int total;

    TableTotalTask(ImageSaveProgress progress, int total) {
        state = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        // Only the total is set here; the saved count is not touched.
        state.total = total;
        if (state.document != null) {
            if (state.document.getTitleLabel() != null) {
                state.document.getTitleLabel().setText("Táblázatok letöltése: 0/" + state.total);
            }
            if (state.document.getRightPanel() != null) {
                state.document.getRightPanel().setMaximum(total);
            }
        }
    }
}
