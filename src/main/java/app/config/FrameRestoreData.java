/*
 * Saves and rebuilds the set of open application frames as XML. fromFrame captures a frame as a
 * subclass instance. listToXml drops entries that describe the same window and concatenates each
 * remaining entry's toXml inside a restorelist element. fromXmlList parses such a string and
 * passes each frame element, by its type attribute, to the matching subclass parser. Subclasses
 * share position, size and window state through the protected fields, and each decides
 * equivalence, law-frame status and how to reopen itself.
 */
package app.config;

import app.search2.BaseInternalFrame;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Restorable state of a top level application frame.
 */
public abstract class FrameRestoreData
{
	private static String frameTag = "frame";
	private static String typeAttr = "type";
	private static String stateAttr = "state";
	private static String versionAttr = "version";
	private static String posxAttr = "posx";
	private static String posyAttr = "posy";
	private static String widthAttr = "width";
	private static String heightAttr = "height";
	protected FrameType frameType;
	/** Ablak mérete */
	protected Dimension size;
	/** Ablak kezdőpontja */
	protected Point position;
	/** Státusz mentése (maximált, minimalizált) */
	protected WindowState state;
	@SuppressWarnings("unused")
	private int reserved;

	public FrameRestoreData(Point p, Dimension d, WindowState ws)
	{
		this.position = p;
		this.size = d;
		this.state = ws;
	}

	public abstract boolean isLawDocFrame();

	public abstract void restore();

	public abstract String toXml();

	/**
	 * Igaz, ha a másik adat ugyanazt az ablakot írja le
	 */
	public abstract boolean isSameAs(FrameRestoreData pattern);

	/**
	 * @param frame Az ablak leírója, ami lehet akár dokumentum, akár kereső ablak
	 * @return Az újraépítéshez szükséges tárgy
	 */
	public static FrameRestoreData fromFrame(JInternalFrame frame)
	{
		// Only document frames are captured; any other frame gives null.
		return frame instanceof DocumentFrame ? new DocFrameRestoreData((DocumentFrame) frame)
				: null;
	}

	@Override
	public String toString()
	{
		StringBuilder bld = new StringBuilder();
		bld.append("FrameRestoreData[version=").append(0).append(", size=").append(this.size)
				.append(", pos=").append(this.position).append(", state=").append(this.state)
				.append("]");
		return bld.toString();
	}

	/**
	 * Sztring tagként mentse a megnyitott alkalmazás-ablakokat
	 * 
	 * @return &lt;restorelist&gt;
	 */
	public static String listToXml(List lst)
	{
		// A null list yields an empty restorelist element.
		StringBuilder bld = new StringBuilder("<")
				.append("restorelist").append(">");
		if (lst != null) {
			List scratch = new ArrayList(lst);
			Set done = new HashSet();
			// Reversing before removing duplicates keeps the last occurrence of each window, and
			// reversing back restores the original order. Example: A1, B, A2, where A1 and A2 show
			// the same document, reverses to A2, B, A1; A1 is then dropped and the result is B,
			// A2.
			Collections.reverse(scratch);
			Iterator it = scratch.iterator();

			while (it.hasNext()) {
				FrameRestoreData frd = (FrameRestoreData) it
						.next();
				if (containsEquivalent(done, frd)) {
					it.remove();
				} else {
					done.add(frd);
				}
			}

			Collections.reverse(scratch);
			it = scratch.iterator();

			while (it.hasNext()) {
				FrameRestoreData frd = (FrameRestoreData) it
						.next();
				String part = frd.toXml();
				// An entry whose toXml returns null adds nothing to the output.
				if (part != null) {
					bld.append(part);
				}
			}
		}

		bld.append("</").append("restorelist").append(">");
		return bld.toString();
	}

	/**
	 * Egyenértékű elemet meghatározó adatot keres az adatok között
	 * 
	 * @return true, ha az adathalmazban azonos vagy egyenértékű elem van
	 */
	private static boolean containsEquivalent(Collection testData, FrameRestoreData testItem)
	{
		// Null entries in the collection are skipped, and a match is decided by the stored entry's
		// isSameAs applied to the tested item.
		Iterator it = testData.iterator();

		FrameRestoreData pattern;
		do {

			if (!it.hasNext()) {
				return false;
			}

			pattern = (FrameRestoreData) it.next();
		} while (pattern == null || !pattern.isSameAs(testItem));

		return true;
	}

	/**
	 * Felépíti a pillanatfelvételt XML-ből
	 * 
	 * @param s Az adatforrás
	 * @return Az ablakok adatait használható formátumba konvertáló objektumok
	 *         listája
	 */
	@SuppressWarnings("unchecked")
	public static List fromXmlList(String s)
	{
		List rdata = new ArrayList();

		try {
			// External general and parameter entities are turned off before the string is parsed.
			SAXBuilder bld = new SAXBuilder();
			// Külső entitások tiltása
			bld.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bld.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = bld.build(new StringReader(s));
			Element docRoot = doc.getRootElement();
			// Only direct frame children of the root are read; the root element's own name is not
			// checked.
			List children = docRoot.getChildren("frame");

			for (int i = 0; i < children.size(); ++i) {
				Element fe = (Element) children.get(i);
				String frameTypeAttr = fe.getAttributeValue("type");
				// A missing or unknown type attribute maps to NONE and reaches the default branch,
				// which logs a warning.
				switch (FrameType.fromLabel(frameTypeAttr)) {
					case DOC :
						// A null result from the subclass parser is still added to the list.
						rdata.add(DocFrameRestoreData
								.fromXml(fe));
						break;
					default :
						AppUtils
								.logInfo("WARNING: Unhandled restoredata type='"
										+ frameTypeAttr + "'!");
				}
			}
		} catch (Exception ex) {
			// Any failure stops parsing, but the frames read before it stay in the returned list.
			AppUtils.logException(ex);
		}

		return rdata;
	}

	/**
	 * @return Az adatsorozatban talált-e jogszabályt megjelenítő
	 *         dokumentumablakot
	 */
	public static boolean anyLawDocFrame(List src)
	{
		if (src != null) {
			Iterator it = src.iterator();

			while (it.hasNext()) {
				FrameRestoreData rd = (FrameRestoreData) it
						.next();
				// Null entries are skipped.
				if (rd != null && rd.isLawDocFrame()) {
					return true;
				}
			}
		}

		return false;
	}

	public static WindowState stateOf(BaseInternalFrame frame)
	{
		// The icon test comes first, so a frame that is iconified while maximized reports
		// ICONIZED.
		return frame.isIcon()
				? WindowState.ICONIZED
				: (frame.isMaximizedState()
						? WindowState.MAXIMIZED
						: WindowState.NORMAL);
	}
}
