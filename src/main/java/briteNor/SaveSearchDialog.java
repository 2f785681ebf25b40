package briteNor;

import enter.AppStart;

import jComponents.TooltipRadioButton;

import app.util.AppUtils;

import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog that asks for a name and a save mode. The outcome is kept in the static fields
 * result and savedName, so callers read it through getResult and getSavedName after the dialog
 * closes, and every instance shares it.
 */
public final class SaveSearchDialog extends JDialog {

    //konstansok az eredmény meghatározásához
    private static int resultNone = 0;
    private static int resultList = 1;
    private static int resultCriteria = 2;

    //a mentés módja (lista vagy feltétel) ide kerül, innentől kezdve tárolva van globalisan
    static int result;

    //dialogusban lekérdezésnek megadott név tárolása globalisan
    static String savedName;

    //rajta levő komponensek
    private JButton saveButton = new JButton();
    private JButton cancelButton = new JButton();
    JRadioButton listRadio = new TooltipRadioButton("Találati lista mentése");
    private JRadioButton criteriaRadio = new TooltipRadioButton("Keresési feltétel mentése");
    JTextField nameField = new JTextField();
    private JLabel nameLabel = new JLabel("Nevezze meg a keresést:");

    //ez mondja hogy kell-e a lekérdezés feltétel mentési lehetősége vagy csak a lista
    private boolean allowCriteria;


    public SaveSearchDialog(boolean _allowCriteria){
        super(AppStart.getSession().getDesktop(), true);

        allowCriteria = _allowCriteria;
        setTitle("Keresési találatok mentési módja");
        // initComponents later sets the size to 270x170 but keeps this top-left corner, so the
        // centring is worked out for 220x167.
        setBounds(AppUtils.centerRect(AppStart.getSession().getDesktop().getBounds(), 220, 167));
        this.initComponents();

        // Reset after the components are built, so closing by Cancel, Escape or the window leaves
        // resultNone. savedName is not reset and still holds the last accepted name, so check
        // getResult first.
        result = resultNone;
    }

    public static int getResult() {
        return result;
    }

    public static String getSavedName() {
        return savedName;
    }

    private void initComponents() {
        this.setResizable(false);

        //button csoport létrehozása
        ButtonGroup saveButtons = new ButtonGroup();
        saveButtons.add(criteriaRadio);
        saveButtons.add(listRadio);

        //tooltipek beállítása

        listRadio.setToolTipText("<html>Az itt látható dokumentumok listájának mentése.<br>Ebben az esetben a keresés későbbi megnyitása ugyanezt<br>a listát fogja adni - újabb adatbázisból történő lekérdezés<br>nélkül.</html>");
        criteriaRadio.setToolTipText("<html>Keresési feltételek mentése. Ebben az esetben a<br>keresés későbbi megnyitása újabb lekérdezést indít az<br>adatbázison.</html>");

        //feliratok=szövegek betöltése a gombokra és radiobutton
        saveButton.setText("Mentés");
        cancelButton.setText("Mégsem");
        // The list option starts selected, so when criteria saving is disabled the only enabled
        // choice is already chosen.
        listRadio.setSelected(true);

        //panel komponenseinek kirakása
        setLayout(null);
        setBounds(getX(), getY(), 270, 170);
        listRadio.setBounds(25, 9, 250, 24);
        criteriaRadio.setBounds(25, 34, 230, 24);
        nameLabel.setBounds(28, 64, 250, 14);
        nameField.setBounds(28, 80, 209, 24);
        saveButton.setBounds(28, 111, 90, 23);
        cancelButton.setBounds(146, 111, 90, 23);

        //ha nem engedélyezett a feltétel mentés, akkor letiltja azt
        if (!allowCriteria) {
            criteriaRadio.setEnabled(false);
        }

        //UI komponensek rápakolása a panelre
        add(listRadio);
        add(criteriaRadio);
        add(nameLabel);
        add(nameField);
        add(saveButton);
        add(cancelButton);

        //listenerek implemntalási
        SaveListener saveListener= new SaveListener(this);
        saveButton.addActionListener(saveListener);
        // Enter in the name field runs the same validation as the Save button.
        nameField.addActionListener(saveListener);
        cancelButton.addActionListener(new CancelListener(this));

        //bevezet escape-re Cancel működést
        EscapeKeyAction escape = new EscapeKeyAction(this);
        KeyStroke keyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false );
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus.
        this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ESCAPE" );
        this.getRootPane().getActionMap().put( "ESCAPE", escape );
    }


    /**
     * Validates the name and closes the dialog. On an error the dialog stays open and result is
     * unchanged. Only a text of length zero counts as empty, so a name of spaces passes.
     */
    void validateAndSave() {

        if (nameField.getText().length() == 0) {
            AppUtils. showError(SaveSearchDialog.this, "Üresen hagyta a keresési találat megnevezése mezőt.\nTöltse ki, hogy a későbbiekben könnyedén megtalálhassa\na keresett találati listáját!");
            return;
        }

        // A name the data manager already holds is rejected, so saved names stay unique.
        if (AppStart.getSession().getLibraryTree().hasSavedSearch(nameField.getText())) {
            AppUtils. showError(SaveSearchDialog.this, "A megadott név már létezik!");
            return;
        }

        savedName = nameField.getText();

        if (listRadio.isSelected()) {
            result = resultList;
        } else {
            result = resultCriteria;
        }

        dispose();


    }
}
