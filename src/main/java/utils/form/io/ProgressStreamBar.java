/*
 * A progress bar that a ProgressInputStream updates as it reads. The wrap methods create that
 * stream and then set the maximum from the stream's available count or a given size, using 50000
 * when that is 0.
 */
package utils.form.io;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

/**
 * Folyamatjelző, amely egy bemeneti folyam olvasását követi.
 */

public final class ProgressStreamBar extends JProgressBar {

    /**
     * Wrapped streams created minus those finalized.
     */
    static int openStreams = 0;

    int bytesRead = 0;

    int totalBytes = 0;

    public ProgressStreamBar() {

        super();

        this.setBounds(0, 0, 100, 15);
    }

    private InputStream wrapStream(InputStream in) {

        ProgressInputStream pin = new ProgressInputStream(this, in);

        try {

            // Read after the wrapper's constructor has already set the value to 0.
            this.totalBytes = in.available();

        } catch (IOException e) {

            this.totalBytes = 0;
        }

        this.setMinimum(0);
        if (this.totalBytes == 0) this.totalBytes = 50000;
        this.setMaximum(this.totalBytes);

        return pin;
    }

    private InputStream wrapStreamWithSize(InputStream in, int value) {

        ProgressInputStream pin = new ProgressInputStream(this, in);
        this.totalBytes = value;
        this.setMinimum(0);
        if (this.totalBytes == 0) this.totalBytes = 50000;
        this.setMaximum(this.totalBytes);

        return pin;
    }

    /*-----------------------------------------------------------------------
     *	Az érték beállítása; ha eléri a maximumot, azt másfélszeresére növeli.
     *----------------------------------------------------------------------*/
    void updateProgress(int value) {

        // Example: maximum 50000 and value 50000 raise the maximum to 75000 before the value is
        // set, so the bar never shows full while bytes keep arriving.
        if (value >= this.getMaximum()) this.setMaximum((int) (this.getMaximum() * 1.5));
        this.setValue(value);
    }
}
