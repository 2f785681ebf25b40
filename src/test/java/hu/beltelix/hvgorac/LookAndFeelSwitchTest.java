package hu.beltelix.hvgorac;

import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.assertKodexWindows;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.frame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.inner;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.onEdt;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.showFrame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.themedCorner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

import app.form.FormSession;
import app.license.UiResources;
import app.search2.SampleSession;
import briteNor.ProgressDialog;
import enter.AppStart;

/**
 * The program installs the look and feel its settings name (flat by default) through UiResources,
 * and the switch of the settings window and of the View menu (UiResources.refreshLook) installs
 * each of the three, restyles the open windows and keeps the choice in the settings.
 */
public class LookAndFeelSwitchTest {

  @Rule
  public final DarkFlatLookAndFeelTest.Session session = new DarkFlatLookAndFeelTest.Session();

  @Test
  public void theStartInstallsFlatFromTheSettings() throws Exception {
    UiResources.installLookAndFeel(AppStart.getSession().getSession().getProject().getLookAndFeelClass());
    assertEquals(hu.beltelix.hvgorac.flat.KodexLookAndFeel.class, UIManager.getLookAndFeel().getClass());
    assertEquals("Templates_flat", UiResources.getTemplatesRoot());
    // the bundled default font family is registered
    assertTrue(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
        .contains(UiResources.getDefaultFontFamily()));
    onEdt(() -> assertKodexWindows(showFrame()));
  }

  @Test
  public void theSettingsSwitchInstallsEachAndRestylesTheOpenWindows() throws Exception {
    onEdt(() -> showFrame());
    JButton button = (JButton) ((JPanel) frame.getContentPane().getComponent(0)).getComponent(0);
    for (String lafPackage : new String[] { "hu.beltelix.hvgorac.kodex", "hu.beltelix.hvgorac.darkflat",
        "hu.beltelix.hvgorac.flat" }) {
      UiResources.refreshLook(lafPackage + ".KodexLookAndFeel");
      assertEquals(lafPackage + ".KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
      // the document window's templates under the root of the look and feel
      assertNotNull(UiResources.getTemplatesRoot(), getClass().getResource("/" + UiResources.getTemplatesRoot() + "/DocumentReverseLinks.html"));
      // the open windows take the new look one component an event, behind a progress dialog
      for (int i = 0; i < 200 && updating(); i++) {
        Thread.sleep(20);
      }
      onEdt(() -> {
        assertEquals(lafPackage + ".KodexButtonUI", button.getUI().getClass().getName());
        frame.paint(new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        assertKodexWindows(inner);
        // a menu and a tooltip open through the look and feel's popup layer
        JPopupMenu menu = new JPopupMenu();
        menu.add("menu item");
        menu.show(button, 0, button.getHeight());
        menu.paint(new BufferedImage(menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        menu.setVisible(false);
        JToolTip tip = button.createToolTip();
        tip.setTipText("tooltip");
        Popup popup = PopupFactory.getSharedInstance().getPopup(button, tip, frame.getWidth() + 50, 10);
        assertEquals(lafPackage, popup.getClass().getPackageName());
        assertEquals("TranslucentPopup", popup.getClass().getSimpleName());
        popup.show();
        popup.hide();
      });
    }
  }

  @Test
  public void theViewMenuSwitchIsKeptInTheSettings() throws Exception {
    frame = FormSession.mainWindow();
    SampleSession.clickMenu("Nézet", "Sötét lapos megjelenés");
    for (int i = 0; i < 200 && updating(); i++) {
      Thread.sleep(20);
    }
    String darkflat = hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.class.getName();
    assertEquals(darkflat, UIManager.getLookAndFeel().getClass().getName());
    assertEquals(darkflat, AppStart.getSession().getSession().getProject().getLookAndFeelClass());
    onEdt(() -> assertEquals("hu.beltelix.hvgorac.darkflat.KodexMenuBarUI",
        frame.getJMenuBar().getUI().getClass().getName()));
  }

  @Test
  public void theArrowKeysInTheOpenPopupOfAnEmptyComboDoNothing() throws Exception {
    for (String lafPackage : new String[] { "hu.beltelix.hvgorac.darkflat", "hu.beltelix.hvgorac.flat",
        "hu.beltelix.hvgorac.kodex" }) {
      onEdt(() -> {
        UIManager.setLookAndFeel(lafPackage + ".KodexLookAndFeel");
        frame = new JFrame("combo");
        JComboBox<String> combo = new JComboBox<>();
        frame.add(combo);
        frame.pack();
        frame.setVisible(true);
        combo.setPopupVisible(true);
        for (int key : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_UP }) {
          combo.dispatchEvent(new KeyEvent(combo, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
        }
        assertEquals(-1, combo.getSelectedIndex());
        frame.dispose();
      });
    }
  }

  @Test
  public void flatTextInputsShowTheFrameOfTheirImage() throws Exception {
    onEdt(() -> {
      UIManager.setLookAndFeel(new hu.beltelix.hvgorac.flat.KodexLookAndFeel());
      for (JComponent c : new JComponent[] { new JTextArea("text"), new JTextField("text"), new JPasswordField("text") }) {
        assertEquals(c.getClass().getName(), 0xFFFF0000, themedCorner(c));
      }
    });
  }

  @Test
  public void kodexTextAreaShowsTheFrameOfItsImage() throws Exception {
    onEdt(() -> {
      UIManager.setLookAndFeel(new hu.beltelix.hvgorac.kodex.KodexLookAndFeel());
      assertEquals(0xFFFF0000, themedCorner(new JTextArea("text")));
    });
  }

  private static boolean updating() throws Exception {
    boolean[] updating = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
        updating[0] |= window instanceof ProgressDialog && ((ProgressDialog) window).getProgressBar().getValue()
            < ((ProgressDialog) window).getProgressBar().getMaximum();
      }
    });
    return updating[0];
  }
}
