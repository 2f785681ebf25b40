/*
 * Runnable whose only work is to refresh the given dialog's list.
 */
package app.form.values;

final class ReloadRunnable implements Runnable {
    private ClientDataDialog frame;
    ReloadRunnable(ClientDataDialog f) {
        frame = f;
    }
    @Override
    public final void run() {
        frame.refreshList();
    }
}
