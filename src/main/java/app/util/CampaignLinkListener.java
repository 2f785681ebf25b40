/*
 * Handles activated hyperlinks for a campaign view. A link whose host is campaign_close switches
 * the panel into save mode. Any other link goes to BaseInternalFrame.handleCampaignLink with a
 * campaign and the project's open-in-new-window setting.
 */
package app.util;

import enter.AppStart;

import app.search2.BaseInternalFrame;
import base.Campaign;
import jComponents.SaveHintPane;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class CampaignLinkListener implements HyperlinkListener {
	
	private Campaign context;
	
	private BaseInternalFrame presenter;
	
	private SaveHintPane panel;
	
	CampaignLinkListener(Campaign context, BaseInternalFrame presenter, SaveHintPane panel) {
		this.context = context;
		this.presenter = presenter;
		this.panel = panel;
	}
	
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt) {
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// The host is compared case-insensitively, so CAMPAIGN_CLOSE matches as well.
			if ("campaign_close".equalsIgnoreCase(evt.getURL().getHost())) {
				// The explicit context campaign wins over the presenter's; save mode starts only
				// when that campaign reports no trailing space.
				boolean local = context != null ? context.hasTrailingSpace() : 
					presenter.getCampaign().hasTrailingSpace();
				if (!local) {
					panel.enterSaveMode();
				}
			}
			else {
				// The campaign passed is the context if set, else the presenter's campaign, or
				// null when there is no presenter.
				BaseInternalFrame.handleCampaignLink(
						presenter, 
						context != null ? context :
							presenter != null ? presenter.getCampaign() : null, 
						AppStart.getSession().getSession().getProject().isOpenInNewWindow());
			}
		}
	}
	
}
