/*
 * Puts one byte array and one string on the clipboard under two flavors. Flavor 0, a Serializable
 * class flavor, returns the bytes; flavor 1, plain text, returns the string. Any other flavor
 * throws UnsupportedFlavorException.
 */
package utils.form.io;

import app.form.catalog.TemplateCatalog;
import app.util.AppUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * Vágólapra tehető adat: bináris és szöveges formában.
 */

public final class SerializedTransferable implements Transferable {

    /**
     * 0: szerializált objektum
     * 1: szöveg
     */

    private static final DataFlavor[] flavors = new DataFlavor[2];

    private final Serializable serialData;

    private String textData;

    public SerializedTransferable(byte[] serialData, String value) {

        super();

        this.serialData = serialData;
        this.textData = value;

        try {

            // The flavors array is static and rebuilt by every constructor call, so all instances
            // share one table. A ClassNotFoundException is shown in an error dialog.
            flavors[0] =
                    new DataFlavor(Serializable.class, "Serialized Object");
            flavors[1] =
                    new DataFlavor("text/plain; class=java.lang.String");

        } catch (ClassNotFoundException cfnex) {

            AppUtils.showError(
                    TemplateCatalog.getParentFrame(),
                    "<html><b>Hiba történt a vágólap megnyitása közben.</b><br><br>További részletek:<br><i>"
                    + cfnex.toString() + "</i></html>");
        }
    }

    /**
     * Offers an empty string as the text form.
     */
    private SerializedTransferable(byte[] serialData) {

        this(serialData, "");
    }

    @Override
    public final Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {

        if (isDataFlavorSupported(flavor)) {

            // DataFlavor.equals matches on MIME type and representation class, so a request for
            // plain text with a String class gets the text.
            if (flavor.equals(flavors[0])) {

                return this.serialData;

            } else {

                return this.textData;
            }

        } else {

            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {

        // Returns a copy, so callers cannot change the shared table.
        return flavors.clone();
    }

    @Override
    public final boolean isDataFlavorSupported(final DataFlavor flavor) {

        for (int i = 0; i < flavors.length; i++) {

            if (flavor.equals(flavors[i])) return true;
        }

        return false;
    }
}
