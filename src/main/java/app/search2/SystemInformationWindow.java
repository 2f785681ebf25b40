/*
 * Internal frame that shows the program version, update status, JVM memory figures, runtime and
 * operating system details and two folder paths, by filling the placeholders of an HTML template.
 * refresh rebuilds the page from current values. Depending on its target argument, openLinkInMode
 * runs garbage collection, records a used-memory snapshot in memoryHistory, or starts an update
 * check in the background. Open-folder links in the page are handled by SystemInfoPanel.
 */
package app.search2;

import app.license.AppState;
import app.license.UiResources;
import app.util.AppConfig;
import app.util.OpenMode;
import base.Link;
import enter.AppStart;
import enter.Updater;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class SystemInformationWindow extends ResultFrame
{
    private static String PAGE_NAME = "SystemInformation";
    private static final String PAGE_FILE =
            AppState.isFlagE() ? "SystemInformationBaseTShooter.html" :
                                 "SystemInformationBase.html";
    /**
     * Used-memory snapshots, in the order openLinkInMode target 2 recorded them.
     */
    private List   memoryHistory = new LinkedList();
    /**
     * Used memory measured by the latest buildPageHtml; a snapshot records this value, not a fresh
     * reading.
     */
    private Long   usedMemory    = null;
    /**
     * Icon of the open-folder links, from the templates' image folder like the other windows' row icons.
     */
    private static final String openFolderIcon =
            SystemInformationWindow.class.getClassLoader().getResource(
                    UiResources.getTemplatesRoot() + "/images/open_folder.png").toString();

    /**
     * Replaces the inherited resultView with a SystemInfoPanel that uses this window as both owner
     * and link listener, then renders once at construction.
     */
    public SystemInformationWindow()
    {
        super(PAGE_FILE, false);
        resultView = new SystemInfoPanel(this, this);
        resultView.setScrollPane(scrollPane);
        scrollPane.setViewportView(resultView);
        this.title = "Rendszer információk";
        this.setTitle(this.title);
        setName("SystemInformation");
        AppStart.getSession().getDesktop().getTaskBar().addFrameButton(getTitle(), this);
        refresh();
    }

    /**
     * Lists each snapshot with locale grouping and, from the second one on, the signed difference
     * to the previous one; with no snapshots a fixed no-data text is returned. Example with US
     * grouping: 1000, 1500, 1200 gives 1,000 bytes, 1,500 bytes (+500 bytes), 1,200 bytes (-300
     * bytes), each ended by <br/>.
     */
    private String formatMemoryHistory()
    {
        StringBuilder s = new StringBuilder();
        s.append("");
        Iterator i = memoryHistory.iterator();
        long current;
        Long last = null;

        if (!i.hasNext())
        {
            return "nincs adat";
        }

        for (; i.hasNext(); last = new Long(current))
        {
            s.append(NumberFormat.getInstance().
                     format(current = ((Long) i.next()).longValue())).
                    append(" bytes");

            if (last != null)
            {
                s.append(" (").append(current > last.longValue() ? "+" :
                                      "-").append(NumberFormat.getInstance().
                        format(Math.abs(current - last.longValue()))).
                        append(" bytes").append(")");
            }

            s.append("<br/>");
        }

        return s.toString();
    }

    public final void refresh()
    {
        resultView.setHtml(buildPageHtml());
    }

    @Override
    protected final String buildPageHtml()
    {
        String s = html;
        String updateStatus = "Ön már a legújabb verziót használja.";

        // The default text says the latest version is in use. A pending update shows either a
        // notice that it takes effect at the next start or a link to search for the update.
        if (Updater.isUpdatePending())
        {
            updateStatus = Updater.isUpdateOnRestart() ? "A frissítés a Jogkódex következő indításakor lép érvényre." : "<a class=\"DOCUMENT_LINK\" href=\"http://documents/3\">Programfrissítés keresése</a>";
        }

        s = s.replace("-*APP_VERSION*-",
                      String.valueOf(AppConfig.majorVersion) + "." + AppConfig.minorVersion + "."
                      + AppConfig.buildNumber + " (" + AppConfig.buildDate + ")" + AppConfig.versionSuffix).
                replace("-*CLIENT_UPDATE*-", updateStatus).
                replace("-*MAX_MEMORY*-",
                        NumberFormat.getInstance().format(
                                Runtime.getRuntime().maxMemory())).
                replace("-*TOTAL_MEMORY*-",
                        NumberFormat.getInstance().format(
                                Runtime.getRuntime().totalMemory()));
        // Used memory is total minus free heap and is kept in the field for snapshots; free memory
        // is then reported against the maximum heap. Example: max 1000, total 400 and free 100
        // give used 300 and free 700.
        s = s.replace("-*USED_MEMORY*-",
                      NumberFormat.getInstance().format(usedMemory =
                new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
        s = s.replace("-*FREE_MEMORY*-",
                      NumberFormat.getInstance().format(
                              Runtime.getRuntime().maxMemory() -
                              usedMemory.longValue()));

        return s.replace("-*JAVA_VERSION*-", AppConfig.javaRuntimeInfo).
                replace("-*OS_NAME*-", AppConfig.osName).
                replace("-*OS_VERSION*-", AppConfig.osVersion).
                replace("-*OS_PLATFORM*-", AppConfig.osArch).
                replace("-*OS_LOCALE*-", Locale.getDefault().getCountry()).
                replace("-*PATH_APP*-", openFolderLink(AppStart.getPaths().getPath(
                0))).
                replace("-*PATH_DB*-", openFolderLink(AppStart.getPaths().getPath(
                18))).
                replace("-*SAVED_USED_MEMORY_LIST*-", formatMemoryHistory());
    }

    @Override
    public final void openLink(int mode)
    {
    }

    /**
     * Target 1 requests garbage collection and target 2 records the last shown used memory; both
     * then redraw at once. Target 3 leaves redrawing to SystemInfoRefresher, which redraws only
     * after its update check. Any other target just redraws.
     */
    @Override
    public final void openLinkInMode(int target, int dummy, Link dummy2,
                                     OpenMode mode)
    {
        switch (target)
        {
        case 2:
            memoryHistory.add((Object) usedMemory);
            break;

        case 1:
            System.gc();
            break;

        case 3:
            (new Thread(new SystemInfoRefresher(this))).start();
            break;

        default:
        }

        if (target != 3)
        {
            this.refresh();
        }
    }

    /**
     * Every row counts as valid here.
     */
    @Override
    public final boolean isValidRow(int row)
    {
        return true;
    }

    private String openFolderLink(String path)
    {
        return path + "&nbsp;" +
                "<a href=\"http://" +
                "openfolder" + "/" + path + "\">" +
                "<img height=\"12\" width=\"12\" src=\"" + openFolderIcon + "\" border=\"0\"/></a>";
    }


}
