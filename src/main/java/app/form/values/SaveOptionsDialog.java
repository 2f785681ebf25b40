package app.form.values;

import app.form.model.XmlDocument;
import app.util.AppUtils;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog offering to add partners from a document that are not yet in the register.
 */
public final class SaveOptionsDialog extends JDialog {

  private final JButton selectAllButton = createButton("Mindet kijelöl");
  private final JButton selectNoneButton = createButton("Egyik sem");
  private final JButton saveButton = createButton("    Mentés    ");
  private final JButton closeButton = createButton("Bezárás");
  
  // objects in the dialog
  final List rows = new ArrayList();
  
  /**
   * Opens the dialog if there are any unique partners.
   * Displays nothing if all are already in the register.
   * @param doc document with partners
   */
  public static void show(XmlDocument doc) {
    PartnerMerger merger = new PartnerMerger(doc, doc.getTemplate().getItems());
    if (merger.getPartners().isEmpty()) {
      return;
    }
    else {
      List fileContent = AppStart.getSession().getSession().getPartnerList().getPartners();
      List unique = new ArrayList();
      
      // identify new partners
      for (Object el : merger.getPartners()) {
        Partner m = (Partner) el;
        // Partners already in the register are skipped; repeats within the document merge into the
        // first copy kept.
        if (PartnerList.findMatch(fileContent, m) == null) {
          Partner u = PartnerList.findMatch(unique, m);
          if (u == null) {
            unique.add(m);
            continue;
          }
          else { // fills in the details if more than one is found (merging)
            // Attributes of later matches are copied onto the first copy, so only one row appears
            // per partner.
            u.setAttributes(m.toMap());
          }
        }
      }
      
      // Rows appear in NAME_ORDER, not in document order.
      Collections.sort(unique, Partner.NAME_ORDER);
      
      // Every partner may already exist, leaving nothing to offer and no dialog.
      if (unique.size() > 0) {
        // show the dialog
        new SaveOptionsDialog(unique);
      }
    }
  }
  
  /**
   * Constructor.
   * @param fileContent Partner list.
   */
  private SaveOptionsDialog(List fileContent) {
    super(
        AppStart.getSession().getDesktop(), 
        "Ügyféladat-mentési lehetőség", true);
    setMinimumSize(new Dimension(650, 250));
    // Height allows 60 px per row, clamped to 1..6 rows. 3 partners give 360 and 10 give 540. One
    // row gives 240, which is raised to the 250 minimum, and width ends at 650.
    setSize(new Dimension(100, 180 + 60 * Math.max(1, Math.min(fileContent.size(), 6))));
    
    saveButton.setBackground(new Color(128, 255, 128));
    saveButton.setForeground(Color.BLACK);
    
    // toolbar
    JPanel toolBar = new JPanel();
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
    toolBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    toolBar.add(selectAllButton);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(selectNoneButton);
    
    // info text
    JLabel info = new JLabel("<html>Új ügyféladatot találtunk,"
        + " amelyet felvehet - saját - nyomtatványi adatbázisába!<br>"
        + "Az adat csak ezen a számítógépen lesz elérhető.</html>");
    info.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    
    // options
    JPanel options = new JPanel();
    options.setLayout(new BoxLayout(options, BoxLayout.Y_AXIS));
    options.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
    // updates the buttons when a row is toggled
    RowCheckListener rowListener = new RowCheckListener(this);
    for (Object el : fileContent) {
      options.add(Box.createVerticalStrut(2));
      Partner partner = (Partner) el;
      
      String details = partner.isPerson() 
          ? "Természetes személy"
          : (partner.isCompany()) ? "Cég / Szervezet" 
              : (partner.isLegalRepresentative()) 
                  ? "Jogi képviselő" 
                  : "";
      // "$page" is zero-based and is shown one-based, so "0" reads "1. oldal". A non-numeric value
      // throws NumberFormatException.
      String page = (String) partner.toMap().get("$page");
      if (page != null) {
        // add page number info as a second detail
        details += " / " + (Integer.parseInt(page)+1) + ". oldal";
      }
      JCheckBox partnerRow = new JCheckBox(
          String.format(
              "<html><b><font size=+1>%s</font></b> <i>(%s)</i><br>%s", 
              AppUtils.escapeHtml(partner.getEntryName()),
              details,
              AppUtils.escapeHtml(partner.getSummary())
          )
      );
      // Every row starts checked, so Save is enabled when the dialog opens.
      partnerRow.setSelected(true);
      partnerRow.setIconTextGap(10);
      partnerRow.addActionListener(rowListener);
      options.add(partnerRow);
      rows.add(new RowEntry(partner, partnerRow));
    }
    options.add(Box.createVerticalGlue());

    JScrollPane scroller = new JScrollPane(options);
    scroller.setBorder(BorderFactory.createEtchedBorder());

    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    content.add(info, BorderLayout.NORTH);
    content.add(scroller, BorderLayout.CENTER);
    
    // footer
    JPanel footer = new JPanel();
    footer.setLayout(new BoxLayout(footer, BoxLayout.X_AXIS));
    footer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    footer.add(saveButton);
    footer.add(Box.createHorizontalGlue());
    footer.add(closeButton);

    // composing the UI
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(footer, BorderLayout.SOUTH);
    
    // event handlers
    selectAllButton.addActionListener(new SelectAllListener(this));
    selectNoneButton.addActionListener(new SelectNoneListener(this));
    saveButton.addActionListener(new SaveListener(this));
    closeButton.addActionListener(new CloseListener(this));
    
    // Sets the initial state: with all rows checked, Select all starts disabled.
    updateButtons();
    
    setLocationRelativeTo(null);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // The dialog is modal, so this blocks until it is disposed and show returns only afterwards.
    setVisible(true);
  }
  
  /**
   * Sets all partner entries to be saved / not to be saved if instructed.
   * @param yes flag.
   */
  void setAllChecked(boolean yes) {
    for (Object el : rows.toArray()) {
      RowEntry row = (RowEntry) el;
      row.getCheckBox().setSelected(yes);
    }
    updateButtons();
  }
  
  /**
   * Updates the buttons to be enabled or disabled depending on
   * the check status of entries to be saved.
   */
  final void updateButtons() {
    int count = rows.size();
    int checked = 0;
    for (Object el : rows.toArray()) {
      RowEntry row = (RowEntry) el;
      if (row.getCheckBox().isSelected()) {
        checked++;
      }
    }
    selectAllButton.setEnabled(checked < count);
    selectNoneButton.setEnabled(checked > 0);
    saveButton.setEnabled(checked > 0);
  }
  
  /**
   * Stores all partners marked to be saved.
   */
  void saveSelected() {
    PartnerList partners = AppStart.getSession().getSession().getPartnerList();
    boolean wasSaved = false;
    // Partners are added one by one; the register is written once after the loop, and only if
    // something was added.
    for (Object el : rows.toArray()) {
      RowEntry row = (RowEntry) el;
      if (row.getCheckBox().isSelected()) {
        // add the partner to the register but save later in one go
        partners.add(row.getParty().getEntryType(), row.getParty().toMap());
        wasSaved = true;
      }
    }
    if (wasSaved) {
      // save the list of partners
      AppStart.getSession().getSession().savePartnerList();
    }
    // The dialog closes even when no row was checked.
    dispose();
  }
  
  /**
   * Creates a button and initializes its custom user interface
   * @param text per button
   * @return button instance
   */
  private static JButton createButton(String text) {
    JButton button = new JButton(text);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    return button;
  }
  
}
