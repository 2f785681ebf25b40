/*
 * List panel that acts only on links whose host is openfolder, opening the id as a directory with
 * the owner window passed along; a null or empty host or id is ignored.
 */
package app.search2;

import app.util.AppUtils;
import jComponents.LinkActionListener;

final class SystemInfoPanel extends ListPanel
{
    private SystemInformationWindow owner;

    public SystemInfoPanel(SystemInformationWindow owner, LinkActionListener listener)
    {
        super(owner, listener);
        this.owner = owner;
    }

    @Override
    public final void onLinkChanged(String host, String id)
    {
        if (AppUtils.isNullOrEmpty(host) || AppUtils.isNullOrEmpty(id))
        {
            return;
        }

        // A leading slash is dropped, so the id /data becomes data.
        String path = id.startsWith("/") ? id.substring(1) : id;
        if ("openfolder".equals(host))
        {
            AppUtils.openDirectory(path, owner);
        }
    }
}
