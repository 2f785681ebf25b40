/*
 * Builds the undecorated login window: a background image, a progress bar and a form panel with
 * name and password fields, a remember checkbox and login, proxy, exit and forget buttons, all
 * placed by fixed bounds with no layout manager. Package classes that read its package-private
 * fields move the window, react to Enter and refresh the login button text, and change the
 * progress bar, form visibility and button states. Progress and visibility tasks go through
 * ProgressSupport.runOnEdtOrNow, and button-state tasks go through SwingUtilities.invokeLater.
 * display or displayWithCredentials stores the saved credentials that Enter in the name field
 * compares against.
 */
package app.search2;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;

import app.license.AppState;
import app.license.UiResources;
import app.login.MainWindow;
import app.util.AppUtils;
import hu.beltelix.hvgorac.flat.KodexLookAndFeel;
import hu.beltelix.hvgorac.kodex.Transparency;
import hu.beltelix.hvgorac.kodex.template.theme.LoginTheme;
import jComponents.PlaceholderLabel;
import jComponents.ProgressSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public final class LoginFrame extends JFrame {
   /**
    * Loaded once for the class; configureWindow sizes the window from its width and height, and
    * BackgroundPanel paints it.
    */
   protected static final Image backgroundImage = UiResources.getImage("loginBackground.png");
   private static final Color promptColor = UiResources.getColor("loginPrompt");
   /**
    * Placed at (213,235) on the frame, 200x15; its value, maximum and text are changed through the
    * progress task classes.
    */
   JProgressBar progressBar = new JProgressBar();
   /**
    * Holds all form controls with a null layout, so their bounds are relative to the panel's own
    * origin at (213,90).
    */
   JPanel formPanel = new JPanel();
   private JCheckBox rememberCheckBox = new JCheckBox("Emlékezz rám.");
   JTextField nameField = new JTextField();
   JPasswordField passwordField = new JPasswordField();
   JButton loginButton = new JButton();
   JButton proxyButton = new JButton("Proxy");
   JButton exitButton = new JButton("Kilépés");
   private JButton forgetButton = new JButton();
   private JLabel forgetLabel = new JLabel("Felejts el!");
   /**
    * Receives quit() from both the exit button and the window-close listener.
    */
   MainWindow controller;
   private static int DRAG_AREA_HEIGHT = 64;
   /**
    * Shared drag state: DragStartListener sets it, DragMotionListener reads and clears it; both
    * points are in screen coordinates.
    */
   boolean dragging = false;
   Point dragStartPoint = new Point(0, 0);
   Point windowStartLocation = new Point(0, 0);
   /**
    * Values last passed to fillFields. UserNameKeyListener compares the current field contents
    * against them on Enter, so they are null until display or displayWithCredentials has run.
    */
   String savedUserName;
   String savedPassword;



   /**
    * The outline is the union of a rounded rectangle, two circle chords and a thin rectangle in
    * the progress bar's row (y 235, height 15). WIND_NON_ZERO makes overlapping parts count as
    * inside.
    */
   private static Shape createWindowShape() {
      GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
      p.append(new RoundRectangle2D.Double(41.0D, 13.0D, 399.0D, 213.0D, 20.0D, 20.0D), false);
      p.append(new Arc2D.Double(1.0D, 30.0D, 107.0D, 107.0D, 100.0D, 160.0D, Arc2D.CHORD), false);
      p.append(new Arc2D.Double(70.0D, 2.0D, 120.0D, 120.0D, 50.0D, 80.0D, Arc2D.CHORD), false);
      p.append(new Rectangle(215, 235, 192, 15), false);
      return p;
   }

   /**
    * configureWindow must run before initComponents, because BackgroundPanel copies the frame size
    * set there; bShowForm sets the form panel's initial visibility.
    */
   public LoginFrame(MainWindow controller, boolean bShowForm) {
       this.controller = controller;
       this.setVisible(false);
       this.configureWindow();
       this.configureTransparency();
       this.initProgressBar();
       this.initComponents(bShowForm);
       this.addListeners();
   }

   private void configureWindow() {
      this.setTitle("Jogkódex");
      this.setUndecorated(true);
      this.setResizable(false);
      // Quitting is handled by WindowCloseListener.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The window size comes from the background image; Image.getWidth and getHeight return -1
      // while the image is not yet loaded.
      this.setBounds(AppUtils.centerInDimension(Toolkit.getDefaultToolkit().getScreenSize(), backgroundImage.getWidth(this), backgroundImage.getHeight(this)));
      // With no layout manager, every child needs explicit bounds, as initProgressBar and
      // initComponents set.
      this.setLayout((LayoutManager)null);
      Container lObjContentPane = this.getContentPane();
      ((JPanel)lObjContentPane).setDoubleBuffered(false);
      ((JPanel)lObjContentPane).setBackground(new Color(0, 0, 0, 1));
      ((JPanel)lObjContentPane).setOpaque(false);
      UiResources.installUiDefaults(this);
      this.setIconImage(UiResources.getImage("hvg-orac.png"));
   }

   private void initProgressBar() {
      // Picks the login theme class that matches the installed look and feel among the three Kodex
      // variants; under any other look and feel no themeClass property is set.
      if(UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.kodex.KodexLookAndFeel) {
         this.progressBar.putClientProperty("themeClass", LoginTheme.class);
      } else if(UIManager.getLookAndFeel() instanceof KodexLookAndFeel) {
         this.progressBar.putClientProperty("themeClass", hu.beltelix.hvgorac.flat.template.theme.LoginTheme.class);
      } else if(UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.darkflat.KodexLookAndFeel) {
         this.progressBar.putClientProperty("themeClass", hu.beltelix.hvgorac.darkflat.template.theme.LoginTheme.class);
      }

      // Frame coordinates, sharing the form panel's x of 213.
      this.progressBar.setBounds(213, 235, 200, 15);
      this.add(this.progressBar, (Object)null);
   }

   private void initComponents(boolean bShowForm) {
      // The background goes on the root pane rather than the content pane, and takes the frame
      // size it has at this moment.
      this.getRootPane().add(new BackgroundPanel(this));
      Color lObjColor = UiResources.getColor("loginButtonBorder");
      // When UiResources supplies no button border colour, the proxy and exit buttons get an empty
      // border instead of a line border.
      if(lObjColor == null) {
         this.proxyButton.setBorder(BorderFactory.createEmptyBorder());
         this.exitButton.setBorder(BorderFactory.createEmptyBorder());
      } else {
         this.proxyButton.setBorder(BorderFactory.createLineBorder(lObjColor));
         this.exitButton.setBorder(BorderFactory.createLineBorder(lObjColor));
      }

      this.loginButton.setBorder(BorderFactory.createEmptyBorder());
      this.forgetButton.setBorder(BorderFactory.createEmptyBorder());
      this.nameField.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.passwordField.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      // Bounds are relative to formPanel. The name field spans y 0–26, the password 35–61 and the
      // checkbox starts at 65. The button row at y 100 spans x 0–200 (login 0–84, proxy 88–142,
      // exit 146–200), the same width as the fields.
      this.exitButton.setBounds(146, 100, 54, 21);
      this.proxyButton.setBounds(88, 100, 54, 21);
      this.loginButton.setBounds(0, 100, 84, 21);
      this.rememberCheckBox.setBounds(0, 65, 120, 25);
      this.nameField.setBounds(0, 0, 200, 26);
      this.passwordField.setBounds(0, 35, 200, 26);
      this.forgetButton.setBounds(185, 70, 15, 15);
      this.forgetLabel.setBounds(128, 67, 55, 21);
      Font lObjFont = new Font("Dialog", Font.PLAIN, 12);
      this.loginButton.setFont(lObjFont);
      this.proxyButton.setFont(lObjFont);
      this.exitButton.setFont(lObjFont);
      this.rememberCheckBox.setFont(lObjFont);
      this.nameField.setFont(lObjFont);
      this.passwordField.setFont(lObjFont);
      this.rememberCheckBox.setForeground(Color.WHITE);
      this.forgetButton.setFont(lObjFont);
      this.forgetLabel.setFont(lObjFont);
      this.forgetLabel.setForeground(UiResources.getColor("loginForgetText"));
      this.forgetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.rememberCheckBox.setOpaque(false);
      this.loginButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.proxyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.exitButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.forgetButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.forgetButton.setIcon(UiResources.getIcon("forgetpwd.png"));
      this.forgetButton.setRolloverEnabled(true);
      this.forgetButton.setRolloverIcon(UiResources.getIcon("forgetpwd_hover.png"));
      this.forgetButton.setSelectedIcon(UiResources.getIcon("forgetpwd_selected.png"));
      this.forgetButton.setPressedIcon(UiResources.getIcon("forgetpwd_selected.png"));
      this.forgetButton.setOpaque(false);
      this.nameField.setBackground(UiResources.getColor("loginTextFieldBackground"));
      this.passwordField.setBackground(UiResources.getColor("loginTextFieldBackground"));
      this.setFocusabilityToCheckBox();
      // The login button starts disabled; setLoginEnabled or setAllButtonsEnabled can turn it on
      // later.
      this.loginButton.setEnabled(false);
      Color lObjButtonColor = UiResources.getColor("mainButtonBackground");
      // A colour missing from UiResources (null) leaves the look and feel's default background.
      if(lObjButtonColor != null) {
         this.loginButton.setBackground(lObjButtonColor);
      }

      lObjButtonColor = UiResources.getColor("loginButtonBackground");
      if(lObjButtonColor != null) {
         this.proxyButton.setBackground(lObjButtonColor);
         this.exitButton.setBackground(lObjButtonColor);
      }

      PlaceholderLabel qNamePlaceholder = new PlaceholderLabel("Felhasználónév", this.nameField);
      qNamePlaceholder.setForeground(promptColor);
      PlaceholderLabel qPasswordPlaceholder = new PlaceholderLabel("Jelszó", this.passwordField);
      qPasswordPlaceholder.setForeground(promptColor);
      // When bShowForm is false the whole form starts hidden; setFormVisible can change this
      // later.
      this.formPanel.setVisible(bShowForm);
      this.formPanel.setLayout((LayoutManager)null);
      this.formPanel.add(this.loginButton, (Object)null);
      this.formPanel.add(this.rememberCheckBox, (Object)null);
      this.formPanel.add(this.exitButton, (Object)null);
      this.formPanel.add(this.proxyButton, (Object)null);
      this.formPanel.add(this.forgetLabel, (Object)null);
      this.formPanel.add(this.forgetButton, (Object)null);
      this.formPanel.add(this.nameField, (Object)null);
      this.formPanel.add(this.passwordField, (Object)null);
      this.formPanel.setOpaque(false);
      // The panel is 300x300, larger than the 200x121 area the controls occupy.
      this.formPanel.setBounds(213, 90, 300, 300);
      this.add(this.formPanel);
   }

   private void configureTransparency() {
      boolean lbTransparencySupported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);
      GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT);
      boolean lbPerPixelTransparentSupported = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);
      // Transparency or shaping is applied only under look and feels other than the flat and
      // darkflat KodexLookAndFeel; under those two the window is left as it is.
      if(!(UIManager.getLookAndFeel() instanceof KodexLookAndFeel) && !(UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.darkflat.KodexLookAndFeel)) {
         // If uniform window translucency is supported, or shaped windows are not, the window is
         // made non-opaque and no shape is set. The custom shape is used only when translucency is
         // missing but shaping is available.
         if(lbTransparencySupported || !lbPerPixelTransparentSupported) {
            Transparency.setWindowOpaque(this, false);
            return;
         }

         Shape shape = createWindowShape();

         try {
            setShape(shape);
         } catch (Exception ignored) {
            // the window keeps its rectangular shape
         }
      }

   }

   private void setFocusabilityToCheckBox() {
      this.rememberCheckBox.setFocusPainted(true);
   }

   private void setLoginText() {
      this.loginButton.setText("Belépés");
   }

   /**
    * Called after display and after key releases in the name and password fields. It changes only
    * the login button's text, never its enabled state. With both fields empty it calls resetForm;
    * otherwise it sets the "Belépés" text. Typing one character into an empty name field switches
    * to "Belépés", and deleting it switches back.
    */
   final void updateButtonState() {
      boolean lbPasswordEmpty = this.passwordField.getPassword().length == 0;
      boolean lbUserNameEmpty = AppUtils.isNullOrEmpty(this.nameField.getText());
      if(lbUserNameEmpty && lbPasswordEmpty) {
         this.resetForm();
      } else {
         this.setLoginText();
      }

   }

   /**
    * The exit button and window close both lead to controller.quit(); the login, proxy and forget
    * buttons get their listeners from callers through the add*Listener methods.
    */
   private void addListeners() {
      this.nameField.addKeyListener(new UserNameKeyListener(this));
      this.passwordField.addKeyListener(new PasswordKeyListener(this));
      this.rememberCheckBox.addKeyListener(new RememberKeyListener(this));
      this.addWindowListener(new WindowCloseListener(this));
      this.exitButton.addActionListener(new CancelActionListener(this));
      this.addMouseListener(new DragStartListener(this));
      this.addMouseMotionListener(new DragMotionListener(this));
   }

   /**
    * Because the remember box is cleared here, emptying both fields also drops the remember
    * choice.
    */
   private void resetForm() {
      this.loginButton.setText(AppState.getServerSettings().getEmptyFormButtonText());
      this.rememberCheckBox.setSelected(false);
   }

   /**
    * ResetProgressTask sets the value to 0 and then calls setProgressText(null), which schedules a
    * second task that hides the text.
    */
   public final void resetProgress() {
      ProgressSupport.runOnEdtOrNow(new ResetProgressTask(this));
   }

   
   /**
    * Static: acts on AppState's server settings, not on this frame.
    */
   public static void disconnectSession() {
       AppState.getServerSettings().deactivate();
	}

   /**
    * Increments past this maximum leave the bar at the maximum, because the bar's model keeps its
    * value within range.
    */
   public final void setProgressMaximum(int iProgressMaximum) {
      ProgressSupport.runOnEdtOrNow(new ProgressMaximumTask(this, iProgressMaximum));
   }

   public final void incrementProgress() {
      ProgressSupport.runOnEdtOrNow(new ProgressIncrementTask(this));
   }

   public final void setProgressText(String text) {
      ProgressSupport.runOnEdtOrNow(new ProgressTextTask(this, text));
   }

   /**
    * Saved credentials become empty strings, so pressing Enter in the name field while both fields
    * are still empty counts as a match and clicks login.
    */
   public final void display() {
      this.fillFields("", "", false);
      this.setVisible(true);
      this.updateButtonState();
   }
   
   /**
    * Enter in the name field then clicks login only while both fields still hold exactly these
    * values; otherwise it moves focus to the password field.
    */
   public final void displayWithCredentials(String username, String password, boolean rememberMe) {
      this.fillFields(username, password, rememberMe);
      this.setVisible(true);
      this.updateButtonState();
   }

   private void fillFields(String userName, String password, boolean rememberMe) {
      this.savedUserName = userName;
      this.savedPassword = password;
      this.nameField.setText(userName);
      this.passwordField.setText(password);
      this.rememberCheckBox.setSelected(rememberMe);
   }

   /**
    * Builds a new String from the field's char array on each call.
    */
   public final String getPassword() {
      return new String(this.passwordField.getPassword());
   }

   public final String getUserName() {
      return this.nameField.getText();
   }

   public final boolean isRememberSelected() {
      return this.rememberCheckBox.isSelected();
   }

   /**
    * Always queued with invokeLater, even when called on the event thread, so the change takes
    * effect after events already queued; synchronized covers only the queuing call, not the later
    * run.
    */
   public final synchronized void setLoginEnabled(boolean bVal) {
      SwingUtilities.invokeLater(new LoginButtonEnableTask(this, bVal));
   }

   /**
    * Queues one task that sets the login, proxy and exit buttons together.
    */
   public final synchronized void setAllButtonsEnabled(boolean bVal) {
      SwingUtilities.invokeLater(new AllButtonsEnableTask(this, bVal));
   }

   public final void addLoginListener(ActionListener lsnr) {
      this.loginButton.addActionListener(lsnr);
   }

   public final void addProxyListener(ActionListener lsnr) {
      this.proxyButton.addActionListener(lsnr);
   }

   public final void addForgetListener(ActionListener lsnr) {
      this.forgetButton.addActionListener(lsnr);
   }

   
   /**
    * Shows or hides the whole form panel, with every button and field in it.
    */
   public final void setFormVisible(boolean bVal) {
      ProgressSupport.runOnEdtOrNow(new FormVisibilityTask(this, bVal));
   }
}
