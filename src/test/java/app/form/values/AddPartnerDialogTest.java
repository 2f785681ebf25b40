package app.form.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.form.FormSession;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The partner dialog's imports: a legal representative by chamber id and a company by tax
 * number are looked up in the document server's registers (the stand-in on a loopback port) and
 * shown as the partner to create.
 */
public class AddPartnerDialogTest {

    @BeforeClass
    public static void goOnline() throws Exception {
        FormSession.online();
    }

    /** Chooses the kind of partner, types the term and searches, as the user does. */
    private static AddPartnerDialog search(final String kind, final String term) throws Exception {
        final AddPartnerDialog[] dialog = new AddPartnerDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new AddPartnerDialog(new JDialog());
                ((JButton) FormSession.find(dialog[0], JButton.class, kind)).doClick();
                dialog[0].searchField.setText(term);
                ((JButton) FormSession.find(dialog[0], JButton.class, "Keresés")).doClick();
            }
        });
        for (int i = 0; i < 200 && (dialog[0].selectedPartner == null && !dialog[0].resultInfo.getText().contains("Hiba")); i++) {
            Thread.sleep(50);
        }
        return dialog[0];
    }

    @Test
    public void legalRepresentativeIsFoundByChamberId() throws Exception {
        AddPartnerDialog dialog = search("Jogi képviselő", "36063000");
        assertNotNull(dialog.resultInfo.getText(), dialog.selectedPartner);
        assertEquals("Dr. Minta Márta ügyvéd", dialog.selectedPartner.getEntryName());
        assertTrue(dialog.resultInfo.getText().contains("Dr. Minta Márta ügyvéd"));
    }

    @Test
    public void companyIsFoundByTaxNumber() throws Exception {
        AddPartnerDialog dialog = search("Cég/Szervezet", "12345678");
        assertNotNull(dialog.resultInfo.getText(), dialog.selectedPartner);
        assertTrue(dialog.resultInfo.getText(), dialog.resultInfo.getText().contains("Minta Informatikai"));
    }
}
