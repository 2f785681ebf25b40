/*
 * Filters the owner dialog's results by the name field's text, read when the queued task runs
 * rather than at the edit.
 */
package app.form.values;

final class SearchFieldRunnable implements Runnable {

    private SearchFieldChangeListener listener;

    SearchFieldRunnable(SearchFieldChangeListener listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.owner.filterResults(listener.owner.nameField.getText());
    }
}
