package app.form;

import app.config.SqliteSettingsStore;
import app.license.UiResources;
import app.login.BasicSession;
import enter.AppStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The session the form window reads its colours and settings from, as AppStart makes it, on a
 * settings folder of its own, with the session's look and feel and its colours installed.
 */
public final class FormSession {

    private FormSession() {
    }

    public static synchronized BasicSession start() throws Exception {
        if (AppStart.getSession() instanceof BasicSession) {
            return (BasicSession) AppStart.getSession();
        }
        File folder = Files.createTempDirectory("settings").toFile();
        AppStart.getPaths().setPath(18, folder.getAbsolutePath() + File.separator);
        BasicSession session = new BasicSession();
        session.setSession(new SqliteSettingsStore());
        Field field = AppStart.class.getDeclaredField("session");
        field.setAccessible(true);
        field.set(null, session);
        UiResources.installLookAndFeel(session.getSession().getProject().getLookAndFeelClass());
        return session;
    }

    /** What the user does in a dialog, on the event thread. */
    public interface Answer {
        void answer(Dialog dialog) throws Exception;
    }

    /**
     * Waits (in the background, up to 20 s) for a shown dialog whose title holds titlePart and
     * answers it on the event thread. Call it before the action that opens the dialog.
     */
    public static void whenDialog(final String titlePart, final Answer answer) {
        Thread watcher = new Thread() {
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (final Window window : Window.getWindows()) {
                        if (window instanceof Dialog && window.isShowing()
                                && String.valueOf(((Dialog) window).getTitle()).contains(titlePart)) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    try {
                                        answer.answer((Dialog) window);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        window.dispose();
                                    }
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    /** The first component of the given kind under root, or the first button with the given text. */
    public static Component find(Container root, Class kind, String text) {
        for (Component c : root.getComponents()) {
            if (kind.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, kind, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
