/*
 * Captures a document frame's placement, window state and document state, writes them as a frame
 * element, reads them back and reopens the document in a new window. Instances come either from a
 * live DocumentFrame or from fromXml. toXml and fromXml must agree on attribute names and on the
 * version code, because fromXml rejects any version below RestoreVersion.CURRENT. restore uses the
 * session's cascade setting to choose between the saved bounds and fitting the frame to the side
 * panel.
 */
package app.config;

import app.loader.YearRange;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.OpenMode;
import base.Bookmark;
import base.DocumentModel;
import base.DocumentState;
import enter.AppStart;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;

import org.jdom.Element;

public final class DocFrameRestoreData extends FrameRestoreData
{
	/**
	 * toXml writes under this name, but fromXml reads the literal "windowtype", so changing this
	 * value alone breaks reading back what was saved.
	 */
	private static String windowTypeKey = "windowtype";
	private DocFrameType documentType;
	/** Modelek állapotának mentése, szükség esetén időponttal együtt */
	private DocumentState docState;

	/**
	 * Used only through the int-based overload called from fromXml; the frame type is fixed to DOC
	 * here.
	 */
	private DocFrameRestoreData(Point p, Dimension d, WindowState ws, DocFrameType frameType, DocumentState docState)
	{
		super(p, d, ws);
		this.frameType = FrameType.DOC;
		this.documentType = frameType;
		this.docState = docState;
	}

	private DocFrameRestoreData(int x, int y, int w, int h, WindowState ws, DocFrameType frameType,
		DocumentState docState)
	{
		this(new Point(x, y), new Dimension(w, h), ws, frameType, docState);
	}

	/**
	 * An iconified frame is stored as ICONIZED even if it is also maximized, because the icon test
	 * comes first.
	 */
	public DocFrameRestoreData(DocumentFrame df)
	{
		super(df.getLocation(), df.getSize(), df.isIcon() ? WindowState.ICONIZED
				: (df.isMaximizedState() ? WindowState.MAXIMIZED : WindowState.NORMAL));
		this.frameType = FrameType.DOC;
		this.documentType = df.getFrameType();
		this.docState = DocumentState.copyOf(df.getCurrentLink(), df.getCurrentLink().getType());

		// Time states are recorded only when a version is selected and a page controller exists.
		// The cursor array is cloned when present; otherwise a one-element array holding the
		// current range is used.
		if (df.getVersionCombo().getSelectedValue() != null && df.getPageController() != null) {
			DocumentModel dmodel = df.getPageController().getDocument();
			this.docState.setTimeStates(dmodel.getCursors() == null
					? new YearRange[] { dmodel.getCurrent() }
					: dmodel.getCursors().clone());
			YearRange tstate = this.docState.getTimeStates()[0];
			// The open time state comes from the first stored range: a flagged range gives -32767,
			// and any other range gives its getFrom value.
			this.docState.setOpenTimeState(tstate.isFlagged() ? Short.valueOf((short) -32767)
					: Short.valueOf(tstate.getFrom()));
		}

		// The row id and vertical offset are stored only when the frame reports a current
		// position.
		Bookmark bmp = df.getCurrentPosition();
		if (bmp != null) {
			this.docState.setRowId(bmp.getDataSet().getSszCode());
			this.docState.setRowOffset(bmp.getYOffset());
		}
	}

	@Override
	public boolean isLawDocFrame()
	{
		// A law frame needs both a document state and the LAW_DOCFRAME type.
		return this.docState != null && this.documentType == DocFrameType.LAW_DOCFRAME;
	}

	@Override
	public void restore()
	{
		// The document is reopened through the session; the saved position and size are applied
		// only when cascading is on.
		DocumentFrame df = AppStart.getSession().openDocumentState(this.docState,
				OpenMode.NEW_WINDOW);
		if (AppStart.getSession().getSession().getProject().isCascadeDocuments()) {
			df.setBounds(this.position.x, this.position.y,
					(int) this.size.getWidth(), (int) this.size.getHeight());
		} else {
			df.fitToSidePanel();
		}

		try {
			// A null state, which fromXml produces when the state attribute is missing or
			// unmatched, takes neither branch and leaves the frame as opened.
			if (this.state == WindowState.ICONIZED) {
				df.setIcon(true);
			} else if (this.state == WindowState.MAXIMIZED) {
				// A maximized frame is restored by fitting it to the side panel rather than by
				// calling a maximize method.
				df.fitToSidePanel();
			}
		} catch (PropertyVetoException e) {
			;
		}

	}

	@Override
	public String toXml()
	{
		StringBuilder bld = new StringBuilder();
		bld.append("<").append("frame");
		// Writes the DEFAULT code, which is 1, and fromXml accepts it because it equals CURRENT.
		AppUtils.appendHtmlAttr(bld, "version", Integer.toString(RestoreVersion.DEFAULT.getCode()));
		AppUtils.appendHtmlAttr(bld, windowTypeKey, this.documentType.toString());
		AppUtils.appendHtmlAttr(bld, "state", this.state.toString());
		AppUtils.appendHtmlAttr(bld, "type", this.frameType.toString());
		AppUtils.appendHtmlAttr(bld, "posx", Integer.toString(this.position.x));
		AppUtils.appendHtmlAttr(bld, "posy", Integer.toString(this.position.y));
		AppUtils.appendHtmlAttr(bld, "width", Integer.toString(this.size.width));
		AppUtils.appendHtmlAttr(bld, "height", Integer.toString(this.size.height));
		bld.append(">");
		// The document state is nested inside the frame element, and fromXml reads it from the
		// child named docstate.
		bld.append(this.docState.toXml());
		bld.append("</").append("frame").append(">");
		return bld.toString();
	}

	public static FrameRestoreData fromXml(Element element)
	{
		try {
			// A missing attribute makes getAttribute return null, and the resulting exception is
			// caught below, logged, and null is returned.
			int restorever = element.getAttribute("version").getIntValue();
			RestoreVersion rv = RestoreVersion.forCode(restorever);
			// Example: version="2" is not among the known codes, so forCode returns the code-0
			// instance, 0 >= 1 is false, and the warning is logged.
			if (RestoreVersion.isAtLeast(rv, RestoreVersion.CURRENT)) {
				int x = element.getAttribute("posx").getIntValue();
				int y = element.getAttribute("posy").getIntValue();
				int w = element.getAttribute("width").getIntValue();
				int h = element.getAttribute("height").getIntValue();
				WindowState ws = element.getAttribute("state") == null ? null
						: WindowState.fromName(element.getAttribute("state").getValue());
				DocFrameType dt = DocFrameType
						.fromName(element
								.getAttribute("windowtype")
								.getValue());
				// When fromName finds no frame type, the next branch logs a warning and the method
				// returns null.
				if (dt != null) {
					Element ds = element
							.getChild("docstate");
					DocumentState docstate = DocumentState.fromXml(ds);
					return new DocFrameRestoreData(x, y, w, h, ws, dt,
							docstate);
				}
				AppUtils.logInfo("WARNING: Unhandled documentType "
						+ "version=" + restorever + "!");
			} else {
				AppUtils.logInfo("WARNING: Unhandled DocRestoreData "
						+ "version=" + restorever + "!");
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}

		return null;
	}

	@Override
	public boolean isSameAs(FrameRestoreData pattern)
	{
		if (pattern instanceof DocFrameRestoreData) {
			DocFrameRestoreData dp = (DocFrameRestoreData) pattern;
			// Only document ids are compared, so two frames showing the same document at different
			// places count as the same window; a missing state on either side gives false.
			return this.docState != null && dp.docState != null
					? this.docState.getDocumentId() == dp.docState.getDocumentId()
					: false;
		} else {
			return false;
		}
	}
}
