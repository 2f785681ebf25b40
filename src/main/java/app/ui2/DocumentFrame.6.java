package app.ui2;

import base.DocElement;
import base.DocumentModel;
import base.DocumentState;
import base.ExtensionFileFilter;
import base.LinkType;

import config.FontScale;
import app.config.LinkMode;
import app.config.Settings;
import app.config.ViewSettings;

import enter.AppStart;

import ext.html.view.HtmlRenderer;

import jComponents.DocToolBar;
import jComponents.HintPane;
import jComponents.InfoPanel;
import jComponents.ScalableIconLabel;
import jComponents.SearchAction;
import jComponents.ToolTipButton;

import app.license.AppState;
import app.license.UiResources;

import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.export.ClipboardExporter;
import app.export.DocumentExporter;
import app.export.FileExporter;
import app.export.HtmlExporter;

import app.ui.FileChooser;
import ui.IconResource;

import app.util.AppUtils;
import app.util.Pair;
import app.util.RateLimiter;

import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.Selection;
import view.StreamUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Document frame shown in one of several FrameType modes. HTML and DOCX-template frames use
 * htmlPane, the editable viewer uses compareModel, and all others use pageView.
 */
@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class DocumentFrame extends AbstractPanelBase
{
	private static final int MIN_WIDTH = 160;
	private static final int DEFAULT_WIDTH = 300;
	private static final int COPY_LIMIT = 10;

	DocumentState document;
	DocumentLoader currentSelection = null;
	private YearRange currentDocument = null;
	SearchAction documentSearchAction = new SearchAction(this);
	DocToolBar toolBar;
	private JPanel extraPanel = new JPanel(new BorderLayout());
	InfoPanel infoPanel = new InfoPanel();
	private boolean busy = false;
	
	CompareModel compareModel;
	JScrollBar scrollBar = new FrameScrollBar(this);
	private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	int scrollOffset = 0;
	DocumentPanel pageView = null;
	JEditorPane htmlPane;
	HintPane hintPane;
	private HtmlRenderer htmlRenderer;
	private JButton copyButton2 = new ToolTipButton(new IconResource("bt105.png"));
	private ScalableIconLabel scrollUpButton = new ScalableIconLabel(new IconResource("chup_inactive.png"));
	private ScalableIconLabel scrollDownButton = new ScalableIconLabel(new IconResource("chDown_inactive.png"));
	JCheckBox fitWidthBox = new JCheckBox(getFitWidthText());
	JCheckBox commentCheck = new JCheckBox("Kijelölt részek megjegyzése");
	private JMenuItem tocMenuItem = new JMenuItem("Alapnézet / Tartalomjegyzék");
	private JMenuItem prevChangeMenuItem = new JMenuItem("Előző változásra ugrás");
	private JLabel statusLabel = new JLabel();
	// Static, so the value is shared by every frame.
	static boolean layoutLocked = false;
	FrameType viewMode;
	boolean adjustWidth = true;
	boolean autoFitDisabled = false;

	private static final int BUTTON_SIZE2 = 18;
	private static final String BACK_TOOLTIP = "<html><p>Visszaugrás (ide kattintás vagy BAL nyíl)</p></html>";
	private static final String FORWARD_TOOLTIP = "<html><p align=\"right\">Előre ugrás (ide kattintás vagy JOBB nyíl)</p></html>";
	private static final String BACK_TOOLTIP_FMT = "<html><p>Visszaugrás: %s - ide kattintás vagy BAL nyíl</p></html>";
	private static final String FORWARD_TOOLTIP_FMT = "<html><p align=\"right\">Előre ugrás: %s - ide kattintás vagy JOBB nyíl</p></html>";
	private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 255);
	private static final Set DEFAULT_SET = new PresetSet();
	

	
	public final void setPanelVisible(boolean visible)
	{
		if (pageView!=null)
		{
			// Acts only when visibility actually changes, and marks the frame busy while the panel
			// is re-laid out.
			if (visible && !extraPanel.isVisible() || !visible && extraPanel.isVisible())
			{
				busy = true;
				extraPanel.setVisible(visible);
				extraPanel.revalidate();
			}
			
			// Stores a copy of the merged selection so later selection changes do not alter the
			// stored rows.
			if (commentCheck.isSelected())
				document.setRows(new LinkedList(getSelectedParts()));
			
			scrollUpButton.setIconKey(visible ? "chup.png" : "chup_inactive.png");
			scrollDownButton.setIconKey(visible ? "chDown.png" : "chDown_inactive.png");
		}
	}
	
	@Override
	public final void onShown() 
	{
		if (viewMode==FrameType.HTMLVIEWER_DOCFRAME || viewMode==FrameType.DOCXTEMPLATE_DOCFRAME)
		{
			htmlPane.select(0, 0);
		}
		else if (viewMode==FrameType.EDITABLEVIEWER_DOCFRAME)
		{
			compareModel.clearSelection();
		}
		else
		{
			pageView.setSelecting(false);
			pageView.requestRepaint(true);
			pageView.repaintIfRequested();
		}
	}
	
	@Override
	public final void onHidden()
	{
		if (viewMode==FrameType.HTMLVIEWER_DOCFRAME || viewMode==FrameType.DOCXTEMPLATE_DOCFRAME)
		{
			htmlPane.selectAll();
			htmlPane.requestFocus();
		}
		else if (viewMode==FrameType.EDITABLEVIEWER_DOCFRAME)
		{
			compareModel.selectAll();
		}
		else
		{
			// Select-all is attempted only once loading is ready; before that, hiding does nothing
			// in the page view.
			if (currentSelection.getLoadState().isReady())
			{
				byte b = checkExportRestriction();
				if (b!=0)
				{
					String msg = "";
					if (b==1)
						msg = "A dokumentumból még hiányoznak képek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==2)
						msg = "A dokumentumból még hiányoznak táblázatok!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==3)
						msg = "A dokumentumból még hiányoznak kapcsolódó jogszabály címek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					if (b==4)
						msg = "A dokumentum egésze még letöltés alatt van.\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
					AppUtils.showInfoMessage(this, msg);
					return;
				}
				pageView.selectAll();
			}
		}
	}


	private static long refreshDelay = 30000;
	// Allows at most 10 paragraphs in any 30000 ms window, which showCopyStatus reports as "30
	// másodpercen belül 10". refreshDelay is read only when each frame is created.
	private RateLimiter copyLimiter = new RateLimiter(10, refreshDelay);
	
	/**
	 * Visszaadja, hogy hány bekezdést lehet ha maradt még a korlátból.
	 */
	private int getRemainingCopies()
	{
		return copyLimiter.remaining(System.currentTimeMillis());
	}
		
	/**
	 * Kiírja a másolási korlát állapotát
	 * @param copied
	 */
	private void showCopyStatus(String msg, int copied)
	{
		long timeNow = System.currentTimeMillis();
		int remaining = copyLimiter.remaining(timeNow);		// kiszámítja a korlát maradékát
		long timeMin = timeNow-copyLimiter.getWindow();		// minimum idő
		Pair last = copyLimiter.last();
		msg = AppUtils.isNullOrEmpty(msg)?"":msg+"\n";
		
		msg +=	copyLimiter.getWindow()/1000+" másodpercen belül "+copyLimiter.getLimit()+" darab bekezdés másolása engedélyezett.\n";
		msg +=  ((copied>0) ? copied+" bekezdés került a vágólapra." : "Jelenleg nem került bekezdés a vágólapra.");

		if (remaining==0)
		{
			int firstPasted = (Integer)last.getSecond();
			// The first item of last() is a timestamp and the second a paragraph count. Example: a
			// record made 12000 ms ago gives (now-12000)-(now-30000) = 18000 ms, shown as 18
			// seconds.
			long firstTime = (Long)last.getFirst()-timeMin;
			msg += "\nLegközelebb "+(firstTime/1000) + " másodperc múlva helyezhető "+firstPasted+" darab bekezdés a vágólapra.";
		}
		else
		{
			long firstTime = (Long)last.getFirst()-timeMin;
			msg += "\nA következő " +(firstTime/1000)+" másodpercben még "+remaining+" darab bekezdés helyezhető a vágólapra.";
		}
		
		AppUtils.showInfoMessage(this, msg);
	}
		
		
	/**
	 * Dokumentum vágólapra másolása, várja hogy befejeződjön.
	 */
	public final void copyAndWait()
	{
		doCopy(false, true);
	}
	
	/**
	 * Szöveg vágólapra másolása
	 * @param onlyText
	 */
	public final void copyText(boolean onlyText)
	{
		doCopy(onlyText, false);
	}
	
	/**
	 * Szöveg vágólapra másolása (háttérben)
	 * @param inForeground - előtérben fut, várja a végét
	 */
	private void doCopy(boolean onlyText, boolean inForeground)
	{
		// formanyomtatvány
		if (AppStart.getApplication().getCatalog().getDocumentType(document.getDocumentId())==8)
		{
			AppUtils.showInfoMessage(this, "Formanyomtatvány nem másolható vágólapra.\nCsak menteni lehetséges.");
			return;
		}
		
		if (!DocumentExporter.canExport(currentSelection))
		{
			AppUtils.showInfoMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
			return;
		}

		try
		{
			SearchScope requiredLevel = SearchScope.ALL;
			
			Vector<Selection> exportSelection = getSelectedItems();
			if (exportSelection==null || exportSelection.isEmpty())		// ha nincs semmi kiválasztva
				requiredLevel = SearchScope.NONE;
			
			String msg = "";
			if (!AppState.isImportReady())	// full verzió ellenőrzése
			{
				// Each branch overwrites any earlier level, NONE included. msg stays empty for the
				// full-version case.
				if (AppUtils.isFullVersion())
				{
					requiredLevel = SearchScope.LIMIT;
				}
				else if (hasLawSection())
				{
					requiredLevel = SearchScope.LIMIT;
					msg = "Könyvek szövegsorának beágyazása esetén a jogszabályból";
				}
				else if (hasEarlierRevision())
				{
					requiredLevel = SearchScope.LIMIT;
					msg = "1990. év előtti időállapotban a jogszabályból";
				}
			}
			
			if (requiredLevel==SearchScope.NONE)
				return;
			else if (requiredLevel==SearchScope.LIMIT)
			{
				// korlátozás esetén tényleges soronkénti ellenőrzés
				int remaining = copyLimiter.remaining(System.currentTimeMillis());
				if (remaining==0)
				{
					showCopyStatus(msg, 0);			// látnia kell mi és miért történt
					return;
				}
				else
				{
					// nem engedélyezi a maradék fölötti kijelölést
					int copied = pageView.getSelection().limitTo(remaining);
					pageView.repaintIfRequested();		// ezt mindenképp újra kell rajzoltatni

					copyLimiter.record(System.currentTimeMillis(), copied);	// az előzmény kiegészítés
					showCopyStatus(msg, copied);							// státusz kiírás
				}
			}

			ClipboardExporter exporter =
					new ClipboardExporter(currentSelection, getSelectedParts(), onlyText);
			// 10 is the same count the limiter was built with. -1 lets the exporter copy without a
			// limit.
			exporter.setLevel(requiredLevel==SearchScope.LIMIT ? 10 : -1);	// -1: nincs korlát
			exporter.execute();
			
			if (inForeground)
				exporter.get();
		}
		catch (Exception e)
		{
			// Only this exact exception message is reported as "not permitted". Everything else is
			// shown as a copy error.
			if ("EXPORT_DISABLED".equals(e.getMessage()))
				AppUtils.showInfoMessage((Component) null, "A dokumentum másolása nem engedélyezett!");
			else
			{
				e.printStackTrace();
				AppUtils.showError((Component) null, "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
			}
		}
	}

	
	/**
	 * Iratminta exportálása Word formátumba 
	 * @param useFootnots
	 */
	public final void exportTemplateToWord(boolean useFootnots)
	{
		String dialogTitle = useFootnots
				?"Iratminta mentése Word dokumentumba"
				: "Iratminta mentése Word dokumentumba (lábjegyzetek NÉLKÜL)";

		// user kiválasztja, hova mentse
		JFileChooser fileChooser = new FileChooser(AppStart.getApplication().getPreferences().getLastDirectory());
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("docx", "Word dokumentum (.docx)"));
		fileChooser.setDialogTitle(dialogTitle);
		String baseName = document.getArchive().getFileName();		// eredeti fájlnév
		if (!useFootnots)
			baseName = baseName.replaceFirst("(?i)\\.docx$", "_clean.docx");
		fileChooser.setSelectedFile(new File(baseName));
		if (fileChooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION)
			return;
		
		// kiválasztott fájl kiértékelése
		File selectedFile = fileChooser.getSelectedFile();
		if (!selectedFile.getAbsolutePath().toLowerCase().endsWith(".docx"))
			selectedFile = new File(selectedFile.getAbsolutePath()+".docx");
		
		// megerősítés, ha a fájl létezik
		if (selectedFile.exists()
				&& AppUtils.confirmWith(this, "A fájl már létezik: "+selectedFile.getAbsolutePath()+"\nKívánja felülírni?", dialogTitle, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
					return;

		// fájl mentése
		OutputStream fout = null;
		try 
		{
			fout = new FileOutputStream(selectedFile);
			byte[] bytes = document.getArchive().getContent();
			byte[] cleanBytes = document.getArchive().getCleanContent();	// lábjegyzetek nélküli docx változat
			// If no clean variant is stored (empty array), the full content is written even when
			// footnotes were not wanted.
			if (!useFootnots && cleanBytes.length>0)
				bytes = cleanBytes;
			fout.write(bytes);
			fout.flush();
			AppUtils.showInfoMessage(UiResources.getMainWindow(), "Az iratminta exportálása sikeresen befejeződött!\nMentés helye: "+selectedFile);
			// The directory is remembered only after a successful write.
			AppStart.getApplication().getPreferences().setLastDirectory(selectedFile.getParent());
		} 
		catch (Exception e)
		{
			AppUtils.logException(e);
			AppUtils.showError(UiResources.getMainWindow(), "Hiba történt az iratminta exportálása közben!");
		}
		finally
		{
			// Closes the stream on both success and failure.
			StreamUtils.close(fout);
		}
	}
	
	
	/**
	 * Dokumentum mentése html, doc vagy pdf formátumba
	 */
	public final void saveDocument()
	{
		// A disabled copy button means export is not allowed, so saving stops silently.
		if (!copyButton2.isEnabled())	// export nem enged 
			return;
		
		if (!AppState.isImportReady())
		{
			if (hasLawSection())
			{
				AppUtils.showInfoMessage(this, "Könyvek szövegsorának beágyazása esetén a jogszabály mentése nem engedélyezett.");
				return;
			}
			if (hasEarlierRevision())
			{
				AppUtils.showInfoMessage(this, "1990. év előtti időállapotban a mentés nem engedélyezett");
				return;
			}
			
			// ellenőrizni, hogy full/demó verzió
			if (AppUtils.checkFreeVersion(this) || AppUtils.requireFullVersion(this, "Ennél a dokumentumtípusnál a mentés nem engedélyezett."))
				return;
		}

		// Permission checks come first, so a restricted user gets the permission message even
		// while the document is still loading.
		if (!DocumentExporter.canExport(currentSelection))
		{
			AppUtils.showInfoMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
			return;
		}
		
		// összefűzött kijelölés bekezdések kinyerése - ha van
		Vector exportSelection;
		// contents stays null, meaning the whole document, when nothing is selected or the user
		// answers NO. Any other answer saves only the merged selection.
		List contents = ((exportSelection = sortAndMergeParts(pageView))==null || exportSelection.size()<=0) ? null
				:(AppUtils.confirmLabeled(null, "Csak a kijelölt részt szeretné menteni?", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)?null:exportSelection;
		
		// kiválasztja hova mentsük a fájlt
		File outputFile = chooseExportFile(ExportFormat.ALL);
		if (outputFile==null) return;
		
		// fájl mentése
		try
		{
			// Extension matching is case-sensitive, and ".docx" does not end with ".doc". Any name
			// not matched here goes to the pdf exporter.
			if (outputFile.getName().endsWith(".htm") || outputFile.getName().endsWith(".html"))
			{
				HtmlExporter exporter = 
						new HtmlExporter(currentSelection, null, contents, "Html mentés...");
				exporter.setOutputFile(outputFile);
				exporter.execute();
			}
			else if (outputFile.getName().endsWith(".doc"))
			{
				Settings settings = new Settings();
				settings.setSound(false);
				settings.setAutoLogin(true);
				settings.setFontScale(FontScale.NO_SCALE);
				HtmlExporter exporter = 
						new HtmlExporter(currentSelection, settings, contents, "Dokumentum mentés...");
				exporter.disableLineHeight(false);
				
				exporter.setOutputFile(outputFile);
				exporter.execute();
			}
			else
			{
				FileExporter exporter = 
						new FileExporter(currentSelection, contents, "pdf mentés...");
				exporter.setOutputFile(outputFile);
				exporter.execute();	
			}

			String parent;
			// The directory is remembered as soon as the export has been started, not after it
			// finishes.
			if (!AppUtils.isNullOrEmpty(parent = outputFile.getParent()))
				AppStart.getApplication().getPreferences().setLastDirectory(parent);
		}
		catch (Exception e)
		{
			if ("EXPORT_DISABLED".equals(e.getMessage()))
				AppUtils.showInfoMessage((Component) null, "A dokumentum mentése nem engedélyezett!");
			else
			{
				e.printStackTrace();
				AppUtils.showError((Component) null, "A dokumentum mentése közben hiba történt, a kiválasztott dokumentum nem menthető!");
			}
		}
	}

	
	/**
	 * Szerkesztés indítása
	 */
	public final void enableEditing()
	{
		compareModel.setEditable(true);
	}
	
	
	/**
	 * Visszaadja a kijelölt bekezdéseket
	 */
	private Vector<Selection> getSelectedItems()
	{
		return pageView.getSelection().getRanges();
	}
	
	/**
	 * Kiválasztott bekezdések lekérdezése
	 */
	public final Vector<Selection> getSelectedParts()
	{
		return sortAndMergeParts(pageView);
	}

	
	/**
	 * Kiválasztott részek rendezése, egyesítése
	 */
	public static Vector<Selection> sortAndMergeParts(DocumentPanel pageView) 
	{
		Vector<Selection> selection = pageView.getSelection().getRanges();
		// The ranges are cloned so that sorting does not reorder the panel's own selection vector.
		// The result is never null and is empty when nothing is selected.
		selection = (Vector<Selection>)selection.clone();
		Collections.sort(selection, new TreeNodeComparator());
		Vector<Selection> rows = new Vector<Selection>(selection.size());
		
		// Átfedő kijelölések egyesítése
		for (int i = 0; i<selection.size(); ++i)
		{
			Selection sel1 = selection.get(i);

			for (int j = i+1; j<selection.size(); ++j)
			{
				Selection sel2 = selection.get(j);
				int _p1 = sel1.getCorrectEndParagraph().getPosition();
				int _p2 = sel2.getCorrectStartParagraph().getPosition();
				int p5 = sel2.getCorrectEndParagraph().getPosition();
				int p1 = sel1.getCorrectEndPos();
				int p2 = sel2.getCorrectStartPos();
				int p3 = sel2.getCorrectEndPos();
				
				// The inner loop stops at the first range that starts at or after sel1's end,
				// comparing paragraph position first and then offset. Any range before that
				// overlaps sel1 and is never added on its own, because i = j skips it.
				if (_p1<=_p2 && (_p1!=_p2 || p1<=p2))
					break;
				// Example: sel1 covering paragraph 3, 0..20 and sel2 covering paragraph 3, 10..40
				// become one range 0..40. Widening only happens when sel2 ends in the same
				// paragraph as sel1 and further on.
				if (_p1==p5 && p1<p3)
					sel1 = new Selection(sel1.getCorrectStartParagraph(), sel2.getCorrectEndParagraph(), sel1.getCorrectStartPos(), p3);
				i = j;		// a for ciklus végére az i++ hatására a belső ciklus soron következő eleméből indul.
			}
			rows.add(sel1);
		}
		return rows;
	}
	

	
	/**
	 * Export engedélyezés ellenőrzése
	 */
	private byte checkExportRestriction()
	{
		DocumentModel modelView = pageView.getDocument();
		if (modelView != null)
			modelView.update();
		
		ViewSettings vset = AppStart.getApplication().getPreferences().getViewSettings();
		List<DocumentLayout> list = modelView.getLines();

		for (DocumentLayout layout: list)
		{
			DocumentLayout row = layout;
			// Only the first element of each line is checked. Returns 3 for an inactive title or
			// embedded row, otherwise 0; onHidden turns non-zero codes into a message.
			DocElement elem = row.getRows()[0];
			LinkType type = elem.getAnnotation();
			
			if (!elem.isActive())
			{
				if (vset.isDocumentTitle(type)
					|| vset.isEmbeddedRow(type))
				{
					return 3;
				}
			}
		}
		return 0;
	}
	
	private void resetToFirstPage()
    {
    	setScrollPosition(0);
    }
	
	@Override
	protected final void onSelectedChanged(boolean isSelected)
	{
		// Only a newly selected frame activates its loader, but the horizontal scroll and loader
		// update run on every change.
		if (isSelected)
			currentSelection.activate();
	
		updateHorizontalScroll(true);
		currentSelection.update(); 
	}
	
	/**
	 * Set selection according to sszCode
	 */
	private void restoreSelection()
	{
		DocumentModel linesView = pageView.getDocument();
		// An empty document is loaded before the stored index is read.
		if (linesView.getLines().size()==0)
			loadDocument(true);
		
		// szelekció állítás
		if (linesView.getIndex()==null)
		{
			// nincs még beállítva a szelekció
			setScrollPosition(0);
			pageView.repaintIfRequested();
		}
		else
		{
			setSelection(linesView.getIndex());
			
			// Once a stored index has been applied, the pending year range is dropped.
			if (currentDocument != null)
				currentDocument = null;
		}
		scrollBar.requestFocus();
	}
	
	
	
	public final void resizeToBounds()
	{
		fitToBounds(getBounds());
	}
	
	// szélesség igazítása, ha a kiszámított szélesség eltér az aktuálistól
	private void fitToBounds(Rectangle newBounds)
	{
		if (shouldAutoFit())
		{
			fitWidthBox.setSelected(true);
			
			int newWidth = computeWidth();
			if (getWidth() != newWidth)
			{
				// The flag is cleared before setBounds so the resize it causes is marked as coming
				// from the fit. Only the width is recomputed; x, y and height come from newBounds.
				adjustWidth = false;
				prepareResize();
				setBounds(newBounds.x, newBounds.y, computeWidth(), newBounds.height);
			}
		}
	}
	
	private boolean isDocFrameType()
	{
		return viewMode==FrameType.LAW_DOCFRAME || viewMode==FrameType.DOCXTEMPLATE_DOCFRAME;
	}
	
	/**
	 * Ellenőrzi, hogy kell-e width fitelés 
	 */
	private boolean shouldAutoFit()
	{
		// Auto-fit applies only to LAW and DOCXTEMPLATE frames. fitToBounds ticks the checkbox, so
		// once the preference triggers a fit, later calls keep fitting through the checkbox even
		// if the preference is switched off.
		if (isDocFrameType() && (fitWidthBox.isSelected() ||
					!autoFitDisabled && AppStart.getApplication().getPreferences().getViewSettings().isAutoFitWidth()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Beállítja az adatállományba az aktuális pozícióhoz tartozó sorkódot
	 */
	public final void scrollToVisiblePage() 
	{
		try
		{
			// látszó sor kiszámítása
			setPendingUpdate(true);
			resizeToBounds();
			
			// első látszó sor
			int y = scrollBar.getValue();
			int k = pageView.getRowIndexAt(y);
			List<DocumentLayout> rows = pageView.getDocument().getLines();
			
			ViewSettings vset = AppStart.getApplication().getPreferences().getViewSettings();
			boolean iconOnly = true;
			// iconOnly stays true when every link mode is ICON_ONLY, and also when there are none.
			for (LinkMode m: (Collection<LinkMode>) vset.getLinkModes())
			{
				if (m!=LinkMode.ICON_ONLY)
				{
					iconOnly = false;
					break;
				}
			}
			// With any other link mode, the code of the first element of the first visible row is
			// stored directly, without searching.
			if (!iconOnly)
			{
				// nem csak ikonos linkek: az első látszó sor kódja
				document.setRowId(rows.get(k).getRows()[0].getSszCode());
				document.setRowOffset(pageView.getDocument().getIndexSize());
				return;
			}
			
			DocElement[] sor;
			int sorhossz, i;
			searchForward:
			for (i=k, sorhossz=rows.size(); i<sorhossz; ++i)
			{
				sor = rows.get(i).getRows();

				for (int j=0, selemhossz=sor.length; j<selemhossz; ++j)
				{
					if (sor[j].getSszCode()>=0)
						break searchForward;
				}
			}
			
			// Ha nem volt, akkor visszafelé keres
			if (i==sorhossz)
			{
				searchBackward:
				for (i=k-1; i>=0; --i)
				{
					sor = rows.get(i).getRows();
					for (int j=0; j<sor.length; ++j)
					{
						if (sor[j].getSszCode()>=0)
							break searchBackward;
					}
				}
			}
			

			// sszCode
			if (i>=0 && i<sorhossz)
			{
				sor = rows.get(i).getRows();
				
				for (int j=0, selemhossz=sor.length; j<selemhossz; ++j)
				{
					// Only a strictly positive code is stored. A row found by the search whose
					// codes are all zero leaves the row id as it was.
					if (sor[j].getSszCode()>0)
					{
						document.setRowId(sor[j].getSszCode());
						break;
					}
				}
			}
			
		}
		catch (Exception e)
		{			
			AppUtils.logException(e); 
		}
		finally
		{
			// Runs on the early return and after exceptions too, so a refresh always follows
			// setPendingUpdate(true).
			onViewEvent(ViewEvent.VIEW_REFRESH);
		}

		
	}
	
}
