package briteNor;

import base.GridPadding;

import enter.AppStart;

import app.util.AppUtils;

import app.license.UiResources;

import app.registry.ProductEntry;
import app.registry.ProductRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.print.HorizBagLayout;

/**
 * Modal dialog with one row per product from the license manager. A row is a checkbox, a name and
 * a key field. Saving needs at least one checked row, and every checked row needs a matching key.
 */
public final class DlgOfflineRegistration extends JDialog {

    private static final long serialVersionUID = 1L;
    public final static Color highlightColor = new Color(249, 223, 121, 150);  //Narancssárgás háttér
    public final static Color borderColor = new Color(137, 32, 52);   //sötétpiros vonalak

    /**
     * Y offset for the next row. Each row's initComponents advances it, and loadRegistrations uses
     * it as the list height.
     */
    int nextY = 0;
    private JPanel contentPanel = new JPanel(new GridPadding(5, 3, 1));
    private JLabel infoLabel = new JLabel("<html>A &nbsp;regisztráláshoz kattintson az Ön által előfizetett kiadvány nevére, majd adja meg annak regisztrációs kódját!</html>");
    private JScrollPane scrollPane = new JScrollPane();

    JList elementList = new JList();
    private JPanel buttonPanel = new JPanel();
    private JButton saveButton = new JButton("Mentés");  //Save
    private JButton cancelButton = new JButton("Mégsem"); //Cancel


//-----------------------------------------------------------------------------
    public DlgOfflineRegistration() {
        super(AppStart.getSession().getDesktop(), true);

        try {

            setTitle("Regisztráció");
            setBounds(AppUtils.centerRect(AppStart.getSession().getDesktop().getBounds(), 365, 350));
            this.setResizable(false);

            infoLabel.setHorizontalAlignment(SwingConstants.LEADING);

            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.getVerticalScrollBar().setUnitIncrement(5);
            scrollPane.setPreferredSize(new Dimension(357, 235));
            elementList.setOpaque(false);

            this.getContentPane().add(contentPanel);
            contentPanel.add(infoLabel);
            contentPanel.add(scrollPane);
            buttonPanel.add(saveButton);
            buttonPanel.add(cancelButton);

            contentPanel.add(buttonPanel, new HorizBagLayout(5));

            // Rows are added as child components of the JList, not through a list model.
            // validateAndSave finds them among those children.
            scrollPane.getViewport().add(elementList, null);

            saveButton.addActionListener(new RegistrationFirstListener(this));
            cancelButton.addActionListener(new RegistrationSecondListener(this));

            RegistrationEscapeAction escape = new RegistrationEscapeAction(this);
            KeyStroke keyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false );

            this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ESCAPE" );
            this.getRootPane().getActionMap().put( "ESCAPE", escape );

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        loadRegistrations();

    }
//-----------------------------------------------------------------------------


    //-----------------------------------------------------------------------------
    private void initComponents() {

        infoLabel.setHorizontalAlignment(SwingConstants.LEADING);

        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.getVerticalScrollBar().setUnitIncrement(5);
        scrollPane.setPreferredSize(new Dimension(357, 235));
        elementList.setOpaque(false);

        this.getContentPane().add(contentPanel);
        contentPanel.add(infoLabel);
        contentPanel.add(scrollPane);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);

        contentPanel.add(buttonPanel, new HorizBagLayout(5));

        scrollPane.getViewport().add(elementList, null);

        saveButton.addActionListener(new RegistrationFirstListener(this));
        cancelButton.addActionListener(new RegistrationSecondListener(this));

        RegistrationEscapeAction escape = new RegistrationEscapeAction(this);
        KeyStroke keyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false );
        this.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ESCAPE" );
        this.getRootPane().getActionMap().put( "ESCAPE", escape );

    }

//------------------------------------------------------------------------------

    void validateAndSave() {

        int selectedItems = 0;

        try {

            for (int i = 0; i < elementList.getComponentCount(); i++) {

                Component at;

                // Only children whose name has the row prefix are treated as rows. Other children
                // are skipped.
                if (((at = elementList.getComponent(i)).getName()) != null && at.getName().startsWith("jcRegistrationListElement")) {

                    DlgOfflineRegistration.jcRegistrationListElement prod = (DlgOfflineRegistration.jcRegistrationListElement) at;

                    // The first checked row with a non-matching key stops the save. Its field gets
                    // focus and an orange background until the next validateKey repaints it.
                    if (prod.checkBox.isSelected() && !prod.valid) {

                        AppUtils.showError(this, "A megadott regisztrációs kulcs hibás!");
                        prod.keyField.requestFocus();
                        prod.keyField.setBackground(Color.orange);
                        prod.keyField.selectAll();
                        return;

                    } else if (prod.checkBox.isSelected()) {
                        selectedItems++;
                    }
                }
            }

            if (selectedItems == 0) {
                AppUtils.showError(this, "A sikeres regisztrációhoz legalább egy kiadvány kiválasztása szükséges.");
                return;
            }

            // Only a true return clears the registration requirement, refreshes data and closes
            // the dialog. False leaves the dialog open without a message.
            if (AppStart.getSession().getAccessRights().saveTreeFile()) {

                ProductRegistry.markUnlocked(false);
                AppStart.getSession().getSession().refresh();
                this.dispose();
            }

        } catch (Exception e) {
            // Any exception shows the error and keeps the dialog open.
            AppUtils.showError(this, "Hiba történt a regisztrációs modul futása közben. A megadott regisztrációs adatok mentése sikertelen.");
            e.printStackTrace();
        }

    }

//--------------------------------------------------------------------------------------------------------------------

    void closeDialog() {
        this.dispose();
    }

//---------------------------------------------------------------------------------------------------------------------




    private void loadRegistrations(){

        // Entries are reloaded from the license manager every time the dialog is built. Rows and
        // validateKey both read this shared registry.
        ProductRegistry.setEntries(AppStart.getSession().getAccessRights().readProductInfo());

        // ha üresen tér vissza, akkor a regisztrációs ablak nem történhet meg -> dispose
        if (ProductRegistry.getEntries() == null){
            this.dispose();
            return;
        }

        for (Enumeration e = ProductRegistry.getEntries().elements(); e.hasMoreElements();) {
            ProductEntry entry = (ProductEntry) e.nextElement();
            // Each row is keyed by its product id. The entry timestamp is passed as the stored
            // key, and it is shown only for entries that are already selected.
            elementList.add(new DlgOfflineRegistration.jcRegistrationListElement(this, entry.getName(), entry.getProductId().shortValue(), entry.getTimestamp().longValue(), entry.isSelected()));
        }

        // Height is the sum of the row steps. For example, three rows of height 20 stepping by 19
        // give 57.
        elementList.setPreferredSize(new Dimension(300, nextY));
    }

    public class jcRegistrationListElement extends JComponent {
        private static final long serialVersionUID = 1L;

        JButton labelButton = new JButton();
        JCheckBox checkBox = new JCheckBox();
        JTextField keyField = new JTextField();

        private Border border = BorderFactory.createLineBorder(DlgOfflineRegistration.borderColor, 1);

        private short key;
        private short rowHeight;

        boolean valid = false;

        private boolean dirty = false;

        private String title;
        private DlgOfflineRegistration owner;


        public jcRegistrationListElement(DlgOfflineRegistration parent, String caption, short productId, long registrationKey, boolean selected){
            super();

            owner = parent;
            // validateAndSave relies on this name prefix to recognise rows.
            this.setName("jcRegistrationListElement:"+caption);
            labelButton.setText(" "+caption);
            this.key = productId;
            this.rowHeight = 20;

            this.initComponents();

            checkBox.setSelected(selected);
            keyField.setText(selected ? String.valueOf(registrationKey) : "");

            // Validates right away, so a preselected row whose stored key matches starts out
            // valid.
            validateKey();
        }

        private void initComponents() {

            labelButton.setFont(UiResources.getDialogPlainFont().deriveFont(11f));
            labelButton.setFocusable(false);
            labelButton.setEnabled(false);
            labelButton.setBorder(border);
            // Checkbox at x 0 to 20, label at 19 to 242, key field at 241 to 341. The 1-pixel
            // overlaps let neighbouring borders merge into one line.
            labelButton.setBounds(new Rectangle(19, 0, 223, rowHeight));
            labelButton.setHorizontalAlignment(SwingConstants.LEFT);

            checkBox.setFocusable(false);
            checkBox.setBackground(highlightColor);
            checkBox.setBounds(new Rectangle(0, 0, 20, rowHeight));
            checkBox.setBorder(border);
            checkBox.setBorderPainted(true);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);

            keyField.setBounds(241, 0, 100, rowHeight);
            keyField.setBorder(border);
            keyField.setHorizontalAlignment(SwingConstants.CENTER);
            keyField.setForeground(DlgOfflineRegistration.borderColor);
            keyField.setVisible(false);

            // The height of 5 is replaced by the setSize below. The row sits at the current offset
            // before the offset is advanced.
            this.setBounds(0, owner.nextY, 341, 5);

            // Rows step by rowHeight - 1, so they are at y 0, 19, 38, and so on, sharing their
            // border lines.
            owner.nextY += rowHeight-1;
            this.setPreferredSize(new Dimension(341, rowHeight));
            this.setMinimumSize(new Dimension(341, rowHeight));
            this.setMaximumSize(new Dimension(341, rowHeight));
            this.setSize(341,rowHeight);

            this.setLayout(null);

            this.add(labelButton);
            this.add(checkBox);
            this.add(keyField);

            // The label button is disabled, yet it still gets mouse presses. Toggling the checkbox
            // here fires the item listener below.
            labelButton.addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    checkBox.setSelected(!checkBox.isSelected()); // a checkBox állapotának váltása
                }
            });

            checkBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {

                    // The label is enabled and the key field shown only while the row is checked.
                    labelButton.setEnabled(checkBox.isSelected());
                    keyField.setVisible(checkBox.isSelected());

                    if (checkBox.isSelected() && !dirty) {
                        keyField.requestFocus();
                        keyField.selectAll();
                    }

                    repaint();
                    // Unchecking also revalidates, which marks the row invalid and its entry not
                    // selected.
                    validateKey();
                }
            });

            keyField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // keyReleased fires after the keystroke has changed the text, so the check
                    // sees the current value.
                    validateKey();
                }
            });
        }

        /**
         * Sets valid from the registry entry. A missing entry or a null timestamp marks the row
         * invalid and returns before the colour or the entry changes. Otherwise the row is valid
         * only when it is checked and the trimmed text equals the timestamp, for example " 1234 "
         * against 1234.
         */
        final void validateKey() {

            // key is boxed to Short, so only entries stored under Short keys are found.
            ProductEntry entry = (ProductEntry) ProductRegistry.getEntries().get(key);

            if (entry == null){
                valid = false;
                return;
            }

            if (entry.getTimestamp() == null) {
                valid = false;
                return;
            }

            String itemSerial = entry.getTimestamp().toString();

            if (checkBox.isSelected() && itemSerial.trim().equals(keyField.getText().trim())) {
                keyField.setBackground(Color.GREEN);
                valid = true;
            }
            else{
                keyField.setBackground(Color.white);
                valid = false;
            }

            // The entry's selected flag follows validity and is written back into the registry.
            entry.setSelected(valid);
            ProductRegistry.getEntries().put(key, entry);
        }

        private short getKey() {
            return key;
        }

        private void setKey(short key) {
            this.key = key;
        }
    }

    private void close() {
        this.dispose();
    }

}
