package hu.beltelix.hvgorac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import app.form.FormSession;
import app.license.UiResources;

import hu.beltelix.hvgorac.darkflat.KodexLookAndFeel;

/** The dark flat look and feel installs, shows a window, and is switched away from and back. */
public class DarkFlatLookAndFeelTest {

  interface EdtTask {
    void run() throws Exception;
  }

  static void onEdt(EdtTask task) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        task.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** The way the program switches: by class name, through UiResources. */
  static void switchTo(String className) throws Exception {
    UiResources.installLookAndFeel(className);
    assertEquals(className, UIManager.getLookAndFeel().getClass().getName());
  }

  static JFrame frame;
  static JInternalFrame inner;

  /** A shown frame with a few components and an internal frame, painted once; returns the latter. */
  static JInternalFrame showFrame() {
    frame = new JFrame("test");
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(new JButton("button"));
    panel.add(new JCheckBox("check", true));
    panel.add(new JTextField("text", 8));
    panel.add(new JProgressBar(0, 10));
    JDesktopPane desktop = new JDesktopPane();
    desktop.setPreferredSize(new Dimension(220, 140));
    inner = new JInternalFrame("inner", true, true, true, true);
    inner.setBounds(5, 5, 180, 100);
    inner.setVisible(true);
    desktop.add(inner);
    panel.add(desktop);
    frame.add(panel);
    frame.pack();
    frame.setVisible(true);
    frame.paint(new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
    return inner;
  }

  /** The Kodex borders of the installed look and feel are on the internal and decorated windows. */
  static void assertKodexWindows(JInternalFrame inner) {
    assertSame(UIManager.getBorder("InternalFrame.border"), inner.getBorder());
    assertEquals("hu.beltelix.hvgorac.kodex.KodexInternalFrameUI$FrameBorder", inner.getBorder().getClass().getName());
    JDialog dialog = new JDialog(frame, "dialog");
    dialog.add(new JLabel("decorated"));
    dialog.pack();
    assertSame(UIManager.getBorder("RootPane.plainDialogBorder"), dialog.getRootPane().getBorder());
    assertEquals("hu.beltelix.hvgorac.kodex.KodexRootPaneUI$FrameBorder", dialog.getRootPane().getBorder().getClass().getName());
    dialog.dispose();
  }

  /** Top left pixel of the component painted with this package's red test images as its theme. */
  static int themedCorner(JComponent c) {
    c.putClientProperty("themeClass", DarkFlatLookAndFeelTest.class);
    c.setSize(60, 24);
    BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_ARGB);
    c.paint(image.getGraphics());
    return image.getRGB(0, 0);
  }

  /** Each test on a new session, from the Metal look and feel; after it the frame of showFrame is disposed. */
  static final class Session extends ExternalResource {
    @Override
    protected void before() throws Exception {
      FormSession.restart();
      onEdt(() -> UIManager.setLookAndFeel(new MetalLookAndFeel()));
    }

    @Override
    protected void after() {
      if (frame != null) {
        SwingUtilities.invokeLater(frame::dispose);
      }
    }
  }

  @Rule
  public final Session session = new Session();

  @Test
  public void internalFrameBorderFollowsTheSelection() throws Exception {
    onEdt(() -> {
      UIManager.setLookAndFeel(new KodexLookAndFeel());
      JInternalFrame inner = showFrame();
      BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
      inner.setSelected(false);
      inner.getBorder().paintBorder(inner, image.getGraphics(), 0, 0, 60, 40);
      assertEquals(UIManager.getColor("inactiveCaptionBorder").getRGB(), image.getRGB(0, 39));
      inner.setSelected(true);
      inner.getBorder().paintBorder(inner, image.getGraphics(), 0, 0, 60, 40);
      assertEquals(UIManager.getColor("activeCaptionBorder").getRGB(), image.getRGB(0, 39));
    });
  }

  @Test
  public void switchingAwayTakesOffThePopupLayerAndBackPutsItOn() throws Exception {
    PopupFactory original = PopupFactory.getSharedInstance();
    onEdt(() -> {
      switchTo(KodexLookAndFeel.class.getName());
      showFrame();
      assertTrue(PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory);
      switchTo(MetalLookAndFeel.class.getName());
      SwingUtilities.updateComponentTreeUI(frame);
      assertSame(original, PopupFactory.getSharedInstance());
      switchTo(KodexLookAndFeel.class.getName());
      SwingUtilities.updateComponentTreeUI(frame);
      JButton button = (JButton) ((JPanel) frame.getContentPane().getComponent(0)).getComponent(0);
      assertEquals(hu.beltelix.hvgorac.darkflat.KodexButtonUI.class, button.getUI().getClass());
      assertSame(original, ((hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) PopupFactory.getSharedInstance()).getDelegate());
    });
  }

  @Test
  public void textInputsShowTheFrameOfTheirImage() throws Exception {
    onEdt(() -> {
      UIManager.setLookAndFeel(new KodexLookAndFeel());
      for (JComponent c : new JComponent[] { new JTextField("text"), new JTextArea("text"), new JPasswordField("text") }) {
        assertEquals(c.getClass().getName(), 0xFFFF0000, themedCorner(c));
      }
    });
  }
}
