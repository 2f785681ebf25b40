/*
 * A SwingWorker that runs compute() in the background and reports progress through published
 * integers. process turns these integers into a ProgressDialog on the event thread.
 * publishProgress sends a positive step, setTotal sends the negated total, and perform sends 0 to
 * close the dialog. done disposes the dialog and clears the field, so any later process call
 * builds a new one.
 */
package app.util;

import app.ProgressCallback;
import java.util.List;
import javax.swing.SwingWorker;
import briteNor.ProgressDialog;

/**
 * SwingWorker, amely a publikalt ertekek alapjan progress dialogust mutat.
 */
public abstract class ProgressWorker extends SwingWorker implements ProgressCallback {

    private String title;
    private Object result;
    private ProgressDialog dialog = null;

    protected ProgressWorker() {
    }

    /**
     * @param title a progress dialogus cime
     */
    protected ProgressWorker(String title) {
        this.title = title;
    }

    public final void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setName(title);
        }
    }

    /**
     * This runs on the worker thread through doInBackground, and its Void result becomes the
     * worker's result.
     */
    protected abstract Void compute();

    /**
     * 0: dialogus bezarasa, pozitiv: aktualis progress, negativ: osszes lepes.
     *
     * @param chunks
     */
    @Override
    protected void process(List chunks) {
        // One call may receive several batched values; they are applied in publish order.
        for (Object o : chunks) {
            int progress = (Integer) o;
            // A 0 closes the dialog but keeps the reference, so a later positive value reuses the
            // same dialog.
            if (progress == 0) {
                if (dialog != null) {
                    dialog.close();
                }
            } else if (progress > 0) {
                // The dialog is created lazily on the first progress or total value.
                if (dialog == null) {
                    dialog = new ProgressDialog(title, false, false, this);
                    dialog.setBase(0);
                }
                dialog.setProgress(progress);
                dialog.setVisible(true);
            } else {
                // setTotal(5) publishes -5, which arrives here and sets the total to 5.
                // setTotal(0) publishes 0 and closes the dialog instead.
                if (dialog == null) {
                    dialog = new ProgressDialog(title, false, false, this);
                    dialog.setProgress(0);
                    dialog.setBase(0);
                }
                dialog.setTotal(-progress);
                if (!dialog.isVisible()) {
                    dialog.setVisible(true);
                }
            }
        }
    }

    /**
     * SwingWorker calls this on the event thread after doInBackground finishes.
     */
    protected void done() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * A dialogus bezarasat kezdemenyezi.
     */
    @Override
    public final void perform() {
        // Closing goes through publish so that the dialog is touched only on the event thread, in
        // order with the progress values.
        publish(0);
    }

    // -----------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////
    //// aux

    public void onStart() {
    }

    /**
     * Progress jelzes.
     *
     * @param chunk aktualis lepes
     */
    public final void publishProgress(int chunk) {
        publish(chunk);
    }

    /**
     * @param total osszes lepes
     */
    public final void setTotal(int total) {
        publish(-total);
    }

    /**
     * Ha van dialog, bezarja
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.close();
        }
    }

    private Object getResult() {
        return result;
    }

    private void setResult(Object result) {
        this.result = result;
    }

    @Override
    protected Object doInBackground() {
        return compute();
    }
}
