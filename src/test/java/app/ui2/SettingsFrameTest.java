package app.ui2;

import static org.junit.Assert.assertEquals;

import app.config.SqliteSettingsStore;
import app.form.FormSession;
import app.search2.MainWindow;
import app.search2.SampleSession;
import app.ui.FontLoadState;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The settings window (Fájl / Beállítások) over the program's main window, as the menu shows it:
 * what is chosen and confirmed with OK is in the settings the next start reads.
 */
public class SettingsFrameTest {

    @Rule
    public FormSession.MainWindowRule main = new FormSession.MainWindowRule();

    @Test
    public void lineSpacingChosenIsReadByTheNextStart() throws Exception {
        FontLoadState.startFontLoading();
        final SettingsFrame[] frame = new SettingsFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new SettingsFrame();
                MainWindow.getDesktopPane().add(frame[0]);
                frame[0].show();
                frame[0].lineSpacingCombo.setSelectedItem("1,6x");
            }
        });
        FormSession.click(frame[0], "OK");

        assertEquals(LineSpacing.ONE_WHOLE_SIX, new SqliteSettingsStore().getProject().getLineSpacing());
    }

    @Test
    public void openedTwiceItIsOneWindow() throws Exception {
        FontLoadState.startFontLoading();
        SampleSession.clickMenu("Fájl", "Beállítások");
        SampleSession.clickMenu("Fájl", "Beállítások");
        int frames = SampleSession.onEdt(() -> {
            int count = 0;
            for (JInternalFrame frame : MainWindow.getDesktopPane().getAllFrames()) {
                if (frame instanceof SettingsFrame) {
                    ((SettingsFrame) frame).closeFrame();
                    count++;
                }
            }
            return count;
        });
        assertEquals(1, frames);
    }
}
