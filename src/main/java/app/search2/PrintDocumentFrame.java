/*
 * Print dialog that turns the active document, form or template into a PDF, shows it page by page
 * in a preview, and sends it to a printer, a PDF file or an HTML file. The constructors pick a
 * DOCUMENT, FORM or TEMPLATE mode, build the controls in buildLayout and restore stored options
 * with loadSettings. They then either render the PDF at once through PdfExporter or, in the
 * no-argument case, let refreshPreview start a loader worker from the active document. The current
 * PDF lives in pdfBytes and pdfFile, the print job options in requestAttributes, and the margins
 * in the PageMargin constants, which marginToPoints converts for every exporter. On Print,
 * onPrintRequested runs prepareJob to collect page ranges, asks for confirmation, and then writes
 * PDF bytes, exports HTML or starts a print runnable before disposing the frame.
 */
package app.search2;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import enter.AppStart;

import jComponents.MultiLineButton;
import com.sun.pdfview.PagePanel;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.Sides;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import app.config.Settings;
import app.export.DocumentExporter;
import app.export.HtmlExporter;
import app.export.PagedDocument;
import app.export.VectorEncoder;
import app.form.editor.FormFrame;
import app.form.model.XmlDocument;
import app.license.UiResources;
import app.loader.YearRange;
import app.ui.SearchableComboBox;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;
import app.ui2.ExportFormat;
import app.ui2.LineSpacing;
import app.ui2.LawSearchFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Pair;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.SelectionManager;
import base.DocElement;
import base.DocumentModel;
import utils.form.io.PdfExporter;

/**
 * Implements VectorEncoder through encode, which rebuilds PDF bytes for a page set; each frame
 * owns one PrinterJob and one request attribute set for its whole life.
 */
public final class PrintDocumentFrame extends JFrame implements VectorEncoder {
	/**
	 * Outer reference used as the owner of an error message and for dispose inside refreshPreview.
	 */
	JFrame frame = this;
	/**
	 * prepareJob points this job at the chosen print service and setJobName gives it its title.
	 */
	PrinterJob printerJob = PrinterJob.getPrinterJob();
	/**
	 * A HashPrintRequestAttributeSet keeps one attribute per category, so each add of Copies,
	 * PageRanges, Sides, MediaPrintableArea or JobName replaces the earlier value.
	 */
	PrintRequestAttributeSet requestAttributes = new HashPrintRequestAttributeSet();
	/**
	 * Set only by the FORM and TEMPLATE constructors; when it is non-null, refreshPreview
	 * re-exports through it instead of starting a document worker.
	 */
	private PdfExporter formWriter;
	PDFFile pdfFile = null;
	/**
	 * Non-null only when the PDF was written to a file; refreshPreview then leaves the preview
	 * alone, and closePdfFile releases the handle.
	 */
	RandomAccessFile pdfAccessFile = null;
	/**
	 * Stays -1 until a constructor records the page count of the first generated PDF; encode and
	 * getEffectivePages compare it with the page count of the PDF loaded now.
	 */
	int pageCount = -1;
	/**
	 * 1-based number of the page shown; getPageNumbers returns it for the current-page option.
	 */
	int currentPage = 1;
	/**
	 * Page size in points used to derive the printable area, width and height each minus two
	 * margins.
	 */
	Dimension pageSize = new Dimension(595, 841);
	/**
	 * Total of the pages covered by the ranges built in prepareJob, shown in the confirmation
	 * message.
	 */
	int printPageCount;
	/**
	 * Page numbers chosen by prepareJob; while it is null, getPrintBytes returns pdfBytes
	 * unchanged for non-editable documents.
	 */
	Vector selectedPages;
	/**
	 * Rebuilt from requestAttributes just before each print.
	 */
	DocAttributeSet docAttributes;
	/**
	 * Raw bytes of the current PDF, kept beside pdfFile because page extraction and file output
	 * work on bytes.
	 */
	byte[] pdfBytes;
	/**
	 * Frame that was active when the dialog opened; FORM mode and encode cast it to FormFrame.
	 */
	JInternalFrame currentWindow;
	/**
	 * True when the active DocumentFrame's shouldShowNotice says so; such documents get a page
	 * cap, a notice in the confirmation and a recordPrint call after PDF export.
	 */
	boolean editableDocument = false;
	YearRange printSettings = null;
	/**
	 * Page field text that last triggered a preview, so an unchanged text does not rebuild it
	 * again.
	 */
	String lastPageNumbersInput = null;
	/**
	 * Paragraph field text that last triggered a preview; cleared whenever the page field triggers
	 * one.
	 */
	String lastParagraphInput = null;
	/**
	 * Set in buildLayout only when the active frame is a DocumentFrame; most DOCUMENT-mode paths
	 * dereference it.
	 */
	DocumentFrame document = null;
	private JPanel mainPanel = new JPanel();
	private JPanel printerPanel = new JPanel();
	private JPanel rangePanel = new JPanel();
	private JPanel settingsPanel = new JPanel();
	private JPanel formatPanel = new JPanel();
	private JPanel marginsPanel = new JPanel();
	JToolBar navigationToolbar = new JToolBar();
	JPanel buttonPanel = new JPanel();
	private GroupLayout mainLayout = new GroupLayout(mainPanel);
	private GroupLayout rangeLayout = new GroupLayout(rangePanel);
	/**
	 * Lays out formatPanel, the block of document options that sits at the top of settingsPanel.
	 */
	private GroupLayout    settingsLayout    = new GroupLayout(formatPanel    );
	JRadioButton allPagesButton = new JRadioButton("Minden oldal");
	JRadioButton currentPageButton = new JRadioButton("Aktuális oldal");
	JRadioButton pageRangeButton = new JRadioButton("Oldalak:");
	JRadioButton paragraphRangeButton = new JRadioButton("§ -> §:");
	private ButtonGroup rangeGroup = new ButtonGroup();
	/**
	 * buildLayout replaces this model with AppUtils.createPrinterModel; its items are cast to
	 * Pair, whose first value is a PrintService or null and whose second is the display name.
	 */
	JComboBox printerCombo = new JComboBox<>(new String[]{"HP LasetJet P 1005"});
	JButton saveSettingsButton = new MultiLineButton("<center>Beállítások\nmentése</center>");
	JButton loadSettingsButton = new MultiLineButton("<center>Beállítások\nbetöltése</center>");
	private JButton cancelButton = new ToolTipButton("Mégsem");
	private JButton printButton = new ToolTipButton("Nyomtatás");
	private JButton defaultsButton = new ToolTipButton("Alapértékek");
	/**
	 * prepareJob turns this text into the Copies attribute; a non-number or a count below 1 makes
	 * it return false.
	 */
	JTextField copiesField = new JTextField("1");
	JTextField pageNumbersField = new JTextField();
	JTextField paragraphField = new JTextField();
	/**
	 * updatePageLabel writes the current and total page into it, such as 3/12.
	 */
	JTextField pageIndicatorField = new JTextField("1");
	/**
	 * applyMarginField copies a margin field into its PageMargin constant and rebuilds the
	 * preview.
	 */
	JTextField topMarginField = new JTextField();
	JTextField bottomMarginField = new JTextField();
	JTextField leftMarginField = new JTextField();
	JTextField rightMarginField = new JTextField();
	private static final String pageNumbersHint = "<html>Írja be az oldalszámokat a dokumentum elejétől," + "<br/>például: 1; 7; 9; 11-13</html>";
	private static final String paragraphHint = "<html>Írja be a paragrafusokat a dokumentum elejétől," + "<br/>például: 1; 7; 9; 11-13</html>";
	private static final String saveSettingsTip = "A 'Dokumentum beállítások' elmentése";
	private static final String loadSettingsTip = "Az elmentett 'Dokumentum beállítások' betöltése";
	private static final String marginTip = "Margó értéke";
	JLabel copiesLabel = new JLabel("Példányszám:");
	private JLabel printerLabel = new JLabel("Nyomtató:");
	private JLabel fontSizeLabel = new JLabel("Betűméret:");
	private JLabel topLabel = new JLabel("Felső:", 4);
	private JLabel bottomLabel = new JLabel("Alsó:", 4);
	private JLabel leftLabel = new JLabel("Bal:", 4);
	private JLabel rightLabel = new JLabel("Jobb:", 4);
	private JLabel marginsLabel = new JLabel("Margók (mm):");
	private JButton firstPageButton = new ToolTipButton(new SearchableComboBox("btIconFirst.png"));
	private JButton prevPageButton = new ToolTipButton(new SearchableComboBox("btIconPrev.png"));
	private JButton nextPageButton = new ToolTipButton(new SearchableComboBox("btIconNext.png"));
	private JButton lastPageButton = new ToolTipButton(new SearchableComboBox("btIconLast.png"));
	JCheckBox twoUpCheck = new JCheckBox("Kéthasábos");
	JCheckBox withHeadingsCheck = new JCheckBox("Címsorokkal együtt");
	JCheckBox duplexCheck = new JCheckBox("Kétoldalas nyomtatás");
	JCheckBox changedLinesCheck = new JCheckBox("Változott sorok jelölése");
	private JCheckBox footnotesCheck = new JCheckBox("Lábjegyzetek nyomtatása");
	JCheckBox tableOfContentsCheck = new JCheckBox("Tartalomjegyzék készítése");
	JCheckBox onlyChangesCheck = new JCheckBox("Csak változások nyomtatása");
	JCheckBox narrowMarginCheck = new JCheckBox("<html>Keskeny<br/>margó</html>");
	JCheckBox singleSpacingCheck = new JCheckBox("1x-es sortávolság");
	/**
	 * Shows one PDFPage at a time; setPdfFile resets it to page 1.
	 */
	PagePanel pagePreview = new PagePanel();
	/**
	 * A4 in points; rotated A4 once the orientation attribute asks for landscape, and passed to
	 * the print and export workers.
	 */
	Rectangle pageRect = PageSize.A4;
	/**
	 * Set to true when a landscape orientation is seen and not set back anywhere in this class;
	 * when true, printing a document goes through PdfLoadWorker.
	 */
	boolean landscape = false;
	JCheckBox filledPagesOnlyCheck = new JCheckBox("csak a kitöltött oldalak nyomtatása");
	JComboBox speedCombo = new JComboBox<>(new String[]{"normál nyomtatás", "gyors nyomtatás"});
	private JLabel fontLabel     = new JLabel("Nyomtatás betűtípusa:");
	/**
	 * Index 0 is saved as defaultFont true and any other index as false.
	 */
	private JComboBox               fontCombo     = new JComboBox();
	/**
	 * Five positions, 0 to 4; createSliderLabels names 0, 2 and 4 and leaves 1 and 3 blank.
	 */
	JSlider fontSizeSlider    = new JSlider(JSlider.HORIZONTAL,0,4,0);
	/**
	 * Slider value the last preview was built with; refreshPreview sets it and onFontSizeChanged
	 * compares against it.
	 */
	Integer savedFontSize = null;
	private static final String[] fontSizeNames = {"Kicsi", "", "Normál", "", "Nagy"};
	/**
	 * Same threshold as the literal 20 in warnLargeJob.
	 */
	private static final int maxSelectedPages = 20;
	private static final int fieldRows = 13;
	private static int defaultScale = 5;
	private static int defaultZoom = 13;
	/**
	 * marginToPoints uses this factor and the points-per-inch factor below as literals.
	 */
	private static final double mmPerInch = 25.4;
	private static final double pointsPerInch = 72;
	/**
	 * First page number, also used as the constant 1 in loops, offsets and the slider label count.
	 */
	private static final int minPages = 1;
	private static final int frameWidth = 900;
	private static final int frameHeight = 680;
	private static final Dimension fieldSize    = new Dimension(50,21);
	/**
	 * Mode given to buildLayout; updateParagraphControls offers paragraph ranges only in DOCUMENT
	 * mode.
	 */
	private DocumentType viewMode = null;
	/**
	 * Combo entries with no PrintService: prepareJob keeps the job's service when one is selected,
	 * and onPrintRequested compares the selection with these instances to choose PDF or HTML
	 * output.
	 */
	static final Pair pdfItem = new Pair(null, "PDF készítés");
	static final Pair htmlItem = new Pair(null, "Html készítés");
	/**
	 * One gap style shared by every instance; each frame that builds its layout becomes its owner
	 * and reinstalls it as the global LayoutStyle.
	 */
	private static LayoutGapStyle layoutStyle = null;
	/**
	 * Pages that passed the confirmation cap, sorted; for editable documents encode reads them
	 * through getEffectivePages.
	 */
	Vector outputPages;

				/**
				 * DOCUMENT mode renders nothing up front, so refreshPreview builds the preview
				 * from the active document after the stored settings are loaded.
				 */
				public PrintDocumentFrame() {
					buildLayout(DocumentType.DOCUMENT);
					pack();
					loadSettings();
					refreshPreview();
				}

				public PrintDocumentFrame(Vector pages, JComponent component, String jobName) {
					this(pages, component, (XmlDocument)null, jobName);
				}

				/**
				 * A non-null XmlDocument selects FORM mode; a null one in the other overload
				 * selects TEMPLATE mode.
				 */
				public PrintDocumentFrame(Vector pages, XmlDocument xmlDoc) {
					this(pages, (JComponent)null, xmlDoc, null);
				}

				/**
				 * Renders the whole form or component into memory and uses that PDF as the preview
				 * and as the print source.
				 */
				private PrintDocumentFrame(Vector pages, JComponent component, XmlDocument xmlDoc, String jobName) {
					DocumentType mode = xmlDoc != null ? DocumentType.FORM : DocumentType.TEMPLATE;
					buildLayout(mode);
					pack();
					// Settings must be loaded before the exporter is created, because the margins
					// passed to it are the PageMargin sizes that loadSettings restores.
					loadSettings();
					// The export stays in memory; setPdfData parses it for the preview.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					if(mode == DocumentType.FORM) {
						formWriter = new PdfExporter(pages, xmlDoc, stream, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
					} else {
						formWriter = new PdfExporter(pages, component, stream, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
					}

					setPdfData(stream.toByteArray());
					// Records the full page count; later re-exports of a page subset change
					// pdfFile but not this value.
					pageCount = pdfFile.getNumPages();
					setJobName(jobName);
				}

				public PrintDocumentFrame(Vector exportPages, XmlDocument xmlDoc, File output, String jobName) {
					this(exportPages, (JComponent)null, xmlDoc, output, jobName);
				}

				public PrintDocumentFrame(Vector pages, JComponent component, File output, String jobName) {
					this(pages, component, (XmlDocument)null, output, jobName);
				}

				/**
				 * Same as the in-memory variant except that the exporter writes to the given file,
				 * which is then mapped for the preview.
				 */
				private PrintDocumentFrame(Vector pages, JComponent component, XmlDocument xmlDoc, File output, String jobName) {
					DocumentType mode = xmlDoc != null ? DocumentType.FORM : DocumentType.TEMPLATE;
					buildLayout(mode);
					pack();
					loadSettings();
					if(mode == DocumentType.FORM) {
						formWriter = new PdfExporter(pages, xmlDoc, output, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
					} else {
						formWriter = new PdfExporter(pages, component, output, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
					}

					try {
						// The file handle stays open after construction, and its non-null value
						// stops refreshPreview from rebuilding the preview.
						pdfAccessFile = new RandomAccessFile(output, "r");
						FileChannel channel = pdfAccessFile.getChannel();
						// The mapped buffer feeds PDFFile, and a second read copies the whole file
						// into pdfBytes; the int cast limits the copy to files under 2 GB.
						MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
						setPdfFile(new PDFFile(buffer));
						pdfBytes = new byte[(int)channel.size()];
						channel.read(ByteBuffer.wrap(pdfBytes));
					} catch (Exception e) {
						AppUtils.logException(e);
					}

					pageCount = pdfFile.getNumPages();
					this.setJobName(jobName);
				}

				/**
				 * A null or empty name falls back to a fixed default title; the same name is
				 * stored as a request attribute and set on the PrinterJob.
				 */
				private void setJobName(String jobName) {
					JobName name = new JobName(AppUtils.isNullOrEmpty(jobName)? "Jogkódex" : jobName, AppConfig.hungarianLocale);
					requestAttributes.add(name);
					printerJob.setJobName(name.getName());
				}

	/**
	 * Builds every panel and wires every listener; the mode decides which option panels exist and
	 * whether the HTML target is offered.
	 */
	private void buildLayout(DocumentType layoutMode) {
		// Centres the fixed 900 by 680 frame on the desktop bounds.
		setBounds(AppUtils.centerRect(AppStart.getSession().getDesktop().getBounds(), frameWidth, frameHeight));
		setTitle("Nyomtatás");
		setResizable(false);
		getContentPane().add(mainPanel, null);
		// Must be set before updateParagraphControls runs further down, which reads it.
		viewMode = layoutMode;
		AppStart.getSession().getDesktop();
		currentWindow = MainWindow.getActiveFrame();
		// For any other kind of active frame document stays null and editableDocument stays false.
		if(currentWindow instanceof DocumentFrame) {
			document = (DocumentFrame)currentWindow;
			editableDocument = document.shouldShowNotice();
		}

		mainPanel.setLayout(mainLayout);
		mainPanel.setPreferredSize(new Dimension(frameWidth, frameHeight));
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
		// The PDF entry goes after the first printer, or to the top when there are none, and HTML
		// follows it only in DOCUMENT mode on non-editable documents; printers P1 and P2 give P1,
		// PDF, HTML, P2.
		printerCombo.setModel(AppUtils.createPrinterModel());
		boolean hasItems = (printerCombo.getItemCount() > 0);
		printerCombo.insertItemAt(pdfItem, (hasItems?1: 0));
		if(layoutMode == DocumentType.DOCUMENT && !editableDocument) {
			printerCombo.insertItemAt(htmlItem, (hasItems?2: 1));
		}

		// With nothing selected, the first entry is chosen, which is a printer when any exist.
		if(printerCombo.getSelectedItem() == null) {
			printerCombo.setSelectedIndex(0);
		}

		printerCombo.setPreferredSize(new Dimension(300, 21));
		speedCombo.setPreferredSize(new Dimension(150, 21));
		topLabel.setForeground(Color.BLACK);
		bottomLabel.setForeground(Color.BLACK);
		leftLabel.setForeground(Color.BLACK);
		rightLabel.setForeground(Color.BLACK);
		topMarginField.setPreferredSize(fieldSize);
		bottomMarginField.setPreferredSize(fieldSize);
		leftMarginField.setPreferredSize(fieldSize);
		rightMarginField.setPreferredSize(fieldSize);
		// Resets the shared margins to 13 mm; loadSettings, called after this method, replaces
		// them with the stored sizes.
		resetMargins();
		copiesField.setPreferredSize(new Dimension(20, 21));
		pageNumbersField.setPreferredSize(new Dimension(40, 21));
		pageNumbersField.setToolTipText(pageNumbersHint);
		paragraphField.setPreferredSize(new Dimension(40, 21));
		paragraphField.setToolTipText(paragraphHint);
		pageIndicatorField.setPreferredSize(new Dimension(60, 21));
		pageIndicatorField.setColumns(5);
		pageIndicatorField.setHorizontalAlignment(JTextField.CENTER);
		firstPageButton.setBorder(BorderFactory.createEmptyBorder());
		prevPageButton.setBorder(BorderFactory.createEmptyBorder());
		nextPageButton.setBorder(BorderFactory.createEmptyBorder());
		lastPageButton.setBorder(BorderFactory.createEmptyBorder());
		firstPageButton.setPreferredSize(new Dimension(39, 23));
		prevPageButton.setPreferredSize(new Dimension(39, 23));
		nextPageButton.setPreferredSize(new Dimension(39, 23));
		lastPageButton.setPreferredSize(new Dimension(39, 23));
		firstPageButton.setToolTipText("Első oldal");
		prevPageButton.setToolTipText("Előző oldal");
		nextPageButton.setToolTipText("Következő oldal");
		lastPageButton.setToolTipText("Utolsó oldal");
		topMarginField.setToolTipText(marginTip);
		bottomMarginField.setToolTipText(marginTip);
		leftMarginField.setToolTipText(marginTip);
		rightMarginField.setToolTipText(marginTip);
		loadSettingsButton.setEnabled(true);
		loadSettingsButton.setToolTipText(loadSettingsTip);
		// Saving starts disabled; a margin edit or a changed slider value enables it.
		saveSettingsButton.setEnabled(false);
		saveSettingsButton.setToolTipText(saveSettingsTip);
		// The headings option starts disabled; getParagraphPages uses it only when it is enabled
		// and ticked.
		withHeadingsCheck.setEnabled(false);
		updateParagraphControls();
		printerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Nyomtató"));
		rangePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Nyomtatási tartomány"));
		settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dokumentum beállítások"));
		withHeadingsCheck.setBorder(BorderFactory.createEmptyBorder());
		JPanel panel;
		(panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 25, 0))).setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		printerPanel.setLayout(new BorderLayout());
		panel.add(printerLabel);
		panel.add(printerCombo);
		panel.add(speedCombo);
		printerPanel.add(panel, BorderLayout.WEST);
		rangePanel.setLayout(rangeLayout);
		rangeGroup.add(allPagesButton);
		rangeGroup.add(currentPageButton);
		rangeGroup.add(pageRangeButton);
		rangeGroup.add(paragraphRangeButton);
		allPagesButton.setSelected(true);
		settingsPanel.setLayout(new BorderLayout());
		// TEMPLATE mode leaves settingsPanel empty, so none of the document or form options are
		// shown for it.
		if(layoutMode == DocumentType.DOCUMENT || layoutMode == DocumentType.FORM) {
			settingsPanel.add(formatPanel, BorderLayout.NORTH);
		}

		formatPanel.setLayout(settingsLayout);
		formatPanel.setBorder(null);
		fontCombo.addItem("Times New Roman (alapértelmezett)");
		fontCombo.addItem("A képernyőn megjelenített betűtípus");
		fontCombo.addItemListener(new SelectionChangeListener(this));
		fontSizeSlider.setSnapToTicks(true);
		fontSizeSlider.setPaintTicks(true);
		fontSizeSlider.setPaintLabels(true);
		fontSizeSlider.setMajorTickSpacing(1);
		// The label count is the slider maximum plus one, 4 + 1 = 5, one per name in
		// fontSizeNames.
		fontSizeSlider.setLabelTable(createSliderLabels(UiResources.getDialogPlainFont().deriveFont(11.0F), fontSizeSlider.getMaximum() + minPages));
		fontSizeSlider.updateUI();
		fontSizeSlider.addMouseListener(new ScrollbarMouseListener(this));
		fontSizeSlider.addKeyListener(new ShortcutKeyListener(this));
		navigationToolbar.setLayout(new FlowLayout(1, 5, 0));
		navigationToolbar.setOpaque(false);
		navigationToolbar.setFloatable(false);
		navigationToolbar.setMaximumSize(new Dimension(350, 30));
		navigationToolbar.setPreferredSize(new Dimension(300, 30));
		navigationToolbar.add(firstPageButton, null);
		navigationToolbar.add(prevPageButton, null);
		navigationToolbar.add(pageIndicatorField, null);
		navigationToolbar.add(nextPageButton, null);
		navigationToolbar.add(lastPageButton, null);
		buttonPanel.setLayout(new FlowLayout(1, 20, 5));
		buttonPanel.setPreferredSize(new Dimension(700, 30));
		printButton.setPreferredSize(new Dimension(140, 21));
		cancelButton.setPreferredSize(new Dimension(140, 21));
		Color color;
		if((color = UiResources.getColor("mainButtonBackground")) != null) {
			printButton.setBackground(color);
		}

		buttonPanel.add(printButton, null);
		buttonPanel.add(cancelButton, null);
		mainLayout.setAutoCreateGaps(true);
		mainLayout.setAutoCreateContainerGaps(true);
		// The range, settings and navigation panels stack in a column left of the preview, with
		// the printer row above and the buttons below.
		mainLayout.setHorizontalGroup(mainLayout.createSequentialGroup()
				.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(printerPanel)
						.addGroup(mainLayout.createSequentialGroup()
								.addGroup(mainLayout.createParallelGroup()
										.addComponent(rangePanel)
										.addComponent(settingsPanel)
										.addComponent(navigationToolbar))
								.addComponent(pagePreview))
						.addComponent(buttonPanel)));
		mainLayout.setVerticalGroup(mainLayout.createSequentialGroup().addComponent(printerPanel)
				.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addGroup(mainLayout.createSequentialGroup().addComponent(rangePanel)
								.addComponent(settingsPanel).addComponent(navigationToolbar))
						.addComponent(pagePreview)).addComponent(buttonPanel));
		rangeLayout.setAutoCreateGaps(true);
		rangeLayout.setAutoCreateContainerGaps(true);
		// The shared style is installed before the range groups are built; LayoutStyle.setInstance
		// is global, so every GroupLayout that asks for gaps afterwards uses it.
		PrintDocumentFrame self = PrintDocumentFrame.this;
		if(layoutStyle == null) {
			layoutStyle = new LayoutGapStyle(LayoutStyle.getInstance());
		}

		layoutStyle.setOwner(self);
		LayoutStyle.setInstance(layoutStyle);
		// Row one holds the copies field and the current and all-pages options, row two the page
		// and paragraph ranges, row three the headings option.
		rangeLayout.setHorizontalGroup(rangeLayout.createSequentialGroup().addGroup(rangeLayout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.TRAILING,
						rangeLayout.createSequentialGroup().addComponent(copiesLabel)
								.addComponent(copiesField, 30, 30, 30).addComponent(currentPageButton).addComponent(allPagesButton))
				.addGroup(GroupLayout.Alignment.LEADING,
						rangeLayout.createSequentialGroup().addGap(8).addComponent(pageRangeButton).addComponent(pageNumbersField)
								.addComponent(paragraphRangeButton).addComponent(paragraphField))
				.addGroup(GroupLayout.Alignment.TRAILING, rangeLayout.createSequentialGroup().addComponent(withHeadingsCheck))));
		rangeLayout.setVerticalGroup(rangeLayout.createSequentialGroup().addGroup(rangeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(copiesLabel).addComponent(copiesField).addComponent(currentPageButton).addComponent(allPagesButton))
				.addGroup(rangeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(pageRangeButton).addComponent(pageNumbersField)
						.addComponent(paragraphRangeButton).addComponent(paragraphField)).addComponent(withHeadingsCheck));

		settingsLayout.setAutoCreateGaps(true);
		settingsLayout.setAutoCreateContainerGaps(true);
			if(layoutMode == DocumentType.DOCUMENT) {
				// Grid: narrow margin spans both rows in column 0, right and top sit on row 0,
				// left and bottom on row 1, and the top and bottom fields share column 4.
				marginsPanel.setLayout(new GridBagLayout());
				marginsPanel.setBorder(null);
				twoUpCheck.setBorder(null);
				duplexCheck.setBorder(null);
				changedLinesCheck.setBorder(null);
				footnotesCheck.setBorder(null);
				tableOfContentsCheck.setBorder(null);
				onlyChangesCheck.setBorder(null);
				singleSpacingCheck.setBorder(null);
				GridBagConstraints constraints;
				(constraints = new GridBagConstraints()).anchor = GridBagConstraints.EAST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 0, 5, 13);
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridheight = 2;
				marginsPanel.add(narrowMarginCheck, constraints);
				constraints.anchor = GridBagConstraints.WEST;
				constraints.gridheight = 1;
				constraints.gridx = 1;
				marginsPanel.add(rightLabel, constraints);
				constraints.gridx = 2;
				marginsPanel.add(rightMarginField, constraints);
				constraints.gridx = 3;
				marginsPanel.add(topLabel, constraints);
				constraints.insets = new Insets(0, 0, 0, 13);
				constraints.gridy = 1;
				constraints.gridx = 1;
				marginsPanel.add(leftLabel, constraints);
				constraints.gridx = 2;
				marginsPanel.add(leftMarginField, constraints);
				constraints.gridx = 3;
				marginsPanel.add(bottomLabel, constraints);
				constraints.insets = new Insets(0, 0, 0, 0);
				constraints.gridx = 4;
				marginsPanel.add(bottomMarginField, constraints);
				constraints.insets = new Insets(0, 0, 5, 0);
				constraints.gridy = 0;
				marginsPanel.add(topMarginField, constraints);
				JPanel marginsHeader;
				(marginsHeader = new JPanel(new BorderLayout())).add(marginsLabel, BorderLayout.BEFORE_LINE_BEGINS);
				marginsHeader.add(defaultsButton, BorderLayout.AFTER_LINE_ENDS);
				// The -2 size arguments below equal GroupLayout.PREFERRED_SIZE, so the load and
				// save buttons keep their preferred size.
				settingsLayout.setHorizontalGroup(settingsLayout.createSequentialGroup()
					.addGroup(settingsLayout.createParallelGroup()
						.addGroup(settingsLayout.createSequentialGroup().addComponent(twoUpCheck).addGap(40).addComponent(duplexCheck))
						.addComponent(changedLinesCheck).addComponent(footnotesCheck)
						.addComponent(tableOfContentsCheck).addComponent(onlyChangesCheck).addComponent(singleSpacingCheck)
						.addGroup(settingsLayout.createSequentialGroup().addComponent(marginsHeader).addGap(13))
						.addGroup(GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup().addComponent(marginsPanel))
						.addComponent(fontSizeLabel)
						.addComponent(fontSizeSlider)
						.addComponent(fontLabel)
						.addGroup(settingsLayout.createSequentialGroup().addComponent(fontCombo).addGap(13))
						.addGroup(GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
							.addComponent(loadSettingsButton, -2, -2, -2)
							.addComponent(saveSettingsButton, -2, -2, -2).addGap(13))));
				settingsLayout.setVerticalGroup(settingsLayout.createSequentialGroup()
					.addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(twoUpCheck).addComponent(duplexCheck))
					.addComponent(changedLinesCheck).addComponent(footnotesCheck)
					.addComponent(tableOfContentsCheck).addComponent(onlyChangesCheck).addComponent(singleSpacingCheck)
					.addComponent(marginsHeader).addComponent(marginsPanel)
					.addComponent(fontSizeLabel).addComponent(fontSizeSlider)
					.addGap(5).addComponent(fontLabel).addComponent(fontCombo).addGap(5)
					.addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(loadSettingsButton, -2, -2, -2)
						.addComponent(saveSettingsButton, -2, -2, -2)));
			} else if(layoutMode == DocumentType.FORM) {
				// FORM mode shows only the filled-pages option.
				settingsLayout.setHorizontalGroup(settingsLayout.createSequentialGroup()
					.addGroup(settingsLayout.createParallelGroup()
						.addGroup(settingsLayout.createSequentialGroup().addComponent(filledPagesOnlyCheck))));
				settingsLayout.setVerticalGroup(settingsLayout.createSequentialGroup()
					.addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(filledPagesOnlyCheck)));
				// FORM mode requires the active window to be a FormFrame. The filled-pages
				// option is enabled only when the form has filled pages.
				filledPagesOnlyCheck.setEnabled(((FormFrame)currentWindow).getEditor().hasFilledPages());
				allPagesButton.addItemListener(new ComponentStateListener(this));
				filledPagesOnlyCheck.addItemListener(new PrintModeItemListener(this));
			}

				printerCombo.addActionListener(new ModeSelectionListener(this));
				firstPageButton.addActionListener(new PrintFirstPageListener(this));
				prevPageButton.addActionListener(new PrintPreviousPageListener(this));
				nextPageButton.addActionListener(new PrintNextPageListener(this));
				lastPageButton.addActionListener(new PageNavigateListener(this));
				loadSettingsButton.addActionListener(new ResetMarginsListener(this));
				saveSettingsButton.addActionListener(new SavePrintSettingsListener(this));
				cancelButton.addActionListener(new DisposeListener(this));
				defaultsButton.addActionListener(new ResetSettingsListener(this));
				printButton.addActionListener(new PrintRequestListener(this));
				pageIndicatorField.addKeyListener(new PageNumberKeyListener(this));
				topMarginField.addKeyListener(new TopEdgeKeyListener(this));
				bottomMarginField.addKeyListener(new BottomEdgeKeyListener(this));
				leftMarginField.addKeyListener(new LeftEdgeKeyListener(this));
				rightMarginField.addKeyListener(new RightEdgeKeyListener(this));
				topMarginField.addFocusListener(new TopEdgeFocusListener(this));
				bottomMarginField.addFocusListener(new BottomEdgeFocusListener(this));
				leftMarginField.addFocusListener(new LeftEdgeFocusListener(this));
				rightMarginField.addFocusListener(new SettingsFocusLostListener(this));
				SettingsClickListener clickListener = new SettingsClickListener(this);
				allPagesButton.addMouseListener(clickListener);
				currentPageButton.addMouseListener(clickListener);
				pageRangeButton.addItemListener(new SettingsItemListener(this));
				paragraphField.addFocusListener(new SettingsFocusRefreshListener(this));
				pageNumbersField.addKeyListener(new EnterKeyReleasedListener(this));
				paragraphField.addKeyListener(new EnterKeyRefreshListener(this));
				withHeadingsCheck.addItemListener(new EnabledToggleListener(this));
				paragraphRangeButton.addItemListener(new OptionToggleListener(this));
				pageNumbersField.addFocusListener(new SettingsFocusSyncListener(this));
				twoUpCheck.addActionListener(new ApplyChangeListener(this));
				duplexCheck.addActionListener(new DuplexSidesListener(this));
				changedLinesCheck.addActionListener(new ReapplyChangeListener(this));
				speedCombo.addActionListener(new EnableButtonListener(this));
				footnotesCheck.addActionListener(new ApplyRefreshListener(this));
				tableOfContentsCheck.addActionListener(new ResetRefreshListener(this));
				onlyChangesCheck.addActionListener(new CacheSelectionListener(this));
				// When the project already uses single line spacing, the option is ticked and
				// locked before its listener is attached.
				if (LineSpacing.ONE == AppStart.getSession().getSession().getProject().getLineSpacing()) {
					singleSpacingCheck.setSelected(true);
					singleSpacingCheck.setEnabled(false);
				}
				singleSpacingCheck.addActionListener(new PrintPreviewRefreshListener(this));
				narrowMarginCheck.addActionListener(new ApplyOptionListener(this));
				// Escape anywhere in the window runs ClearAction.
				KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
				this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
				this.getRootPane().getActionMap().put("ESCAPE", new ClearAction(this));
				addWindowListener(new WindowCloseHandler(this));
				}

				/**
				 * The margins live in the PageMargin constants, so this reset reaches every print
				 * frame that reads them, not only this one.
				 */
				static void resetMargins() {
				PageMargin.TOP.setSize(13);
				PageMargin.BOTTOM.setSize(13);
				PageMargin.LEFT.setSize(13);
				PageMargin.RIGHT.setSize(13);
				}

				/**
				 * Only the text of the fields changes: with useDefaults every field shows
				 * defaultMargin's value while the PageMargin sizes stay; otherwise each field
				 * shows its margin's toString text.
				 */
				void setMarginFields(boolean useDefaults) {
				JTextField topField = topMarginField;
				String topText;
				if(useDefaults) {
					StringBuilder builder = (new StringBuilder()).append("");
				topText = builder.append(defaultMargin(18)).toString();
				} else {
					topText = PageMargin.TOP.toString();
				}

				topField.setText(topText);
				JTextField bottomField = bottomMarginField;
				String bottomText;
				if(useDefaults) {
					StringBuilder builder = (new StringBuilder()).append("");
					bottomText = builder.append(defaultMargin(18)).toString();
				} else {
					bottomText = PageMargin.BOTTOM.toString();
				}

				bottomField.setText(bottomText);
				JTextField leftField = leftMarginField;
				String leftText;
				if(useDefaults) {
					StringBuilder builder = (new StringBuilder()).append("");
					leftText = builder.append(defaultMargin(18)).toString();
				} else {
					leftText = PageMargin.LEFT.toString();
				}

				leftField.setText(leftText);
				JTextField rightField = rightMarginField;
				String rightText;
				if(useDefaults) {
					StringBuilder builder = (new StringBuilder()).append("");
					rightText = builder.append(defaultMargin(18)).toString();
				} else {
					rightText = PageMargin.RIGHT.toString();
				}

				rightField.setText(rightText);
				}

			// millimetres to PDF points
			static float marginToPoints(PageMargin margin) {
			double inches;
			// 13 mm gives 13 / 25.4 = 0.512 inch, times 72 = 36.9 points.
			return (float)((inches = (double)margin.getSize() / 25.4d) * 72d);
			}

				// narrow margin size, whatever value is asked for
				private static int defaultMargin(int value) {
				return 6;
				}

						/**
						 * A null argument or a disabled field means nothing to do; values below 1
						 * are raised to 1, so 0 becomes 1 and the field is rewritten, and text
						 * that is not an integer shows a message and leaves the margin as it was.
						 */
						void applyMarginField(JTextField field, PageMargin margin) {
						if(field != null && margin != null && field.isEnabled()) {
							String text = field.getText();

					try {
						int max = Math.max(1, Integer.parseInt(text));
						// A changed value, or any value while narrow margin is ticked, takes
						// effect: the narrow option is cleared and saving enabled before the
						// preview is rebuilt.
						if(margin.getSize() != max || narrowMarginCheck.isSelected()) {
							margin.setSize(max);
							field.setText("" + max);
							narrowMarginCheck.setSelected(false);
							saveSettingsButton.setEnabled(true);
							refreshPreview();
					}
					} catch (Exception e) {
					AppUtils.showInfoMessage((Component)null, "A megadott margó (" + text + ") méret nem értelmezhető!");
					}
					}
					}

				/**
				 * Paragraph ranges are offered only in DOCUMENT mode, and only for documents whose
				 * type code is in LawSearchFrame.restrictedCodes.
				 */
				private void updateParagraphControls () {
				if (document != null && viewMode == DocumentType.DOCUMENT && LawSearchFrame.restrictedCodes.contains(document.getDocLoader().getDocument().getTypeCode())) {
				paragraphRangeButton.setEnabled(true);
				paragraphField.setEnabled(true);
				} else {
					paragraphRangeButton.setEnabled(false);
				paragraphField.setEnabled(false);
				}

				}

				/**
				 * Refreshes only when the page-range option is usable, selected and has text that
				 * differs from the last one used; clearing lastParagraphInput makes the next
				 * paragraph edit refresh even with the same text.
				 */
				void onPageNumbersChanged() {
				PrintDocumentFrame self = this;
				boolean isValid = self.pageRangeButton.isEnabled() && self.pageNumbersField.isEnabled()
					&& self.pageRangeButton.isSelected() && !AppUtils.isNullOrEmpty(self.pageNumbersField.getText());
				if(isValid && (lastPageNumbersInput == null || !lastPageNumbersInput.equals(pageNumbersField.getText()))) {
					lastPageNumbersInput = pageNumbersField.getText();
				lastParagraphInput = null;
				refreshPreview();
				}

					}

				/**
				 * Mirror of onPageNumbersChanged for the paragraph field; clearing
				 * lastPageNumbersInput forces the next page-field refresh.
				 */
				void onParagraphsChanged() {
				if(isParagraphMode() && (lastParagraphInput == null || !lastParagraphInput.equals(paragraphField.getText()))) {
					lastParagraphInput = paragraphField.getText();
					lastPageNumbersInput = null;
					refreshPreview();
				}

				}

							/**
							 * Same step as in buildLayout: the shared style is created once from
							 * the current LayoutStyle, pointed at this frame and installed
							 * globally.
							 */
							private void applyLayoutStyle() {
							if(layoutStyle == null) {
								layoutStyle = new LayoutGapStyle(LayoutStyle.getInstance());
							}

							layoutStyle.setOwner(this);
							LayoutStyle.setInstance(layoutStyle);
							}

							/**
							 * A slider moved back to the value the preview was built with does
							 * nothing; otherwise settings go to the session without writing the
							 * file, the preview is rebuilt and saving is enabled.
							 */
							void onFontSizeChanged() {
							if(savedFontSize.intValue() != fontSizeSlider.getValue()) {
							saveSettings(false);
							refreshPreview();
							saveSettingsButton.setEnabled(true);
					}
					}

							/**
							 * count must be at least fontSizeNames.length or step would be 0; with
							 * count 5 the step is 5 / 5 = 1 and values 0 to 4 get the names at
							 * indexes 0 to 4, two of them blank.
							 */
							private static Hashtable createSliderLabels(Font font, int count) {
			Hashtable hashtable = new Hashtable();
			int step = count / fontSizeNames.length;

							for(int i = 0; i < count; i += step) {
								JLabel label;
								(label = new JLabel(PrintDocumentFrame.fontSizeNames[i / step])).setFont(font);
								hashtable.put(Integer.valueOf(i), label);
							}

							return hashtable;
							}

						/**
						 * Fills the job's service, copies and page ranges, sets selectedPages and
						 * printPageCount, and returns false on any parse or range problem after
						 * printing its stack trace.
						 */
						final boolean prepareJob() {
							boolean hasItems = (printerCombo.getItemCount() != 0);
							if(!hasItems) {
								AppUtils.showError((Component)null, "Nincs nyomtató telepítve!");
							return false;
					}

						printPageCount = 0;
				Vector pages = new Vector();

					try {
						PrintService service;
						// PDF and HTML entries carry no service, so the job keeps its current one
						// for them.
						if((service = (PrintService)((Pair)printerCombo.getSelectedItem()).getFirst()) != null) {
							printerJob.setPrintService(service);
					}

								// A non-number or a count below 1 throws here and ends in a false
								// result.
								requestAttributes.add(new Copies(Integer.valueOf(copiesField.getText())));
					// Paragraph mode and the all-pages option both take every page of the loaded
					// PDF; only the current and page-range options read getPageNumbers.
					if(!isParagraphMode() && !allPagesButton.isSelected()) {
							pages = getPageNumbers();
				} else {
				for(int i = minPages; i <= pdfFile.getNumPages(); i++) {
						pages.add(Integer.valueOf(i));
					}
					}

							// An empty list, for example from a page field whose numbers all
							// exceed pageCount, shows a message and aborts.
							if(pages.size() == 0) {
							AppUtils.showInfoMessage((Component)null, "A megadott nyomtatási tartomány hibás, nem található nyomtatásra váró oldal!");
								throw new Exception("Invalid range set.");
						}

						// All pages become one range, anything else one single-page range per
						// page: a 10-page file gives [1,10], and pages 2, 5 and 6 give [2,2],
						// [5,5] and [6,6].
						ArrayList list = new ArrayList<Pair>();
					if(rangeGroup.getSelection() == allPagesButton.getModel()) {
						list.add(new Pair(Integer.valueOf(minPages), Integer.valueOf(pdfFile.getNumPages())));
				System.out.println("rage: " + minPages + " - " + pdfFile.getNumPages());
				} else {
				for(Integer page : (Vector<Integer>)pages) {
					int pageNumber = page;
					list.add(new Pair(Integer.valueOf(pageNumber), Integer.valueOf(pageNumber)));
				System.out.println("rage: " + pageNumber + " - " + pageNumber);
				}
				}

				selectedPages = pages;
				int[][] ranges = new int[list.size()][2];

				// printPageCount adds each range's width plus one, so the two examples above count
				// 10 and 3 pages.
				for(int i = 0; i < list.size(); i++) {
					Pair item = (Pair)list.get(i);
					ranges[i][0] = ((Integer)item.getFirst()).intValue();
					ranges[i][1] = ((Integer)item.getSecond()).intValue();
				printPageCount = printPageCount + Math.abs(((Integer)item.getSecond()).intValue() - ((Integer)item.getFirst()).intValue()) + 1;
				}

					// Replaces any earlier PageRanges in the request.
					requestAttributes.add(new PageRanges(ranges));
				return true;
					} catch (Exception e) {
					e.printStackTrace();
				return false;
					}
						}

				/**
				 * Each control is stored under the Settings property named after it: two columns in
				 * columns (2 or 1), changed lines in markChangedLines, footnotes in printFootnotes,
				 * table of contents in tableOfContents, speed index in printSpeed, narrow margin in
				 * narrowMargin, single spacing in singleSpacing, filled pages in filledPagesOnly, slider
				 * in fontLevel, font choice in defaultFont, Sides in sides, the four margins in
				 * leftMargin, rightMargin, topMargin and bottomMargin, and the printer in printerName.
				 * saveSettings writes the same mapping, so change both together.
				 */
				final void loadSettings() {
				Settings settings = AppStart.getSession().getSession().getPrintSettings();
				// Any stored column count other than 1 ticks the two-column option.
				twoUpCheck.setSelected(settings.getColumns() != 1);
				boolean narrowMargin = settings.isNarrowMargin();
				changedLinesCheck.setSelected(settings.isMarkChangedLines());
				footnotesCheck.setSelected(settings.isPrintFootnotes());
				tableOfContentsCheck.setSelected(settings.isTableOfContents());
				speedCombo.setSelectedIndex(settings.getPrintSpeed());
				narrowMarginCheck.setSelected(narrowMargin);
				singleSpacingCheck.setSelected(settings.isSingleSpacing());
				filledPagesOnlyCheck.setSelected(settings.isFilledPagesOnly());
				fontSizeSlider.setValue(settings.getFontLevel());
				fontCombo.setSelectedIndex(settings.isDefaultFont()?0: 1);
				String sides;
					// A stored Sides value is restored as is and the duplex box is ticked only for
					// DUPLEX; with nothing stored and no Sides attribute yet, DUPLEX becomes the
					// default.
					if(!AppUtils.isNullOrEmpty(sides = settings.getSides())) {
							duplexCheck.setSelected(false);
							if(Sides.ONE_SIDED.toString().equals(sides)) {
								requestAttributes.add(Sides.ONE_SIDED);
							} else if(Sides.DUPLEX.toString().equals(sides)) {
							duplexCheck.setSelected(true);
								requestAttributes.add(Sides.DUPLEX);
							} else if(Sides.TUMBLE.toString().equals(sides)) {
								requestAttributes.add(Sides.TUMBLE);
							} else if(Sides.TWO_SIDED_LONG_EDGE.toString().equals(sides)) {
								requestAttributes.add(Sides.TWO_SIDED_LONG_EDGE);
							} else if(Sides.TWO_SIDED_SHORT_EDGE.toString().equals(sides)) {
								requestAttributes.add(Sides.TWO_SIDED_SHORT_EDGE);
							}
								} else if(requestAttributes.get(Sides.class) == null) {
										duplexCheck.setSelected(true);
										requestAttributes.add(Sides.DUPLEX);
							}

						// The stored sizes are restored even with narrow margin on;
						// setMarginFields then only changes the text shown, putting the narrow
						// value in every field.
						PageMargin.LEFT.setSize(settings.getLeftMargin());
						PageMargin.RIGHT.setSize(settings.getRightMargin());
						PageMargin.TOP.setSize(settings.getTopMargin());
				PageMargin.BOTTOM.setSize(settings.getBottomMargin());
				setMarginFields(narrowMargin);
			// The stored printer is matched by display name and the first match wins; with no
			// match the current selection stays.
			if(settings.getPrinterName() != null) {
				for(int i = 0; i < printerCombo.getItemCount(); ++i) {
						Pair itemAt = (Pair)printerCombo.getItemAt(i);
						if(settings.getPrinterName().equals(itemAt.getSecond())) {
				printerCombo.setSelectedIndex(i);
								return;
				}
				}
				}

				}

				/**
				 * In landscape with a document present, the runnable is handed to a PdfLoadWorker
				 * built from the selected parts, selectedPages, rotated page and margins;
				 * otherwise it runs at once on the calling thread. selectedPages must be set
				 * first, as prepareJob does.
				 */
				private void runAfterPrepare(Runnable runnable) {
			if(landscape && document != null) {
					List list = document.getSelectedParts();
					PdfLoadWorker worker;
						(worker = new PdfLoadWorker( this,
						document.getDocLoader(),
							list.size() > 0? list: null,
					"Nyomtatás...",
						new HashSet(selectedPages),
						pageRect,
										marginToPoints(PageMargin.TOP),
								marginToPoints(PageMargin.LEFT),
								marginToPoints(PageMargin.RIGHT),
								marginToPoints(PageMargin.BOTTOM),
								singleSpacingCheck.isSelected(),
								runnable)).execute();
					} else {
						runnable.run();
					}

					}

					/**
					 * Rebuilds docAttributes from requestAttributes: printable area, sides,
					 * orientation with portrait as the default, and a document name copied from
					 * the job name; 13 mm margins on the 595-point width leave 595 - 73.7 = 521.3
					 * for the area width.
					 */
					private void setupPrintAttributes() {
					docAttributes = new HashDocAttributeSet();
				MediaPrintableArea area = new MediaPrintableArea(marginToPoints(PageMargin.RIGHT),
					marginToPoints(PageMargin.TOP),

						(int)pageSize.getWidth() - (marginToPoints(PageMargin.LEFT) + marginToPoints(PageMargin.RIGHT)),
						(int)pageSize.getHeight() - (marginToPoints(PageMargin.TOP) + marginToPoints(PageMargin.BOTTOM)),

					1000);
				docAttributes.add(area);
				requestAttributes.add(area);
					if(requestAttributes.get(Sides.class) != null) {
						docAttributes.add(requestAttributes.get(Sides.class));
					}

					if(requestAttributes.get(OrientationRequested.class) != null) {
						docAttributes.add(requestAttributes.get(OrientationRequested.class));
					} else {
					docAttributes.add(OrientationRequested.PORTRAIT);
				}

				// A landscape orientation switches pageRect to rotated A4 and sets landscape,
				// which later routes printing through PdfLoadWorker.
				if(docAttributes.get(OrientationRequested.class) == OrientationRequested.LANDSCAPE
					|| docAttributes.get(OrientationRequested.class) == OrientationRequested.REVERSE_LANDSCAPE) {
				pageRect = PageSize.A4.rotate();
					landscape = true;
					}

					JobName name;
				if((name = (JobName)requestAttributes.get(JobName.class)) != null) {
				docAttributes.add(new DocumentName(name.getName(), Locale.getDefault()));
					}
					}

			/**
			 * Mirror of loadSettings; every property written here must be read back there under
			 * the same name. The flag is passed on to setPrintSettings unchanged, and the preview
			 * code always passes false.
			 */
			void saveSettings (boolean alsoSaveToFile) {
			// Stores the controls' state as the session's print settings.
			Settings settings;
					(settings = new Settings()).setMarkChangedLines(changedLinesCheck.isSelected());
					settings.setPrintFootnotes(footnotesCheck.isSelected());
					settings.setTableOfContents(tableOfContentsCheck.isSelected());
				settings.setColumns(twoUpCheck.isSelected()?2: 1);
					settings.setPrintSpeed(speedCombo.getSelectedIndex());
				settings.setFontLevel(fontSizeSlider.getValue());
				settings.setNarrowMargin(narrowMarginCheck.isSelected());
				settings.setSingleSpacing(singleSpacingCheck.isSelected());
				settings.setFilledPagesOnly(filledPagesOnlyCheck.isSelected());
				settings.setDefaultFont(fontCombo.getSelectedIndex() == 0);
				Attribute attribute;
					// Sides is written only when the request already holds one.
					if((attribute = requestAttributes.get(Sides.class)) != null) {
					settings.setSides(attribute.toString());
					}

					settings.setLeftMargin(PageMargin.LEFT.getSize());
					settings.setRightMargin(PageMargin.RIGHT.getSize());
					settings.setTopMargin(PageMargin.TOP.getSize());
					settings.setBottomMargin(PageMargin.BOTTOM.getSize());
					settings.setPrinterName(printerCombo.getSelectedItem() == null?null: (String)((Pair)printerCombo.getSelectedItem()).getSecond());
						AppStart.getSession().getSession().setPrintSettings(settings, alsoSaveToFile);
							}

							/**
							 * Stores default Settings to the session and the file, then reads them
							 * back into the controls and rebuilds the preview.
							 */
							void resetSettings () {
							AppStart.getSession().getSession().setPrintSettings(new Settings(), true);
					loadSettings();
					refreshPreview();
					}

							// line indexes of the paragraphs typed into the paragraph field
							final List getParagraphPages () {
							List list = new ArrayList<Integer>();
				DocumentModel model;
					List lines;
					// Returns an empty list when there is no document, model or line list.
					if(document != null && (model = document.getPageController().getDocument()) != null &&
					(lines = model.getLines()) != null) {
					int size = lines.size();
					boolean withHeadings = withHeadingsCheck.isEnabled() && withHeadingsCheck.isSelected();
					String[] parts;
					// Commas and semicolons both separate entries, as in the page field.
					int length = (parts = paragraphField.getText().replace(",", ";").split(";")).length;

				for(int i = 0; i < length; ++i) {
					String part = parts[i];

					try {
						if((part = part.trim()).length() > 0) {
					if(part.contains("-")) {
						int start;
						int end;
						String[] bounds;
						if(part.endsWith("-")) {
							bounds = part.split("-");
							start = indexOfParagraph(model, lines, bounds[0].trim());
							end = size - 1;
						} else if(part.startsWith("-")) {
							bounds = part.split("-");
							start = 0;
							end = indexOfParagraph(model, lines, bounds[1].trim());
					} else {
						bounds = part.split("-");
						start = indexOfParagraph(model, lines, bounds[0].trim());
							end = indexOfParagraph(model, lines, bounds[1].trim());
							}

							try {
						// The range is rejected only when both ends are unknown; one unknown end
						// is -1 and is skipped by the index >= 0 test below.
						if(start < 0 && end < 0) {
								throw new Exception();
					}

								int index = Math.min(start, end);
								int last = Math.min(Math.max(index, end), size - 1);

								// Each title-type line found is added, with the body lines just
								// before it when headings are wanted; findNextParagraph then adds
								// the lines after it up to the next title or body line and returns
								// that index, where the scan resumes.
								while(index <= last) {
								if(!list.contains(Integer.valueOf(index)) && index >= 0 && isTitleStyle(((DocumentLayout)lines.get(index)).getFirstRowType())) {
									list.add(Integer.valueOf(index));
									if(withHeadings) {
									addPrecedingParagraphs(list, lines, index);
									}

							index++;
							index = findNextParagraph(list, lines, index);
							continue;
					}
								index++;
					}
					} catch (Exception e) {
							AppUtils.showInfoMessage((Component)null, "A következő tartomány nem értelmezhető: " + part);
					}
						} else {
					try {
						int start;
						// An unknown label shows the message below instead of being skipped
						// silently.
						if((start = indexOfParagraph(model, lines, part.trim())) < 0) {
							throw new Exception();
						}

						if(!list.contains(Integer.valueOf(start)) && start < size && isTitleStyle(((DocumentLayout)lines.get(start)).getFirstRowType())) {
							list.add(Integer.valueOf(start));
						if(withHeadings) {
						addPrecedingParagraphs(list, lines, start);
						}

						// Only the lines this call adds to the list matter here; its return value
						// is not needed.
						findNextParagraph(list, lines, start + minPages);
						}
						} catch (Exception e) {
								AppUtils.showInfoMessage((Component)null, "A következő paragrafus nem értelmezhető: " + part);
					}
					}
					}
					} catch (Exception e) {
								AppUtils.showInfoMessage((Component)null, "A következő tartomány feldolgozásakor hiba lépett fel: " + part);
										}
				}
				}

				return list;
			}

			/**
			 * An empty result stands for all pages; otherwise the result is the current page, or
			 * the parsed field in input order without duplicates, so with 12 pages the text 1; 7,
			 * 9; 11-13 gives [1, 7, 9, 11, 12].
			 */
			private Vector getPageNumbers () throws Exception {
			Vector pages = new Vector();
					if(rangeGroup.getSelection() == allPagesButton.getModel()) {
					return pages;
			}

						if(rangeGroup.getSelection() == currentPageButton.getModel()) {
							pages.add(Integer.valueOf(currentPage));
			} else if(pdfFile != null) {
				String[] parts;
					int length = (parts = pageNumbersField.getText().replace(",", ";").split(";")).length;

				for(int i = 0; i < length; ++i) {
						String part;
					if((part = parts[i]).trim().length() > 0) {
							if(part.trim().contains("-")) {
							String[] bounds;
						// An entry such as 5- runs to pageCount and one such as -4 starts at 1.
						if(part.trim().endsWith("-")) {
							bounds = new String[2];
				bounds[0] = part.split("-")[0];
							bounds[1] = String.valueOf(pageCount);
					} else if(part.trim().startsWith("-")) {
				bounds = new String[2];
				bounds[0] = "1";
						bounds[1] = part.split("-")[1];
				} else {
						bounds = part.split("-");
				}

						try {
							// Reversed ends are swapped and the top is clipped to pageCount, so
							// 9-3 gives 3 to 9.
							int page = Math.min(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()));
				int last = Math.min(Math.max(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim())), pageCount);

				for(; page <= last; ++page) {
							if(!pages.contains(page)) {
								pages.add(Integer.valueOf(page));
								}
					}
					} catch (Exception e) {
							// A bad range shows a message and throws, which makes prepareJob and
							// getPrintBytes give up on the job.
							AppUtils.showInfoMessage((Component)null, "A következő tartomány nem értelmezhető: " + part);
								throw new Exception("Invalid range set: " + part);
					}
					} else {
					try {
						// A single number that does not parse is dropped without a message, and
						// one above pageCount is skipped.
						int parseInt = Integer.parseInt(part.trim());
					if(!pages.contains(Integer.valueOf(parseInt)) && parseInt <= pageCount) {
							pages.add(Integer.valueOf(parseInt));
					}

					} catch (Exception e) {}
					}
						}
			}
		}

		return pages;
				}

		private int findNextParagraph (List list, List lines, int index) {
				if(list != null && lines != null) {
				int size = lines.size();
				if(index >= 0 && index < size && !list.contains(Integer.valueOf(index))) {
				while(index < size) {
					DocumentLayout layout;
				if((layout = (DocumentLayout)lines.get(index)) != null) {
				byte type;
				if(isTitleStyle(type = layout.getFirstRowType()) || isBodyStyle(type)) {
				break;
				}

				if(!list.contains(Integer.valueOf(index))) {
				list.add(Integer.valueOf(index));
				}
				}

					++index;
				}
				}
				}

					return index;
				}

		private void addPrecedingParagraphs (List list, List lines, int index) {
		boolean found = false;

					for(--index; index >= 0; --index) {
						DocumentLayout layout;
					if(isBodyStyle((layout = (DocumentLayout)lines.get(index)).getFirstRowType())) {
				found = true;
				if(!list.contains(Integer.valueOf(index))) {
							list.add(Integer.valueOf(index));
								}
					} else if(found) {
							break;
				}
				}

				}

		/**
		 * isBodyStyle holds the other set of row types; getParagraphPages and findNextParagraph
		 * test a line against both.
		 */
		private static boolean isTitleStyle (byte type) {
							switch(type) {
								case 20:
								case 21:
				return true;
				default:
				return false;
				}
						}

				private static boolean isBodyStyle (byte type) {
				switch(type) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 16:
				case 18:
				return true;
				default:
					return false;
									}
								}

				/**
				 * Resolves a label to the element from model.findFirst, then to its layout, then
				 * to that layout's position in the line list; an empty label, a miss or any
				 * exception gives -1.
				 */
				private static int indexOfParagraph (DocumentModel model, List list, String label) {
					try {
						DocElement entry;
					DocumentLayout layout;
				return !AppUtils.isNullOrEmpty(label)  && (entry = model.findFirst(label)) != null &&
					(layout = model.findEntryFor(entry)) != null?
					list.indexOf(layout): -1;
					} catch (Exception e) {
				return -1;
					}
				}

				/**
				 * Runs the whole print: prepareJob, the confirmation, the print attributes and
				 * then PDF, HTML or printer output; the frame closes only after an output branch
				 * has run without an early return.
				 */
				void onPrintRequested () {
				if(prepareJob()) {
				boolean choice;
						PrintDocumentFrame self;
				// For editable documents the value from getElapsedMillis caps the page count: a
				// cap of 3 on pages [5, 2, 9, 4] keeps [5, 2, 9] and sorts it to [2, 5, 9], and a
				// cap of 0 or less shows the notice and leaves nothing to print.
				if(editableDocument) {
									self = this;
									Vector pages = self.selectedPages;
										PrintDocumentFrame owner = this;
									Vector vector = new Vector();
									int maxPages;
									Vector limited;
										if((maxPages = owner.document.getElapsedMillis()) <= 0) {
										AppUtils.showInfoMessage((Component)null, owner.document.getPrintNotice());
							limited = null;
											} else {
													if(pages == null) {
									for(int i = minPages; i <= owner.printPageCount && i <= maxPages; ++i) {
											vector.add(Integer.valueOf(i));
									}
											} else {
											vector = new Vector(pages.subList(0, pages.size() < maxPages?pages.size(): maxPages));
							}

							limited = vector;
									}

										if(limited == null) {
											self.outputPages = new Vector();
										} else {
											Collections.sort(limited);
										self.outputPages = limited;
									}

									// An empty list skips the dialog and counts as a refusal.
									choice = !outputPages.isEmpty();
								if(choice) {
									self = this;
							// A return of 0 from the dialog is taken as consent.
							choice = 0 == AppUtils.confirm(self, self.document.getPrintNotice() + "\n" + "A következő oldal(ak) lesz(nek) kinyomtatva: " + self.outputPages.toString() + "\n" + "Biztos, hogy ki akarja nyomtatni?", 0);
								}

							} else {
								self = this;
								choice = 0 == AppUtils.confirmWith(self, "A nyomtató " + self.printPageCount + " oldalt fog nyomtatni.\n" + "Biztos, hogy ki akarja nyomtatni?", "Nyomtatás", 0);
							}

						// On refusal the frame stays open; in paragraph mode the preview is
						// rebuilt first.
						if(!choice) {
							if(isParagraphMode()) {
								refreshPreview();
							}
							return;
						}

							self = this;
									// Same attribute building as setupPrintAttributes, done
									// inline.
									self.docAttributes = new HashDocAttributeSet();
								MediaPrintableArea area = new MediaPrintableArea(marginToPoints(PageMargin.RIGHT),
									marginToPoints(PageMargin.TOP),

							(int)self.pageSize.getWidth() - (marginToPoints(PageMargin.LEFT) + marginToPoints(PageMargin.RIGHT)),
								(int)self.pageSize.getHeight() - (marginToPoints(PageMargin.TOP) + marginToPoints(PageMargin.BOTTOM)),

							1000
									);
							self.docAttributes.add(area);
					self.requestAttributes.add(area);
	if(self.requestAttributes.get(Sides.class) != null) {
						self.docAttributes.add(self.requestAttributes.get(Sides.class));
										}

							if(self.requestAttributes.get(OrientationRequested.class) != null) {
							self.docAttributes.add(self.requestAttributes.get(OrientationRequested.class));
							} else {
							self.docAttributes.add(OrientationRequested.PORTRAIT);
										}

			if(self.docAttributes.get(OrientationRequested.class) == OrientationRequested.LANDSCAPE
				|| self.docAttributes.get(OrientationRequested.class) == OrientationRequested.REVERSE_LANDSCAPE) {
				self.pageRect = PageSize.A4.rotate();
								self.landscape = true;
			}

						JobName name;
			if((name = (JobName)self.requestAttributes.get(JobName.class)) != null) {
				self.docAttributes.add(new DocumentName(name.getName(), Locale.getDefault()));
			}

						// Cancelling the file chooser or a null result from getPrintBytes returns
						// without closing the frame.
						if(pdfItem.equals(printerCombo.getSelectedItem())) {
						File file;
				if((file = DocumentFrame.chooseExportFile(ExportFormat.PDF)) == null) {
							return;
			}

				AppUtils.logInfo("FrmPrintDocument | Print document: pdf=" + file);
			byte[] bs;
			if((bs = getPrintBytes()) == null) {
				return;
			}

				FileOutputStream stream = null;

			try {
				(stream = new FileOutputStream(file)).write(bs);
			} catch (IOException e) {
				// A write failure is rethrown unchecked after the finally block closes the stream.
				throw new IllegalStateException(e);
			} finally {
				AppUtils.closeQuietly(stream);
			}

			// Editable documents record the time and the number of pages that passed the cap.
			if(editableDocument && document != null) {
				document.recordPrint(System.currentTimeMillis(), outputPages.size());
			}
			} else if(htmlItem.equals(printerCombo.getSelectedItem())) {
					File file;
			if((file = DocumentFrame.chooseExportFile(ExportFormat.HTML)) == null) {
									return;
							}

							AppUtils.logInfo("FrmPrintDocument | Print document: html=" + file);

							try {
								HtmlExporter exporter;
				// Paragraph mode exports only the lines from getParagraphPages; otherwise the
				// document's selected parts go out, or the whole document when none are selected.
				if(isParagraphMode()) {
					exporter = new HtmlExporter(document.getDocLoader(), getParagraphPages(), AppStart.getSession().getSession().getPrintSettings(), "Html mentés...", singleSpacingCheck.isSelected());
				} else {
						List list = document.getSelectedParts();
					exporter = new HtmlExporter(
							document.getDocLoader(), AppStart.getSession().getSession().getPrintSettings(),
						list.size() > 0? list: null, "Html mentés...", singleSpacingCheck.isSelected());
			}

					exporter.setExplicit(onlyChangesCheck.isSelected());
						exporter.setOutputFile(file);
						exporter.execute();
							String    parent;
						// The export folder becomes the session's last directory.
						if(!AppUtils.isNullOrEmpty(parent = file.getParent())) {
							AppStart.getSession().getSession().setLastDirectory(parent);
						}
			} catch (Exception e) {
							AppUtils.logException(e);
			AppUtils.showError((Component)frame, "A dokumentum mentése közben hiba történt!");
						}

							} else {
							// Printer output: the print runnable follows a PdfLoadWorker when
							// landscape is set and a document exists, and runs at once otherwise.
							Runnable runnable = new PrintRunnable(this);
						self = this;
							if(self.landscape && self.document != null) {
								List list = self.document.getSelectedParts();
							PdfLoadWorker worker;
							(worker = new PdfLoadWorker( self,
								self.document.getDocLoader(),
								list.size() > 0? list: null,
						"Nyomtatás...",
							new HashSet(self.selectedPages),
								self.pageRect,
						marginToPoints(PageMargin.TOP),
						marginToPoints(PageMargin.LEFT),
						marginToPoints(PageMargin.RIGHT),
						marginToPoints(PageMargin.BOTTOM),
								self.singleSpacingCheck.isSelected(),
								runnable)).execute();
							} else {
						runnable.run();
							}
			}
			}

		// Reached after the PDF, HTML or printer branch unless it returned early.
		dispose();
		}

		/**
		 * Picks the bytes for PDF output: the form's filled pages when that option is enabled and
		 * ticked, a fresh encode of the typed pages when the page-range option is selected, and
		 * pdfBytes otherwise; a page list that fails to parse gives null, which stops the export.
		 */
		final byte[] getPrintBytes () {
		if(selectedPages != null || editableDocument) {
				// Filled pages come from the form, so currentWindow must be a FormFrame here.
				if(filledPagesOnlyCheck.isEnabled() && filledPagesOnlyCheck.isSelected()) {
					return encode(new Vector(((FormFrame)currentWindow).getEditor().getFilledPages()));
				} else {
					if(pageRangeButton.isSelected()) {
						try {
					return encode(getPageNumbers());
				} catch (Exception e) {
					return null;
					}
					}

				return pdfBytes;
			}
		} else {
					return pdfBytes;
				}
				}

		/**
		 * Warns from 20 selected pages up; selectedPages must already be set.
		 */
		private void warnLargeJob () {
				if(20 <= selectedPages.size()) {
				AppUtils.showInfoMessage(currentWindow, "A kinyomtatandó anyag túl nagy méretű!\n" +
					"Amennyiben a nyomtatás sikertelen vagy hosszú időt vesz igénybe használja a gyors nyomtatás funkciót!");
					}

					}

		/**
		 * True only when the paragraph option is enabled and selected and its field holds text; a
		 * selected option with an empty field falls back to page handling.
		 */
		final boolean isParagraphMode () {
				if(paragraphRangeButton.isEnabled() && paragraphField.isEnabled() &&
					paragraphRangeButton.isSelected() && !AppUtils.isNullOrEmpty(paragraphField.getText())) {
				return true;
				} else {
					return false;
				}
						}

				/**
				 * Same test as isParagraphMode for the page-range option and its field.
				 */
				private boolean isPageNumberMode () {
				if(pageRangeButton.isEnabled() && pageNumbersField.isEnabled() &&
					pageRangeButton.isSelected() && !AppUtils.isNullOrEmpty(pageNumbersField.getText())) {
				return true;
				} else {
					return false;
				}
					}

				/**
				 * Same cap and confirmation as onPrintRequested, returning the answer instead of
				 * acting on it; it also sets outputPages.
				 */
				private boolean confirmPrint () {
						if(editableDocument) {
								PrintDocumentFrame self = this;
						Vector pages = self.selectedPages;
								PrintDocumentFrame owner = this;
								Vector vector = new Vector();
								int maxPages;
								Vector limited;
								if((maxPages = owner.document.getElapsedMillis()) <= 0) {
						AppUtils.showInfoMessage((Component)null, owner.document.getPrintNotice());
						limited = null;
								} else {
										if(pages == null) {
								for(int i = minPages; i <= owner.printPageCount && i <= maxPages; ++i) {
								vector.add(Integer.valueOf(i));
						}
								} else {
										vector = new Vector(pages.subList(0, pages.size() < maxPages?pages.size(): maxPages));
								}

								limited = vector;
						}

						if(limited == null) {
							self.outputPages = new Vector();
								} else {
									Collections.sort(limited);
									self.outputPages = limited;
						}

						if(!outputPages.isEmpty()) {
							if(0 == AppUtils.confirm(this, document.getPrintNotice() + "\n" + "A következő oldal(ak) lesz(nek) kinyomtatva: " + outputPages.toString() + "\n" + "Biztos, hogy ki akarja nyomtatni?", 0)) {
							return true;
							}

							return false;
						} else {
							return false;
				}
						} else {
							if(0 == AppUtils.confirmWith(this, "A nyomtató " + printPageCount + " oldalt fog nyomtatni.\n" + "Biztos, hogy ki akarja nyomtatni?", "Nyomtatás", 0)) {
					return true;
				} else {
					return false;
					}
				}
					}

		/**
		 * Keeps the bytes and parses them for the preview; if parsing fails, pdfBytes already
		 * holds the new data while pdfFile keeps the old document.
		 */
		void setPdfData(byte[] data) {
						try {
				pdfBytes = data;
			System.out.println("Export memory size: " + pdfBytes.length);
			setPdfFile(new PDFFile(ByteBuffer.wrap(data)));
						} catch (Exception e) {
							AppUtils.logException(e);
					}
					}

		/**
		 * Same mapping and copy as the file constructor, for a file produced later; the handle is
		 * kept in pdfAccessFile.
		 */
		void loadPdfFile(File file) {
									try {
										pdfAccessFile = new RandomAccessFile(file, "r");
								FileChannel channel = pdfAccessFile.getChannel();
								MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
			setPdfFile(new PDFFile(buffer));
				pdfBytes = new byte[(int)channel.size()];
							channel.read(ByteBuffer.wrap(pdfBytes));
														} catch (Exception e) {
														AppUtils.logException(e);
						}
									}

									/**
									 * Shows page 1 and resets currentPage; with a non-empty
									 * selection in the document, paragraph ranges are turned off,
									 * a one-page result also disables every range option, and the
									 * table of contents is cleared and disabled unless every line
									 * is highlighted to its end. Without a selection the paragraph
									 * controls follow updateParagraphControls.
									 */
									void setPdfFile(PDFFile file) {
									pdfFile = file;
							PDFPage page = pdfFile.getPage(minPages);
										pagePreview.showPage(page);
								pagePreview.repaint();
							currentPage = minPages;
								DocumentPanel panel;
						PrintDocumentFrame self = this;
						if(document != null && (panel = self.document.getPageController()) != null) {
							SelectionManager selection = panel.getSelection();
								if(!panel.getSelection().isEmpty()) {
										self.paragraphField.setEnabled(false);
										self.paragraphRangeButton.setEnabled(false);
								if(self.pageCount == minPages) {
								self.allPagesButton.setEnabled(false);
								self.currentPageButton.setEnabled(false);
										self.pageRangeButton.setEnabled(false);
								self.pageNumbersField.setEnabled(false);
								}

								List list = panel.getDocument().getLines();
							boolean complete = true;

					// the table of contents needs every paragraph selected up to its end
					for(DocumentLayout layout : (List<DocumentLayout>)list) {
									// A missing highlight, or one whose two values do not add up
									// to the line's text length, ends the loop with complete
									// false.
									int[] range = selection.computeHighlights(layout);
									if(!(complete &= range != null && range[0] + range[1] == layout.getText(false).length())) {
										break;
									}
							}

							if(!complete) {
								self.tableOfContentsCheck.setEnabled(false);
							self.tableOfContentsCheck.setSelected(false);
								}
									} else {
									self.updateParagraphControls();
							}
							}

						updatePageLabel();
							}

						/**
						 * Reapplies the selection checks of setPdfFile without touching the
						 * preview or the page label; it does nothing without a document or page
						 * controller.
						 */
						private void refreshRangeState () {
							if (document == null) {
					return;
					} else {
					DocumentPanel panel;
			if((panel = document.getPageController()) == null) {
				return;
					} else {
							SelectionManager selection = panel.getSelection();
								if(!panel.getSelection().isEmpty()) {
								paragraphField.setEnabled(false);
								paragraphRangeButton.setEnabled(false);
						if(pageCount == minPages) {
							allPagesButton.setEnabled(false);
							currentPageButton.setEnabled(false);
							pageRangeButton.setEnabled(false);
						pageNumbersField.setEnabled(false);
						}

							List list = panel.getDocument().getLines();
							boolean complete = true;

				for(DocumentLayout layout : (List<DocumentLayout>)list) {
							int[] range = selection.computeHighlights(layout);
							if(!(complete &= range != null && range[0] + range[1] == layout.getText(false).length())) {
								break;
							}
					}

						if(!complete) {
							tableOfContentsCheck.setEnabled(false);
							tableOfContentsCheck.setSelected(false);
							}
								} else {
					updateParagraphControls();
							}
						}
					}
		}

		/**
		 * Three paths: with a form exporter the chosen pages are re-exported and swapped in only
		 * when bytes come out; a file-backed PDF is left as it is; otherwise settings go to the
		 * session and a worker rebuilds the preview from the document.
		 */
		final void refreshPreview () {
						if(formWriter != null) {
							try {
								Vector pages = getPageNumbers();
							TreeSet pageSet = new TreeSet(pages);
							PrintDocumentFrame self = this;
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// An empty page set comes from the all-pages option.
							self.formWriter.export(null, stream, pageSet);
						if(stream.size() > 0) {
							self.setPdfData(stream.toByteArray());
										}
							} catch (Exception e) {
							AppUtils.logException(e);
					}
							return;
						}

						// A PDF written to a file is not rebuilt.
						if(pdfAccessFile != null) {
							return;
						}

								try {
			// The workers below read the session's print settings, so the controls are stored
			// there first, without writing the file.
			saveSettings(false);
				PagedDocument pagedDoc = null;
			if(isParagraphMode()) {
				List list;
			if((list = getParagraphPages()) != null && !list.isEmpty()) {
				pagedDoc = new ImageLoadWorker(this, document.getDocLoader(), "Előkészítés...", list, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM), singleSpacingCheck.isSelected());
			}
			} else {
							List list = document.getSelectedParts();
								// An empty page list reaches the worker as null in place of a page
								// set.
								Vector pages = getPageNumbers();
						pagedDoc = new PdfPageLoadWorker( this,
							document.getDocLoader(),
							list.size() > 0? list: null,
						"Előkészítés...",
							pages != null && !pages.isEmpty()? new HashSet(pages): null,
						marginToPoints(PageMargin.TOP),
						marginToPoints(PageMargin.LEFT),
						marginToPoints(PageMargin.RIGHT),
						marginToPoints(PageMargin.BOTTOM),
							singleSpacingCheck.isSelected(),
								list,
						pages);
			}

				if(pagedDoc != null) {
							// The job name is DocumentExporter.truncateWords applied to the
							// worker's result with a limit of 6.
							requestAttributes.add(new JobName(DocumentExporter.truncateWords(pagedDoc.getResult(), 6), Locale.getDefault()));
								pagedDoc.setSettings(AppStart.getSession().getSession().getPrintSettings());
							pagedDoc.setExplicit(onlyChangesCheck.isSelected());
						// Records the slider value this preview is built with, for
						// onFontSizeChanged.
						savedFontSize = fontSizeSlider.getValue();
							pagedDoc.execute();
			}

				} catch (Exception e) {
							// An exception with the message EXPORT_DISABLED closes the dialog
							// after a notice; any other one is logged.
							if("EXPORT_DISABLED".equals(e.getMessage())) {
								AppUtils.showInfoMessage((Component)null, "A dokumentum nyomtatása nem engedélyezett!");
								frame.dispose();
					} else {
					AppUtils.logException(e);
					}
					}

			}

			/**
			 * Any error on close is ignored, including the case where no file was opened.
			 */
			void closePdfFile () {
						try {
						pdfAccessFile.close();
						} catch (Exception e) {
						}
					}

			/**
			 * The stream must be a ByteArrayOutputStream; its bytes replace pdfBytes, and the
			 * returned PDFFile reaches the preview only if passed to setPdfFile.
			 */
			PDFFile exportToPdf (OutputStream stream) throws IOException {
						pdfBytes = ((ByteArrayOutputStream)stream).toByteArray();
				System.out.println("Export memory size: " + pdfBytes.length);
			return new PDFFile(ByteBuffer.wrap(pdfBytes));
				}

				/**
				 * Writes current and total pages, such as 3/12; pdfFile must be loaded.
				 */
				final void updatePageLabel () {
					pageIndicatorField.setText(currentPage + "/" + pdfFile.getNumPages());
					}

			private boolean hasPrinters () {
						return printerCombo.getItemCount() != 0;
							}

			/**
			 * Applies the onPrintRequested cap to selectedPages and stores the sorted result in
			 * outputPages, or an empty list when the cap is 0 or less.
			 */
			private void computeSelectedPages () {
							Vector pages = selectedPages;
						PrintDocumentFrame self = this;
						Vector vector = new Vector();
							int maxPages;
							Vector limited;
							if((maxPages = self.document.getElapsedMillis()) <= 0) {
				AppUtils.showInfoMessage((Component)null, self.document.getPrintNotice());
							limited = null;
							} else {
							if(pages == null) {
				for(int i = minPages; i <= self.printPageCount && i <= maxPages; ++i) {
						vector.add(Integer.valueOf(i));
					}
							} else {
							vector = new Vector(pages.subList(0, pages.size() < maxPages?pages.size(): maxPages));
							}

						limited = vector;
				}

					if(limited == null) {
								outputPages = new Vector();
							} else {
				Collections.sort(limited);
							outputPages = limited;
									}
				}

				/**
				 * When the loaded PDF's page count differs from the count recorded at
				 * construction, outputPages is replaced by positions 1 to its size, so [2, 5, 9]
				 * gives [1, 2, 3]; otherwise outputPages is returned as is, possibly null.
				 */
				final Vector getEffectivePages () {
						if(outputPages != null && pdfFile != null && pageCount >= 0 && pageCount != pdfFile.getNumPages()) {
							Vector pages = new Vector();
								for(int i = minPages; i <= outputPages.size(); ++i) {
									pages.add(Integer.valueOf(i));
					}

							return pages;
					}
						return outputPages;
			}

				/**
				 * Builds PDF bytes for a page set that a TreeSet sorts and deduplicates, taking
				 * getEffectivePages instead of the argument for editable documents; forms and
				 * editable-viewer frames are exported fresh, and other documents get pages cut
				 * from pdfBytes by PagedDocument.extractPages.
				 */
				@Override
				public final byte[] encode (Vector pages) {
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								TreeSet set = new TreeSet(editableDocument? getEffectivePages(): pages);
								Vector elements;
				if(currentWindow instanceof FormFrame) {
				XmlDocument xmlDoc;
				elements = (xmlDoc = ((FormFrame)currentWindow).getEditor().getDocument()).getTemplate().getNodes();
						// the exporter writes into the stream while it is constructed
						new PdfExporter(elements, xmlDoc, stream, set, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
						} else if(document != null && document.getFrameType() == DocFrameType.EDITABLEVIEWER_DOCFRAME) {
				elements = document.getViewer().collectDocuments((byte) 2);
						new PdfExporter(elements, document, stream, set, marginToPoints(PageMargin.TOP), marginToPoints(PageMargin.LEFT), marginToPoints(PageMargin.RIGHT), marginToPoints(PageMargin.BOTTOM));
						} else if(document != null) {
					// On a non-editable document whose loaded PDF differs in page count from
					// pageCount, the set is replaced by null before extraction.
					if(!editableDocument && pageCount >= 0 && pageCount != pdfFile.getNumPages()) {
						set = null;
					}

						AppUtils.logInfo("FrmPrintDocument | Print document: output=document pages=" + set);
					List list = document.getSelectedParts();
					PagedDocument pagedDoc = new PagedDocument(
										document.getDocLoader(),
												list.size() > 0? list: null,
						"Nyomtatás...",
								set,
												pageRect,
												marginToPoints(PageMargin.TOP),
								marginToPoints(PageMargin.LEFT),
								marginToPoints(PageMargin.RIGHT),
								marginToPoints(PageMargin.BOTTOM),
													singleSpacingCheck.isSelected());

					try {
							return pagedDoc.extractPages(pdfBytes);
									} catch (Exception e) {
										AppUtils.showError((Component)currentWindow, "Nyomtatáskor hiba történt!");
							AppUtils.logException(e);
					}
					}

						return stream.toByteArray();
							}

						/**
						 * The cap in function form: null when the cap is 0 or less, the first cap
						 * entries of pages, or 1 up to the smaller of the cap and printPageCount
						 * when pages is null; the result is not sorted.
						 */
						private Vector filterPages (Vector pages) {
					Vector vector = new Vector();
				int maxPages;
						if((maxPages = document.getElapsedMillis()) <= 0) {
							AppUtils.showInfoMessage((Component)null, document.getPrintNotice());
				return null;
			} else {
					if(pages == null) {
							for(int i = minPages; i <= printPageCount && i <= maxPages; ++i) {
								vector.add(Integer.valueOf(i));
							}
					} else {
							vector = new Vector(pages.subList(0, pages.size() < maxPages?pages.size(): maxPages));
					}

					return vector;
				}
			}

			/**
			 * Re-exports the given pages through formWriter and swaps in the result when any bytes
			 * were written; formWriter must be set.
			 */
			private void renderPages (Set pages) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					formWriter.export(null, stream, pages);
				if(stream.size() > 0) {
					setPdfData(stream.toByteArray());
								}
			}
		}
