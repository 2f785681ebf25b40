package hu.beltelix.hvgorac;

import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.assertKodexWindows;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.frame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.onEdt;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.showFrame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.startSession;
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.license.UiResources;
import briteNor.ProgressDialog;
import enter.AppStart;

/**
 * The program installs the look and feel its settings name (flat by default) through UiResources,
 * and the settings window's switch (UiResources.refreshLook) installs each of the three and
 * restyles the open windows.
 */
public class LookAndFeelSwitchTest {

  @BeforeClass
  public static void session() throws Exception {
    startSession();
  }

  @After
  public void tearDown() throws Exception {
    onEdt(() -> {
      if (frame != null) frame.dispose();
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    });
  }

  @Test
  public void theStartInstallsFlatFromTheSettings() throws Exception {
    UiResources.installLookAndFeel(AppStart.getSession().getSession().getProject().getLookAndFeelClass());
    assertEquals(hu.beltelix.hvgorac.flat.KodexLookAndFeel.class, UIManager.getLookAndFeel().getClass());
    assertEquals("Templates_flat", UiResources.getTemplatesRoot());
    onEdt(() -> assertKodexWindows("hu.beltelix.hvgorac.flat", showFrame()));
  }

  @Test
  public void theSettingsSwitchInstallsEachAndRestylesTheOpenWindows() throws Exception {
    onEdt(() -> showFrame());
    JButton button = (JButton) ((JPanel) frame.getContentPane().getComponent(0)).getComponent(0);
    for (String lafPackage : new String[] { "hu.beltelix.hvgorac.kodex", "hu.beltelix.hvgorac.darkflat",
        "hu.beltelix.hvgorac.flat" }) {
      UiResources.refreshLook(lafPackage + ".KodexLookAndFeel");
      assertEquals(lafPackage + ".KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
      // the open windows take the new look one component an event, behind a progress dialog
      for (int i = 0; i < 200 && progressShown(); i++) {
        Thread.sleep(20);
      }
      onEdt(() -> {
        assertEquals(lafPackage + ".KodexButtonUI", button.getUI().getClass().getName());
        frame.paint(new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        assertKodexWindows(lafPackage, frame.getContentPane().getComponent(0) instanceof JPanel
            ? DarkFlatLookAndFeelTest.internalFrame() : null);
      });
    }
  }

  private static boolean progressShown() throws Exception {
    boolean[] shown = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows()) {
        shown[0] |= window instanceof ProgressDialog && window.isDisplayable();
      }
    });
    return shown[0];
  }
}
