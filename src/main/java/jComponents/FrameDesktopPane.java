/*
 * Swing desktop that hosts the application's internal frames, putting ordinary frames in layer 1
 * and settings, year-picker and icon frames in palette layer 3. It installs a FrameDesktopManager
 * that reports active-frame changes through this pane's firePropertyChange. Most queries walk
 * getAllFrames, filter by frame type and use JLayeredPane positions, where 0 is the front of a
 * layer, either to pick the front-most match or to sort back to front with
 * FramePositionComparator. arrangeFrames lays out document and form frames beside the content
 * tree, and closeFramesExcept closes frames under CloseMode rules. Other methods fit frames
 * against the content tree panel, gather restore data and document ids, and refresh frames by
 * type.
 */
package jComponents;

import enter.AppStart;

import app.login.MainWindow;
import app.search2.AdvancedSearchWindow;
import app.search2.BaseInternalFrame;
import app.search2.ContentFrame;
import app.search2.ContentTreeFrame;
import app.search2.DocumentDetailsFrame;
import app.search2.EntryDialog;
import app.search2.FileUtils;
import app.search2.RecentDocumentsWindow;
import app.search2.ResultFrame;
import app.search2.SearchFrame;
import app.search2.TitleTextSearchFrame;
import app.search2.WelcomeFrame;
import app.ui2.DocumentFrame;
import app.ui2.LawSearchFrame;
import app.ui2.SettingsFrame;
import app.search2.EntryDialog.YearPickerFrame;
import app.database.FavoritesTree;
import app.util.AppUtils;
import app.config.DocFrameRestoreData;
import app.config.FrameRestoreData;
import app.registry.ProductRegistry;
import app.form.editor.FormFrame;
import app.form.editor.XmlFormFrame;
import base.DocumentRecord;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public final class FrameDesktopPane extends JDesktopPane
{
	/**
	 * Orders frames back to front, highest position first, and is shared by every sort in this
	 * class.
	 */
	private final FramePositionComparator positionComparator = new FramePositionComparator(this);

	private static Integer dragLayer = new Integer(4);
	/** Layer used for desktop icons and tool frames. */
	public static final Integer paletteLayer = new Integer(3);
	private static Integer modalLayer = new Integer(2);
	/**
	 * Layer for ordinary frames; the front-most searches look only here, so palette-layer frames
	 * are never returned by them.
	 */
	private static Integer defaultLayer = new Integer(1);

	public FrameDesktopPane()
	{
		super();
		setDesktopManager(new FrameDesktopManager(this));
	}


	@Override
	public final Component add(Component frame)
	{
		// Settings frames, year pickers and desktop icons go to palette layer 3, which keeps them
		// above ordinary frames in layer 1. An add failure is printed and the remaining steps
		// still run.
		Integer layer = frame instanceof SettingsFrame || frame instanceof JInternalFrame.JDesktopIcon || frame instanceof YearPickerFrame? FrameDesktopPane.paletteLayer : FrameDesktopPane.defaultLayer;
		try
		{
			super.add(frame, layer);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(frame instanceof JInternalFrame)
		{
			// A newly added internal frame is selected straight away.
			try
			{
				((JInternalFrame) frame).setSelected(true);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if(frame instanceof JInternalFrame.JDesktopIcon)
		{
			// Desktop icons stay in the layer but are hidden.
			frame.setVisible(false);

		}
		return frame;
	}


	@Override
	public final Component add(Component frame, int layer)
	{
		// Boxing the int makes JLayeredPane treat it as a layer constraint instead of a child
		// index, so add(frame, 3) puts the frame in layer 3.
		super.add(frame, new Integer(layer));
		return frame;
	}


	/**
	 * Collects BaseInternalFrames from all layers whose own maximized flag is set;
	 * restoreAllFrames clears that flag on each of them.
	 */
	private Vector getExpandedFrames()
	{
		Vector frames = new Vector();
		JInternalFrame[] iframes = getAllFrames();

		for(int iter = 0;iter < iframes.length;iter++)
		{
			if(iframes[iter] instanceof BaseInternalFrame)
				if(((BaseInternalFrame)iframes[iter]).isMaximizedState())
					frames.addElement((BaseInternalFrame)iframes[iter]);
		}

		return frames;
	}


	public final RecentDocumentsWindow getRecentDocumentsWindow()
	{
		for(JInternalFrame frame : getAllFrames())
			if(frame instanceof RecentDocumentsWindow)
			{
				return (RecentDocumentsWindow)frame;
			}

		return null;
	}


	public final BaseInternalFrame getPrimaryFrame()
	{
		return (BaseInternalFrame)findFrameOfType(DocumentFrame.class);
	}


	public final DocumentDetailsFrame getDocumentInfoFrame()
	{
		return (DocumentDetailsFrame)findFrameOfType(DocumentDetailsFrame.class);
	}


	private JInternalFrame findFrameOfType(Class filterClass)
	{
		JInternalFrame result = null;
		JInternalFrame[] frames = getAllFramesInLayer(FrameDesktopPane.defaultLayer);
		for(int j = 0; j < frames.length; j++)
		{
			// Only three filter classes are recognised. DocumentFrame matches frames whose
			// canClose() is false, DocumentDetailsFrame matches any such frame, and
			// BaseInternalFrame matches non-iconified ones. Any other class yields null.
			if (
				(filterClass == DocumentFrame.class && frames[j] instanceof DocumentFrame && !((DocumentFrame)frames[j]).canClose()) ||
				(filterClass == DocumentDetailsFrame.class && frames[j] instanceof DocumentDetailsFrame) ||
				(filterClass == BaseInternalFrame.class && frames[j] instanceof BaseInternalFrame && !frames[j].isIcon())
			)
			{
				// The lowest position wins, which is the front-most match: with frames at
				// positions 2 and 0, the one at 0 is returned.
				if (result == null || getPosition(result) > getPosition(frames[j]))
				{
					result = frames[j];
				}
			}

		}
		return result;
	}


	public final BaseInternalFrame getFirstBaseFrame()
	{
		return (BaseInternalFrame)findFrameOfType(BaseInternalFrame.class);
	}


	public final BaseInternalFrame getTopmostBaseFrame()
	{
		BaseInternalFrame result = null;
		JInternalFrame[] frames = getAllFramesInLayer(FrameDesktopPane.defaultLayer);
		for(int j = 0; j < frames.length; j++)
		{
			// Same front-most search as findFrameOfType for BaseInternalFrame, except that the
			// content tree frame is never returned.
			if (frames[j] instanceof BaseInternalFrame && !frames[j].isIcon() && !(frames[j] instanceof ContentTreeFrame))
				if (result == null || getPosition(result) > getPosition(frames[j]))
				{
					result = (BaseInternalFrame)frames[j];
				}
		}
		return result;
	}


	private void restoreSelectedFrame()
	{
		// Every maximized frame is restored first; the welcome frame is used when no law document
		// is open.
		restoreAllFrames();
		MainWindow session;
		BaseInternalFrame lawDoc = (session = AppStart.getSession()).findLawDocument();
		if (lawDoc == null)
			lawDoc = session.getWelcomeFrame();
		if (lawDoc != null && !lawDoc.isMaximizedState())
		{
			lawDoc.clearMaximized();
		}
	}


	private void restoreAllFrames()
	{
		for(BaseInternalFrame frame : (Vector<BaseInternalFrame>) getExpandedFrames())
		{
			frame.clearMaximized();
		}
	}


	public final void resizeSelectedFrame()
	{
		MainWindow session;
		BaseInternalFrame lawDoc = (session = AppStart.getSession()).findLawDocument();
		if (lawDoc == null)
			lawDoc = session.getWelcomeFrame();
		// Only a law document or welcome frame that is not maximized gets clamped to the desktop.
		if (lawDoc != null && !lawDoc.isMaximizedState())
		{

			int dsw = getWidth();
			int dsh = getHeight();
			int dcX = lawDoc.getX();
			int dcY = lawDoc.getY();
			int dsWidth = lawDoc.getWidth();
			int dcHeight = lawDoc.getHeight();
			// Width shrinks to the space right of its x but not below 370. On a desktop 1000 wide,
			// a frame at x 800 with width 400 gets max(200, 370) = 370, so it can still overhang.
			if (dcX + dsWidth > dsw)
			{
				dsWidth = Math.max(dsw - dcX, 370);
			}
			if (dcY + dcHeight > dsh)
				dcHeight = Math.max(dsh - dcY, 200);
			lawDoc.setSize(dsWidth, dcHeight);
		}
		// Maximized frames are restored afterwards whether or not a frame was resized.
		restoreAllFrames();
	}


	public static List getFramesAdjacentToPanel()
	{
		List result = new ArrayList();
		AppStart.getSession().getDesktop();
		ContentTreeFrame panel = app.search2.MainWindow.getContentTree();
		for (BaseInternalFrame frame : (List<BaseInternalFrame>) AppStart.getSession().getDocumentWindows())
		{
			if (!frame.isIcon())
			{
				// A frame is adjacent when its left edge lies within 1 pixel of the panel's right
				// edge: a panel at x 0 with width 250 accepts frames at x 249 to 251.
				if (Math.abs(frame.getBounds().x - (panel.getBounds().x + panel.getBounds().width)) <= 1)
					result.add(frame);
			}
		}
		return result;
	}


	public final void arrangeFramesBeside(List frames)
	{
		AppStart.getSession().getDesktop();
		ContentTreeFrame panel = app.search2.MainWindow.getContentTree();

		// With null, the frames currently touching the panel are used. List elements must be
		// BaseInternalFrames.
		if (frames == null)
			frames = getFramesAdjacentToPanel();
		for (Iterator iter = frames.iterator(); iter.hasNext();)
		{
			int rx;

			BaseInternalFrame frame = (BaseInternalFrame)iter.next();
			if (frame.isMaximizedState())
			{
				// A maximized frame is only restored, not moved.
				frame.clearMaximized();
			}
			else
			{
				// The right edge is kept and the left edge moves to the panel's right edge: a
				// frame at x 300 with width 500 and a panel ending at 250 becomes x 250 with width
				// 550.
				rx = frame.getX() + frame.getWidth();
				frame.setBounds(new Rectangle(panel.getX() + panel.getWidth(), frame.getBounds().y, rx - (panel.getX() + panel.getWidth()), frame.getBounds().height));
			}
		}
	}


	public static boolean isFrameAdjacent(BaseInternalFrame frame)
	{
		AppStart.getSession().getDesktop();
		// Layout is refreshed first so adjacency is judged on current bounds.
		app.search2.MainWindow.refreshLayout();
		return getFramesAdjacentToPanel().contains(frame);
	}


	public final void setPanelWidth(int preferredWidth)
	{
		AppStart.getSession().getDesktop();
		ContentTreeFrame panel;
		if ((panel = app.search2.MainWindow.getContentTree()).isExpanded())
		{
			int dsWidth = getWidth();
			// The two getWidth() terms cancel, so the panel takes exactly preferredWidth and keeps
			// its x, y and height. A collapsed panel is left alone.
			int newPanelWidth = dsWidth - (getWidth() - preferredWidth);

			panel.setBounds(new Rectangle(panel.getBounds().x, panel.getBounds().y, newPanelWidth, panel.getBounds().height));
			panel.repaint();
		}
	}


	public final Collection getFramesBelow(JInternalFrame frame)
	{
		// Returns frames with a smaller position number than frame, meaning in front of it within
		// their layer, sorted back to front. A frame at 3 with others at 0, 2 and 5 gives [2, 0].
		int framePos = getPosition(frame);
		List frames = new ArrayList();
		for(JInternalFrame f : getAllFrames())
			if(getPosition(f) < framePos && getPosition(f) != -1)
			{
				frames.add(f);
			}

		Collections.sort(frames, positionComparator);
		return frames;
	}


	public final void positionAfter(JInternalFrame f, Collection after)
	{
		if(after != null)
		{
			// An empty collection sends f to the front of its layer; a null one leaves it where it
			// is.
			if(after.isEmpty())
			{
				setPosition(f, 0);
				return;
			}
			for(JInternalFrame newFrame : (Collection<JInternalFrame>) after)
				if(getIndexOf(newFrame) != -1)
				{
					// Places f directly behind the first collection member still on the desktop.
					// Moving f shifts the frames behind it up by one, so when f starts in front it
					// takes newFrame's number. With f at 0 and newFrame at 2, f gets 2 and
					// newFrame ends at 1; with f at 4 and newFrame at 2, f gets 3.
					setPosition(f, getPosition(f) < getPosition(newFrame) ? getPosition(newFrame) : getPosition(newFrame) + 1);
					return;
				}
			// No member is still on the desktop, so f goes to the back of its layer.
			setPosition(f, -1);
		}
	}


	public final void disposeAllFrames()
	{
		// Frames are handled back to front. Each is closed, reloaded or refreshed according to its
		// type.
		List sortedFrames = Arrays.asList(getAllFrames());
		Collections.sort(sortedFrames, positionComparator);
		for (JInternalFrame f : (List<JInternalFrame>) sortedFrames)
		{
			try
			{
				// The first matching type decides, so each frame gets at most one action; frames
				// of other types are left untouched.
				if (f instanceof AdvancedSearchWindow)
				{
					((AdvancedSearchWindow)f).updateEditable();
					f.doDefaultCloseAction();
				}
				else if (f instanceof SearchFrame)
					f.doDefaultCloseAction();
				else if (f instanceof TitleTextSearchFrame)
					((TitleTextSearchFrame)f).refreshOptions();
				else if (f instanceof ResultFrame)
					((ResultFrame)f).reload();
				else if (f instanceof DocumentFrame)
					((DocumentFrame)f).refreshPage();
				else if (f instanceof ContentTreeFrame)
					((ContentTreeFrame)f).collapseExpandedFolders();
				else if (f instanceof EntryDialog ||
						f instanceof LawSearchFrame)
					f.doDefaultCloseAction();
				else if (f instanceof FileUtils)
					((FileUtils)f).reloadPanel();
				else if (f instanceof WelcomeFrame)
					((WelcomeFrame)f).onDeactivate();
			}
			catch(Exception ex)
			{
				// A failure is logged and the loop carries on with the next frame.
				AppUtils.logException(ex);
			}
		}
		JInternalFrame topFrame = null;
		// The first frame found at position 0 is marked selected on the task bar; when there is
		// none, null is passed.
		for(JInternalFrame f : getAllFrames())
			if(getPosition(f) == 0)
			{
				topFrame = f;
				break;
			}
		AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(topFrame, true);
	}


	public final Map mapFramesByNode(DefaultMutableTreeNode node)
	{
		Map frames = new HashMap();
		for(JInternalFrame f : getAllFrames())
			if(f instanceof ContentFrame)
			{
				ContentFrame cf = (ContentFrame)f;
				// Matches by identity on path element 1, the node just below the root. Each
				// matching frame is mapped to its full node path.
				if(cf.getCurrentNode().getPath().length > 1 && cf.getCurrentNode().getPath()[1] == node)
					frames.put(cf, cf.getCurrentNode().getPath());
			}
		return frames;
	}


	public final List getSavedSearchFrames()
	{
		List result = new ArrayList();
		for(JInternalFrame frame : getAllFrames())
			if(frame instanceof ContentFrame)
			{
				ContentFrame cf = (ContentFrame)frame;
				if(FavoritesTree.isFavoritesPath(cf.getNodePath()))
					result.add(cf);
			}

		return result;
	}


	/**
	 * Debug listing with one line per frame, back to front, giving its position and class name.
	 */
	private String describeFramePositions()
	{
		StringBuilder buf = new StringBuilder();
		List frames = Arrays.asList(getAllFrames());
		Collections.sort(frames, positionComparator);
		for(Iterator it = frames.iterator(); it.hasNext();)
		{
			JInternalFrame f2 = (JInternalFrame)it.next();
			buf.append("getPosition=" + getPosition(f2) + ", frame=" + f2.getClass().getName() + "\n");
		}

		return buf.toString();
	}


	// Public, so that FrameDesktopManager can report the active frame change.
	@Override
	public final void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		super.firePropertyChange(propertyName, oldValue, newValue);
	}


	@Override
	public final void updateUI()
	{
		super.updateUI();
		// This runs after super.updateUI() because that call reinstalls the input maps. It unbinds
		// plain LEFT and RIGHT from the parent of the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so
		// the desktop no longer handles those arrows.
		InputMap map = getInputMap(1).getParent();
		map.remove(KeyStroke.getKeyStroke("LEFT"));
		map.remove(KeyStroke.getKeyStroke("RIGHT"));
	}


	private static boolean isTrackedFrame(JInternalFrame frame)
	{
		// Only document and form frames are laid out by arrangeFrames.
		return frame instanceof DocumentFrame || frame instanceof FormFrame || frame instanceof XmlFormFrame;
	}


	private Collection getReversedFrames()
	{
		LinkedList frames = new LinkedList();
		for(JInternalFrame frame : getAllFrames())
			if(isTrackedFrame(frame))
				frames.add(frame);

		// Reversed from getAllFrames order. arrangeFrames brings frames to the front in this
		// order, so the last one ends on top and selected.
		Collections.reverse(frames);
		return frames;
	}


	public final void arrangeFrames(ArrangeMode arrangeMode)
	{
		JInternalFrame selectedWindow;
		// The current selection is cleared on the task bar first; if no frame gets laid out, this
		// same frame is reselected at the end.
		if((selectedWindow = getSelectedFrame()) != null)
			AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(selectedWindow, false);
		Collection frames = getReversedFrames();
		for(Iterator it = frames.iterator(); it.hasNext();)
		{
			JInternalFrame f = (JInternalFrame)it.next();
			try
			{
				// Iconified frames are restored so they can be placed; a vetoed restore is printed
				// and skipped.
				if(f.isIcon())
					f.setIcon(false);
			}
			catch(PropertyVetoException ex)
			{
				ex.printStackTrace();
			}
		}

		int offset = 0;
		int offsetY = 0;
		AppStart.getSession().getDesktop();
		ContentTreeFrame tree = app.search2.MainWindow.getContentTree();
		// A visible, non-iconified content tree gets a full-height strip of its preferred width at
		// the left, and every layout starts to the right of it. Otherwise the tree width is 0.
		int treeWith = !tree.isIcon() && tree.isVisible() ? tree.getPreferredWidth() : 0;
		if(treeWith != 0)
		{
			tree.setBounds(0, 0, treeWith, getHeight());
			tree.clearList();
		}
		switch(arrangeMode)
		{
		case BASE:
			try
			{
				for(Iterator it = frames.iterator(); it.hasNext();)
				{
					JInternalFrame f = (JInternalFrame)it.next();
					// BaseInternalFrames are judged by their own maximized flag, others by
					// isMaximum. One exception ends the loop for all remaining frames.
					boolean isMax = f instanceof BaseInternalFrame ? ((BaseInternalFrame)f).isMaximizedState() : f.isMaximum();
					if(!isMax)
						f.setMaximum(true);
					f.toFront();
					selectedWindow = f;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;

		case STEP:
			for(Iterator it = frames.iterator(); it.hasNext();)
			{
				JInternalFrame f = (JInternalFrame)it.next();
				// Cascade: each frame moves 25 pixels right and down and stretches to the
				// bottom-right corner. With a tree 200 wide and a 1000x700 desktop, the first
				// frame gets (200, 0, 800, 700) and the second (225, 25, 775, 675).
				f.setBounds(treeWith + offset, 0 + offsetY, getWidth() - treeWith - offset, getHeight() - offsetY);
				f.toFront();
				offset += 25;
				offsetY += 25;
				selectedWindow = f;
			}
			break;

		case TOPDOWN:
			int stripY = 0;
			// Equal horizontal strips, with the divisor forced to 1 when there are no frames.
			// Integer division drops the remainder: 700 high with 3 frames gives 233-pixel strips
			// and 1 spare pixel.
			int step = getHeight() / (frames.size() != 0 ? frames.size() : 1);
			for(Iterator it = frames.iterator(); it.hasNext();)
			{
				JInternalFrame f = (JInternalFrame)it.next();
				f.setBounds(treeWith, stripY, getWidth() - treeWith, step);
				f.toFront();
				stripY += step;
				selectedWindow = f;
			}
			break;

		case SIDEBYSIDE:
			int columnX = treeWith;
			// Equal-width columns right of the tree, guarded the same way against an empty list.
			int columnWidth = (getWidth() - treeWith) / (frames.size() != 0 ? frames.size() : 1);
			for(Iterator it = frames.iterator(); it.hasNext();)
			{
				JInternalFrame f = (JInternalFrame)it.next();
				f.setBounds(columnX, 0, columnWidth, getHeight());
				f.toFront();
				columnX += columnWidth;
				selectedWindow = f;
			}
			break;

		case MOSAIC:
			// Two rows unless there is exactly one frame, and the first row holds the rounded-up
			// half. Five frames give 2 rows, 3 columns and 2 in the last row: three tiles a third
			// wide, then two tiles half wide. With no frames cols is 0, but the loop never runs,
			// so count % cols is never evaluated.
			int rows = frames.size() != 1 ? 2 : 1;
			int cols = frames.size() != 1 ? (frames.size() + 1) / rows : 1;
			int countInLastRow = frames.size() - cols * (rows - 1);
			int tileWidth = (getWidth() - treeWith) / (cols != 0 ? cols : 1);
			int tileHeight = getHeight() / rows;
			int tileX = treeWith;
			int tileY = 0;
			int count = 0;
			for(Iterator it = frames.iterator(); it.hasNext();)
			{
				JInternalFrame f = (JInternalFrame)it.next();
				f.setBounds(tileX, tileY, tileWidth, tileHeight);
				f.toFront();
				tileX += tileWidth;
				count++;
				if(count % cols == 0)
				{
					// the last row spreads its frames over the full width
					if(count >= cols * (rows - 1))
						tileWidth = (getWidth() - treeWith) / (countInLastRow != 0 ? countInLastRow : 1);
					tileX = treeWith;
					tileY += tileHeight;
				}
				selectedWindow = f;
			}
			break;
		}
		// The last frame laid out is selected and marked on the task bar; a vetoed selection is
		// printed.
		if(selectedWindow != null)
		{
			try
			{
				selectedWindow.setSelected(true);
			}
			catch(PropertyVetoException ex)
			{
				ex.printStackTrace();
			}
			AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(selectedWindow, true);
		}
	}


	public final void closeFrames(CloseMode closeMode)
	{
		closeFramesExcept(closeMode, null);
	}


	public final void closeFramesExcept(CloseMode closeMode, JInternalFrame exceptFrame)
	{
		// ALL asks for each frame; the other modes ask once up front
		boolean prompt = true;
		JInternalFrame[] frames = getAllFrames();
		for(JInternalFrame f : frames)
		{
			// Non-closable frames, the content tree and exceptFrame (compared by equals) are never
			// closed.
			if(f.isClosable() && !(f instanceof ContentTreeFrame) && (exceptFrame == null || !f.equals(exceptFrame)))
			{
				if(prompt && closeMode != CloseMode.ALL)
				{
					// This single question is asked only once an eligible frame exists. A return
					// of -1 or 1 aborts before anything closes; otherwise every later eligible
					// frame closes without asking. ONCE uses one message and any other non-ALL
					// mode uses the other.
					int ret = AppUtils.confirm(null, closeMode == CloseMode.ONCE ? "Valóban minden ablakot bezár?" : "Valóban bezárja a többi ablakot?", 0);
					if(ret == -1 || ret == 1)
						return;
					prompt = false;
				}
				if(prompt)
				{
					String title = null;
					if(f instanceof BaseInternalFrame)
						title = ((BaseInternalFrame)f).getFrameTitle();
					else
						title = f.getTitle();
					// Titles over 100 characters are cut to 100 plus an ellipsis before going into
					// the message.
					if(title.length() > 100)
						title = title.substring(0, 100) + "...";
					int ret = AppUtils.confirm(null, "<html>Valóban bezárja az alábbi ablakot?<br/><br/>&nbsp;%n</html>".replaceFirst("%n", title), 0);
					// 0 closes this frame, -1 stops the whole run, and any other answer skips only
					// this frame.
					switch(ret)
					{
						case 0:
							f.doDefaultCloseAction();
							break;
						case -1:
							return;
					}
				}
				else
					f.doDefaultCloseAction();
				// Resets for the next frame: ALL asks again, while the other modes stay silent.
				prompt = closeMode == CloseMode.ALL;
			}
		}
	}


	public static void applyDeferredUpdates(List deferredUpdates)
	{
		// Entries that are null or not law-document frames are ignored.
		for(FrameRestoreData frameRestore : (List<FrameRestoreData>) deferredUpdates)
			if(frameRestore != null && frameRestore.isLawDocFrame())
				frameRestore.restore();
	}


	public final List getDocumentRestoreData()
	{
		List result = new ArrayList();
		JInternalFrame[] frames = getAllFrames();
		for(JInternalFrame frame : frames)
		{
			try
			{
				// Only DocumentFrames yield data; if the constructor fails, the failure is logged
				// and that frame is left out. The list is then reversed from getAllFrames order.
				DocFrameRestoreData restoreData = frame instanceof DocumentFrame ? new DocFrameRestoreData((DocumentFrame)frame) : null;
				if(restoreData != null)
					result.add(restoreData);
			}
			catch(Exception ex)
			{
				AppUtils.logException(ex);
			}
		}
		Collections.reverse(result);
		return result;
	}


	public final void activateWelcomeFrames()
	{
		List frames = Arrays.asList(getAllFrames());
		Iterator it = frames.iterator();
		do
		{
			if(!it.hasNext())
				return;
			JInternalFrame frame;
			// Frames are visited in getAllFrames order, skipping icons and the content tree. Each
			// WelcomeFrame is selected, and the first other visible frame ends the walk, so only
			// the leading run of welcome frames is activated.
			if(!(frame = (JInternalFrame)it.next()).isIcon() && !(frame instanceof ContentTreeFrame))
				if(frame instanceof WelcomeFrame)
					AppStart.getSession().selectFrame((WelcomeFrame)frame);
				else
					return;
		} while(true);
	}


	public final List getBaseFrames()
	{
		List frames = Arrays.asList(getAllFrames());
		List baseFrames = new LinkedList();
		Iterator it = frames.iterator();
		do
		{
			if(!it.hasNext())
				return baseFrames;
			JInternalFrame frame;
			// Frames from all layers are included, iconified ones too.
			if((frame = (JInternalFrame)it.next()) instanceof BaseInternalFrame)
				baseFrames.add((BaseInternalFrame)frame);
		} while(true);
	}


	public final List getFrameIds()
	{
		List frames = Arrays.asList(getAllFrames());
		List ids = new ArrayList();
		Iterator it = frames.iterator();
		do
		{
			if(!it.hasNext())
				return ids;
			JInternalFrame frame;
			DocumentRecord r;
			// A DocumentFrame counts only if it has a loader whose document is non-null and whose
			// key is not reserved. Several frames showing the same document each add its key.
			if((frame = (JInternalFrame)it.next()) instanceof DocumentFrame && (r = ((DocumentFrame)frame).getDocLoader() != null ? ((DocumentFrame)frame).getDocLoader().getDocument() : null) != null && !ProductRegistry.isReservedId(r.getDocumentKey()))
				ids.add(Integer.valueOf(r.getDocumentKey()));
		} while(true);
	}


}
