package hu.beltelix.hvgorac;

import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.assertKodexWindows;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.frame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.onEdt;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.showFrame;
import static hu.beltelix.hvgorac.DarkFlatLookAndFeelTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

/** The flat (default) and kodex look-and-feels install, and the program switches between the three. */
public class LookAndFeelSwitchTest {

  @After
  public void tearDown() throws Exception {
    onEdt(() -> {
      if (frame != null) frame.dispose();
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    });
  }

  @Test
  public void flatAndKodexInstallAndShowAFrame() throws Exception {
    onEdt(() -> {
      UIManager.setLookAndFeel(new hu.beltelix.hvgorac.flat.KodexLookAndFeel());
      assertKodexWindows("hu.beltelix.hvgorac.flat", showFrame());
      frame.dispose();
      UIManager.setLookAndFeel(new hu.beltelix.hvgorac.kodex.KodexLookAndFeel());
      assertKodexWindows("hu.beltelix.hvgorac.kodex", showFrame());
    });
  }

  @Test
  public void switchingReplacesTheComponentUisAndThePopupLayer() throws Exception {
    PopupFactory original = PopupFactory.getSharedInstance();
    onEdt(() -> {
      switchTo(hu.beltelix.hvgorac.flat.KodexLookAndFeel.class.getName());
      showFrame();
      JButton button = (JButton) ((JPanel) frame.getContentPane().getComponent(0)).getComponent(0);
      switchTo(hu.beltelix.hvgorac.kodex.KodexLookAndFeel.class.getName());
      SwingUtilities.updateComponentTreeUI(frame);
      assertEquals(hu.beltelix.hvgorac.kodex.KodexButtonUI.class, button.getUI().getClass());
      // flat's translucent popup layer comes off before kodex puts on its own
      assertSame(original, ((hu.beltelix.hvgorac.kodex.TranslucentPopupFactory) PopupFactory.getSharedInstance()).getDelegate());
      switchTo(hu.beltelix.hvgorac.flat.KodexLookAndFeel.class.getName());
      SwingUtilities.updateComponentTreeUI(frame);
      assertEquals(hu.beltelix.hvgorac.flat.KodexButtonUI.class, button.getUI().getClass());
      assertSame(original, ((hu.beltelix.hvgorac.flat.TranslucentPopupFactory) PopupFactory.getSharedInstance()).getDelegate());
    });
  }
}
