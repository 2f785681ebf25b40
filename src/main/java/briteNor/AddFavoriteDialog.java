package briteNor;

import enter.AppStart;

import app.database.FavoritesTree;
import app.util.AppUtils;
import base.DocumentRecord;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog that puts documents into a folder of the Favourites, optionally into a new
 * subfolder named in the dialog. Without documents it only creates the new folder.
 */
public final class AddFavoriteDialog extends JDialog {

    //a felveendő dokumentumok (DocumentRecord)
    private Vector documents = new Vector();

    //a Kedvencek könyvtárai, a lista sorrendjében
    private Vector folders;

    private JComboBox folderCombo = new JComboBox();
    private JTextField newFolderField = new JTextField();
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Mégse");

    public AddFavoriteDialog() {
        this(new Vector());
    }

    public AddFavoriteDialog(int documentId) {
        this(idVector(documentId));
    }

    /**
     * @param documentIds the ids of the documents; ids that are not loaded are left out
     */
    public AddFavoriteDialog(Vector documentIds) {
        super(AppStart.getSession().getDesktop(), true);
        for (Iterator it = documentIds.iterator(); it.hasNext();) {
            DocumentRecord record = AppStart.getSession().getDocumentStore()
                    .getCachedDocument(((Number) it.next()).intValue());
            if (record != null) {
                documents.add(record);
            }
        }
        setTitle(documents.isEmpty() ? "Új könyvtár a Kedvencekben" : "Hozzáadás a Kedvencekhez");
        setResizable(false);
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
    }

    private static Vector idVector(int documentId) {
        Vector ids = new Vector();
        ids.add(Integer.valueOf(documentId));
        return ids;
    }

    private void initComponents() {
        folders = AppStart.getSession().getLibraryTree().getFavoriteNodes();
        for (Iterator it = folders.iterator(); it.hasNext();) {
            folderCombo.addItem(FavoritesTree.getPathText((DefaultMutableTreeNode) it.next()));
        }

        JPanel fields = new JPanel(new GridLayout(4, 1, 0, 3));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel("Könyvtár:"));
        fields.add(folderCombo);
        fields.add(new JLabel(documents.isEmpty() ? "Az új könyvtár neve:" : "Új alkönyvtár neve (nem kötelező):"));
        fields.add(newFolderField);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (save()) {
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /**
     * Puts the documents into the chosen folder, or into the new subfolder when a name is given.
     *
     * @return true when the dialog may close
     */
    final boolean save() {
        int index = folderCombo.getSelectedIndex();
        if (index < 0) {
            AppUtils.showError(this, "Nincs kiválasztott könyvtár a Kedvencekben.");
            return false;
        }
        String folderName = newFolderField.getText().trim();
        if (documents.isEmpty() && folderName.isEmpty()) {
            AppUtils.showError(this, "Üres szöveg nem adható meg!");
            return false;
        }
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) folders.get(index);
        if (!AppStart.getSession().getLibraryTree().addItems(documents, folderName, folder)) {
            // addItems tells itself when the folder already exists; a document already in the
            // folder is reported here.
            if (!documents.isEmpty()) {
                AppUtils.showError(this, "A dokumentum már szerepel a Kedvencek kiválasztott könyvtárában.");
            }
            return false;
        }
        return true;
    }
}
