package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens one of the program's windows through the main window; the window is named by one of the
 * codes below. The event itself is ignored.
 */
final class OpenWindowListener implements ActionListener {

    static final int SEARCH = 1;
    static final int ADVANCED_SEARCH = 2;
    static final int LAW_SEARCH = 3;
    static final int DECISION_SEARCH = 4;
    static final int CONTENT_TREE = 5;
    static final int CHANGE_MONITOR = 6;
    static final int RECENT_DOCUMENTS = 7;
    static final int OFFLINE_DOCUMENTS = 8;
    static final int SYSTEM_INFORMATION = 9;
    static final int SETTINGS = 10;
    static final int OFFLINE_SETTINGS = 11;
    static final int SAVED_FORMS = 12;
    static final int UPDATE_LOG = 13;
    static final int CLOSE_ALL = 14;
    static final int OPEN_FILE = 15;
    static final int ENTRY_DIALOG = 16;
    static final int FULLTEXT_SEARCH = 17;
    static final int CHANGE_PASSWORD = 18;

    private MainWindow owner;
    private int window;

    OpenWindowListener(MainWindow controller, int window) {
        this.owner = controller;
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openWindow(window);
    }
}
