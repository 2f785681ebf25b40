/*
 * Reports how far the XSD text has been read by calling a progress callback in 20 steps. Every
 * read passes through advance, which adds the characters read and fires one callback per step
 * threshold crossed, and close fires whatever steps remain. The step size comes from the owning
 * document's xmlText, so the owner must hold the text before this reader is built.
 */
package app.form.ref;

import java.io.IOException;
import java.io.StringReader;

import app.ProgressCallback;

/**
 * A beolvasott karakterek száma alapján 20 lépésben jelzi
 * az XSD betöltésének előrehaladását.
 */

final class ProgressReader extends StringReader {
//----------------------------------------------------------------------------------------------------------------------

    private int charsRead      = 0;
    /**
     * Count of callbacks fired so far; it also sets the next threshold, charsPerStep *
     * stepsReported.
     */
    private int stepsReported = 0;

    /**
     * The text length divided by 20, with a minimum length of 1 so an empty text still gives a
     * positive step of 0.05.
     */
    private final float charsPerStep;


    private ProgressCallback progress;

    private      app.form.ref.XsdDocument owner;

//----------------------------------------------------------------------------------------------------------------------

    ProgressReader(app.form.ref.XsdDocument owner, String s, ProgressCallback progressListener) {
        super(s);

        this.owner = owner;

        this.progress = progressListener;
        // For example, a text of 1000 characters gives 50 characters per step.
        this.charsPerStep = Math.max(1, owner.xmlText.length()) / 20f;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public final int read() throws IOException {
        // The character is counted before it is read, so a call at the end of the stream is
        // counted too.
        advance(1);
        return super.read();
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public final int read(char[] buffer, int off, int len) throws IOException {
        // This local hides the field; advance adds the count actually returned by the wrapped
        // reader, not the requested len.
        int charsRead = super.read(buffer, off, len);
        advance(charsRead);
        return charsRead;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public final void close() {
        // The loop limit is worked out from stepsReported, which the loop does not change, so it
        // fires 20 - stepsReported callbacks and none once 20 or more have been reported.
        super.close();

        // a hátralévő lépéseket is jelzi
        for (int i = 0; i < 20 - stepsReported; i++) {
            progress.perform();
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    private void advance(int charsRead) {
        this.charsRead += charsRead;
        // The first read fires at once, because the first threshold is 0. With 50 characters per
        // step, reading 120 characters passes thresholds 0, 50 and 100, so three callbacks fire.
        while (this.charsRead >= charsPerStep * stepsReported) {
            progress.perform();
            stepsReported++;
        }
    }

//----------------------------------------------------------------------------------------------------------------------

}
