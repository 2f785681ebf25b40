package app.ui2;

import jComponents.FilterList;
import jComponents.FilterListModel;
import app.search2.BaseInternalFrame;
import app.search2.EntryDialog;
import app.util.AppUtils;
import app.util.IntStringPair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class YearPickerFrame extends BaseInternalFrame {
   private JTabbedPane tabs = new JTabbedPane();
   private JPanel yearsPanel = new JPanel();
   private JPanel intervalPanel = new JPanel();
   private JScrollPane yearScroll = new JScrollPane();
   FilterList yearList = new FilterList();
   private JLabel fromLabel = new JLabel();
   private JLabel toLabel = new JLabel();
   private JTextField fromField = new JTextField();
   private JTextField toField = new JTextField();
   JButton okButton = new JButton("OK");
   private JButton noneButton = new JButton("Egyik sem");
   private JTextField targetField;
   EntryDialog owner;
   FilterListModel model;

   private YearPickerFrame(EntryDialog owner, int x, int y, JTextField targetField) {
      super(true);
      this.setName("JMSelectFrame");
      this.getContentPane().setLayout(new BorderLayout());
      this.putClientProperty("FrmFrameBase.isPalette", Boolean.TRUE);
      this.setClosable(false);
      this.setMaximizable(false);
      this.setIconifiable(false);
      this.setResizable(false);
      this.setFrameIcon(null);
      this.setBounds(x - 200, y, 200, 300);
      this.addInternalFrameListener(new FrameClosedListener2(this));
      this.yearList.setSelectionMode(0);
      this.targetField = targetField;
      String text = this.targetField.getText();
      this.owner = owner;
      int currentYear = Integer.parseInt((new SimpleDateFormat("yyyy")).format(new Date()));
      ArrayList years = new ArrayList();

      for(int year = currentYear; year > 1944; --year) {
         years.add(new IntStringPair(year, Integer.toString(year)));
      }

      years.add(new IntStringPair(1944, "1945 előtt"));
      this.model = this.yearList.createModel(years);
      this.yearList.setModel(this.model);

      try {
         YearPickerFrame frame = this;
         this.yearsPanel.setLayout(new BorderLayout());
         frame.intervalPanel.setLayout(null);
         frame.fromLabel.setText("évtől:");
         frame.fromLabel.setBounds(new Rectangle(18, 13, 41, 17));
         frame.toLabel.setText("évig:");
         frame.toLabel.setBounds(new Rectangle(19, 39, 41, 17));
         frame.fromField.setBounds(new Rectangle(76, 13, 63, 21));
         frame.toField.setBounds(new Rectangle(75, 37, 63, 21));
         frame.fromField.addKeyListener(new FromYearKeyListener(frame));
         frame.toField.addKeyListener(new ToYearKeyListener(frame));
         frame.okButton.addActionListener(new ConfirmListener(frame));
         frame.noneButton.addActionListener(new NoneSelectedListener(frame));
         frame.addInternalFrameListener(new FrameDeactivatedListener(frame));
         frame.getContentPane().add(frame.tabs, "Center");
         frame.tabs.add(frame.yearsPanel, "Évek");
         frame.yearsPanel.add(frame.yearScroll, "Center");
         frame.yearScroll.getViewport().add(frame.yearList, (Object)null);
         frame.tabs.add(frame.intervalPanel, "Intervallum");
         frame.intervalPanel.add(frame.fromLabel, (Object)null);
         frame.intervalPanel.add(frame.toLabel, (Object)null);
         frame.intervalPanel.add(frame.fromField, (Object)null);
         frame.intervalPanel.add(frame.toField, (Object)null);
         frame.yearsPanel.add(frame.noneButton, "South");
         frame.getContentPane().add(frame.okButton, "South");
         frame.tabs.setSelectedIndex(0);
         frame.yearList.addKeyListener(new EnterKeyListener2(frame));
         if (text.contains(" - ")) {
            this.tabs.setSelectedIndex(1);
            String[] parts = text.split("-");
            this.fromField.setText(parts[0].trim());
            this.toField.setText(parts[1].trim());
         } else {
            this.tabs.setSelectedIndex(0);
            if (!"---".equals(text)) {
               ResultsUpdate.selectFromText(this.model, text);
            }
         }

      } catch (Exception e) {
         this.tabs.setSelectedIndex(0);
         this.yearList.setSelectedIndex(0);
         e.printStackTrace();
      }
   }

   private void buildLayout() {
      this.yearsPanel.setLayout(new BorderLayout());
      this.intervalPanel.setLayout(null);
      this.fromLabel.setText("évtől:");
      this.fromLabel.setBounds(new Rectangle(18, 13, 41, 17));
      this.toLabel.setText("évig:");
      this.toLabel.setBounds(new Rectangle(19, 39, 41, 17));
      this.fromField.setBounds(new Rectangle(76, 13, 63, 21));
      this.toField.setBounds(new Rectangle(75, 37, 63, 21));
      this.fromField.addKeyListener(new FromYearKeyListener(this));
      this.toField.addKeyListener(new ToYearKeyListener(this));
      this.okButton.addActionListener(new ConfirmListener(this));
      this.noneButton.addActionListener(new NoneSelectedListener(this));
      this.addInternalFrameListener(new FrameDeactivatedListener(this));
      this.getContentPane().add(this.tabs, "Center");
      this.tabs.add(this.yearsPanel, "Évek");
      this.yearsPanel.add(this.yearScroll, "Center");
      this.yearScroll.getViewport().add(this.yearList, (Object)null);
      this.tabs.add(this.intervalPanel, "Intervallum");
      this.intervalPanel.add(this.fromLabel, (Object)null);
      this.intervalPanel.add(this.toLabel, (Object)null);
      this.intervalPanel.add(this.fromField, (Object)null);
      this.intervalPanel.add(this.toField, (Object)null);
      this.yearsPanel.add(this.noneButton, "South");
      this.getContentPane().add(this.okButton, "South");
      this.tabs.setSelectedIndex(0);
      this.yearList.addKeyListener(new EnterKeyListener2(this));
   }

   final void getIconizedFrames() {
     owner.closePicker();
   }

   final void applySelection() {
      String selection = null;
      if (this.tabs.getSelectedIndex() == 0) {
         selection = ResultsUpdate.selectionText(this.model);
      } else {
         int fromYear = parseYear(this.fromField.getText());
         int toYear = parseYear(this.toField.getText());
         if (fromYear != 0 && toYear != 0) {
            selection = fromYear + " - " + toYear;
         } else {
            AppUtils.showError((Component)null, "Az év csak négyjegyű szám lehet!");
         }
      }

      if (selection != null) {
         this.targetField.setText(selection);
         this.targetField.setCaretPosition(0);
         this.owner.closePicker();
      }

   }

   private static int parseYear(String value) {
      String trimmed;
      if ((trimmed = value.trim()).length() == 4) {
         try {
            return Integer.parseInt(trimmed);
         } catch (NumberFormatException e) {
            return 0;
         }
      } else {
         return 0;
      }
   }

   final void onFromKeyTyped(KeyEvent event) {
      filterDigitKey(this.fromField, event);
   }

   final void onToKeyTyped(KeyEvent event) {
      filterDigitKey(this.toField, event);
   }

   // Lets through backspace and digits while the field holds at most four of them.
   private static void filterDigitKey(JTextField field, KeyEvent event) {
      char keyChar;
      if ((keyChar = event.getKeyChar()) != 8 && (keyChar < '0' || keyChar > '9' || field.getText().length() > 3 && field.getSelectedText() == null)) {
         event.setKeyChar('\u0000');
      }

   }

   private void focusActiveField() {
      if (this.tabs.getSelectedIndex() == 0) {
         this.yearList.grabFocus();
      } else {
         this.fromField.grabFocus();
      }

   }
}
