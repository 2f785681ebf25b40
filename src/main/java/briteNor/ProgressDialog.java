package briteNor;

import app.ProgressCallback;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Folyamatjelző ablak egy hosszabb művelethez: a címe a művelet neve, a
 * sáv a megtett és az összes lépést mutatja.
 */
public final class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar = new JProgressBar();

    /** Bezáráskor (vagy megszakításkor) végrehajtandó művelet, lehet null. */
    private final ProgressCallback onClose;

    /**
     * Modális folyamatjelző: a setVisible(true) addig vár, amíg a munkát végző
     * szál be nem zárja.
     */
    public ProgressDialog(String title) {
        this(title, true, false, null);
    }

    public ProgressDialog(String title, boolean modal, boolean cancelable) {
        this(title, modal, cancelable, null);
    }

    /**
     * @param title a művelet neve
     * @param modal modális-e
     * @param cancelable van-e megszakítás gomb
     * @param onClose bezáráskor / megszakításkor végrehajtandó művelet
     */
    public ProgressDialog(String title, boolean modal, boolean cancelable, ProgressCallback onClose) {
        super((Frame) null, title, modal);
        this.onClose = onClose;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        progressBar.setStringPainted(true);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(progressBar, BorderLayout.CENTER);
        if (cancelable) {
            JButton cancelButton = new JButton("Megszakítás");
            cancelButton.addActionListener(e -> cancel());
            JPanel buttons = new JPanel();
            buttons.add(cancelButton);
            panel.add(buttons, BorderLayout.SOUTH);
        }
        getContentPane().add(panel);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (cancelable) {
                    cancel();
                }
            }
        });
        setSize(320, cancelable ? 130 : 90);
        setResizable(false);
        setLocationRelativeTo(null);
    }

    private void cancel() {
        if (onClose != null) {
            onClose.perform();
        } else {
            close();
        }
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /** A sáv kezdőértéke. */
    public void setBase(int base) {
        progressBar.setMinimum(base);
    }

    public void setProgress(int progress) {
        progressBar.setValue(progress);
    }

    public void setTotal(int total) {
        progressBar.setMaximum(total);
    }

    public void setTotalSteps(int total) {
        setTotal(total);
    }

    /** Egy lépéssel előbbre. */
    public void advance() {
        progressBar.setValue(progressBar.getValue() + 1);
    }

    /** A művelet végén: a sáv megtelik, az ablak bezárul. */
    public void finish() {
        progressBar.setValue(progressBar.getMaximum());
        dispose();
    }

    /** Elrejti az ablakot; újra megjeleníthető. */
    public void close() {
        setVisible(false);
    }

    /**
     * Az ablakot a komponens fölé helyezi, és ha kell, meg is jeleníti.
     */
    public void showAt(boolean show, Component anchor) {
        setLocationRelativeTo(anchor);
        if (show) {
            setVisible(true);
        }
    }
}
