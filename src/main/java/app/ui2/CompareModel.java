/*
 * Builds a rich-text editor inside a JInternalFrame: a toolbar of file, clipboard, undo, font,
 * style and alignment controls above a JTextPane that holds a FilteredDocument. Text moves between
 * the pane and a compact binary form. collectDocuments splits the pane into base.StyledText
 * paragraphs made of base.StyleRun runs, serializeDocuments writes them with DataOutputStream, and
 * readDocuments with loadDocuments rebuilds a fresh document from those bytes. The listener
 * objects created here each receive this panel and read or change its package-private fields, such
 * as updatingToolbar, applyingStyle and the saved selection. Copied styles are kept on the session
 * desktop, so another editor instance can apply them.
 */
package app.ui2;

import base.ExtensionFileFilter;
import enter.AppStart;

import app.ui.FileChooser;
import app.util.AppUtils;
import app.util.OpenMode;
import app.util.Range;
import app.util.AppConfig;
import app.license.UiResources;
import app.drawing.FilteredDocument;
import jComponents.SearchPanel;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;


public final class CompareModel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private static Dimension preferredSize2 = new Dimension(28, 28);
  /**
   * Preferred size given to the bold, italic and underline toggles and to the four alignment
   * toggles at the end of buildToolBar.
   */
  private static final Dimension preferredSize = new Dimension(38, 28);
  /**
   * Path of the .fsd file this editor last saved to. While it is null, saveFile always opens a
   * chooser, and the constructor enables the web button only when a template is also present.
   */
  String filePath = null;
  /**
   * Added to every run's font size when readDocuments is called with enlargeFonts, so a stored 12
   * loads as 18. The sum is cast back to a byte.
   */
  private static final byte OFFSET = (byte) 6;
  public JTextPane textPane;
  FilteredDocument document;
  JToolBar toolBar;
  JComboBox sizeCombo;
  JButton undoButton;
  JButton redoButton;
  IconToggleButton alignLeftButton;
  IconToggleButton alignCenterButton;
  IconToggleButton alignRightButton;
  private IconToggleButton alignJustifyButton;
  private JButton selectAllButton;
  private JButton copyButton;
  private JButton cutButton;
  private JButton pasteButton;
  private JButton printButton = null;
  private JButton openButton;
  private JButton saveButton;
  private JButton saveAsButton;
  private JButton colorApplyButton;
  IconToggleButton boldButton;
  IconToggleButton italicButton;
  IconToggleButton underlineButton;
  private JButton searchButton = null;
  JButton webButton = null;
  JButton wordExportButton = null;
  private SearchPanel ruler;
  boolean updatingText = false;
  int lastCaret = -1;
  int lastSelectionStart = -1;
  int lastSelectionEnd = -1;
  /**
   * Font family the font combo currently shows. It starts empty, so the first updateToolbarState
   * call always fills the combo. Later calls rewrite the combo only when the family changes or the
   * combo's editor text is empty.
   */
  private String currentFontFamily = "";
  int pendingCount = 0;
  /**
   * Font size the size combo currently shows. updateToolbarState selects a new combo item only
   * when the size under the caret differs from this value.
   */
  int currentFontSize = 0;
  int lineIndex = -1;
  /**
   * True while updateToolbarState pushes document attributes into the toolbar. applyAlignment and
   * applyRunAttributes return at once while it is set, so toggles changed by code are not written
   * back into the document as edits.
   */
  boolean updatingToolbar;
  /**
   * Set by applyStyleRuns around each attribute change and cleared by loadDocuments. While it is
   * true, updateUndoRedo leaves the undo and redo buttons untouched.
   */
  boolean applyingStyle = false;
  /**
   * Lets CaretStyleListener compare the selected characters with the caret attributes.
   */
  boolean styleCheckEnabled = true;
  private boolean ready = false;
  /**
   * This class only ever sets it, in applyStyleRuns, when the loop reaches the final range of the
   * map.
   */
  boolean lastRun = false;
  private Action undoAction;
  private Action redoAction;
  TreeMap savedRuns;
  String title;
  /**
   * Selection stored by selectRange. When the text pane does not have focus, for example after a
   * click into a toolbar combo, applyRunAttributes uses this pair instead of the live selection.
   * Both stay -1 until selectRange runs.
   */
  int savedSelectionStart = -1;
  int savedSelectionEnd = -1;
  private JComboBox colorCombo;
  private ViewFactoryEditorKit editorKit;
  private StyleContext styleContext;
  private JFileChooser fileChooser;
  private JScrollPane scrollPane;
  private ExtensionFileFilter rtfFilter;
  private ExtensionFileFilter gifFilter;
  private ExtensionFileFilter jpgFilter;
  private static JFrame ownerFrame;
  private Hashtable keyBindings;
  /**
   * Receives the document's undoable edits through UndoableEditHandler. updateUndoRedo reads its
   * canUndo, canRedo and presentation names to set the button states.
   */
  UndoManager undoManager = new UndoManager();
  /**
   * Installed font family names, with "Times New Roman" appended when the system lacks it, so that
   * family can always be chosen.
   */
  List fontFamilies;
  String[] fontSizes;
  FontComboBox fontCombo;
  PopupWindow helper;
  private boolean initialized;
  /**
   * The constructor sets this to true before buildToolBar runs. As a result the colour combo and
   * the custom font field are never built, and applyColorFromCombo returns at once.
   */
  boolean compactMode;
  /**
   * Record the editor was opened for; it may be null. When present it supplies the frame title,
   * the title for Word export, the document key for openInBrowser and the pending items read by
   * loadEncodedContent.
   */
  base.DocumentRecord template;
  JInternalFrame internalFrame;
  boolean loading = false;
  private JTextField customFontField;
  /**
   * Copied style for a uniform selection. After captureStyle, exactly one of this field and
   * styleRuns is non-null. The constructor reloads both from the session desktop, so a copy made
   * in one editor is visible in the next one opened.
   */
  MutableAttributeSet currentAttributes;
  boolean toolBarBuilt = false;
  /**
   * Copied style for a mixed selection: Range keys mapped to AttributeSets, built by
   * collectStyleRuns and replayed by applyStyleRuns.
   */
  TreeMap styleRuns;
  /**
   * Colour table indexed by StyleRun colour bytes 0 to 4. loadDocuments uses index 4 for links,
   * and applyColorFromCombo indexes it by the combo position.
   */
  private static final Color[] PALETTE = { Color.black, Color.red, new Color(0, 128, 0), Color.blue, new Color(0, 0, 128) };
  private static final String[] PALETTE_NAMES = { "black", "red", "green", "blue", "link" };
  static final Pattern URL_PATTERN = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

  /**
   * The two boolean parameters are not read.
   */
  public CompareModel(base.DocumentRecord template, boolean ignoredFlag, JInternalFrame internalFrame, JFrame owner, boolean ignoredOption)
  {
    // Stays true for the whole construction and is reset on the last step, so listener callbacks
    // fired while the UI is being built can tell they are part of setup.
    this.loading = true;
    // Static field, so getOwnerFrame returns the owner passed by the most recently constructed
    // editor, for every instance.
    ownerFrame = owner;
    this.compactMode = true;
    this.internalFrame = internalFrame;
    this.internalFrame.addComponentListener(new ToolBarWrapListener(this));
    // Must come after internalFrame is assigned, because buildToolBar adds the toolbar to the
    // frame's content pane. Must come before updateToolbarState(0), which reads fontCombo,
    // sizeCombo and the toggle buttons.
    buildToolBar();

    this.textPane = new JTextPane();
    this.textPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
    this.textPane.setCaret(new EditorCaret());
    this.editorKit = new ViewFactoryEditorKit();
    this.textPane.setEditorKit(this.editorKit);
    this.styleContext = new StyleContext();
    // The document gets its own StyleContext. loadDocuments later replaces both with new
    // instances.
    this.document = new FilteredDocument(this.styleContext);
    this.textPane.setDocument(this.document);

    JPanel editorPanel = new JPanel();
    editorPanel.setLayout(new BorderLayout());
    this.scrollPane = new JScrollPane(this.textPane);
    editorPanel.add(this.scrollPane, "Center");
    // The search panel sits above the scroll pane and is given the vertical scrollbar, so it can
    // follow scrolling in the text.
    this.ruler = new SearchPanel(null, this.textPane, this.scrollPane.getVerticalScrollBar());
    editorPanel.add(this.ruler, "North");
    this.internalFrame.add(editorPanel, "Center");

    this.fileChooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
    // The chooser is built with the session's last directory, then pointed at the process's
    // current working directory.
    this.fileChooser.setCurrentDirectory(new File("."));
    this.rtfFilter = new ExtensionFileFilter("rtf", "RTF Documents");
    this.fileChooser.setFileFilter(this.rtfFilter);
    new ExtensionFileFilter("gif", "GIF images");
    new ExtensionFileFilter("jpg", "JPG images");

    this.textPane.addCaretListener(new CaretStyleListener(this));
    this.textPane.addFocusListener(new CaretFocusListener(this));
    this.textPane.addMouseListener(new LinkClickListener(this));
    this.textPane.addMouseMotionListener(new TextPaneLinkHoverListener(this));
    // Brings the toolbar in line with the empty document's attributes before any caret event has
    // fired.
    updateToolbarState(0);
    // Undo tracking is attached only after setup, so building the empty document records no edits.
    this.document.addUndoableEditListener(new UndoableEditHandler(this));
    if (template != null) {
      this.internalFrame.setTitle(template.getTitle());
    }
    this.template = template;
    setSize(600, 400);
    initListeners();
    setVisible(true);
    addKeyListener(new KeyLogListener(this));
    // Picks up the style copy made in any editor instance, so copying a style in one window and
    // applying it in another works.
    this.styleRuns = AppStart.getSession().getDesktop().getCopiedStyleRuns();
    this.currentAttributes = AppStart.getSession().getDesktop().getCopiedAttributes();
    this.loading = false;
    this.webButton.setEnabled((this.template != null) && (this.filePath == null));
  }

  /**
   * Rescans the whole text on every call and returns the first URL whose span covers position,
   * start inclusive and end exclusive. For a link spanning 10 to 30, position 29 returns it,
   * position 30 returns null, and text with no link always gives null.
   */
  final String getDocumentLink(int position)
  {
    Matcher matcher = URL_PATTERN.matcher(this.textPane.getText());

    while (matcher.find()) {
      if ((matcher.start() <= position) && (position < matcher.end())) {
        return matcher.group();
      }
    }
    return null;
  }

  private static Color[] getPalette()
  {
    return PALETTE;
  }

  private static String[] getPaletteNames()
  {
    return PALETTE_NAMES;
  }

  public final String getTitle() {
    return this.title;
  }

  /**
   * Decides what the frame does on the pending close by leaving a close operation on it. A clean
   * document disposes. For a dirty one, any dialog answer other than No or closing the dialog
   * counts as consent. A refusal sets DO_NOTHING_ON_CLOSE, so the frame stays open.
   */
  final void confirmClose()
  {
    this.internalFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    boolean close = false;

    if (this.document.getDirty()) {
      int answer = AppUtils.confirm(this, 
        "A beállítások módosultak, de nem lettek elmentve.\nBiztos kilép mentés nélkül?", JOptionPane.YES_NO_OPTION);

      if ((answer != JOptionPane.NO_OPTION) && (answer != JOptionPane.CLOSED_OPTION)) {
        close = true;
      }
    }
    else {
      close = true;
    }

    if (close) {
      this.internalFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      // On a confirmed close the template's pending items are cleared, so they are not kept with
      // the template after the editor is gone.
      if ((this.template != null) && (this.template.getPending() != null))
        this.template.getPending().clear();
    }
    else
    {
      this.internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
  }

  public final void refreshRuler() {
    this.ruler.activate();
  }

  /**
   * Installs the same action-map entries and keystrokes as the start of initListeners, in all
   * three input maps.
   */
  private void bindEditKeys() {
    String undoKey = "Undo";
    String redoKey = "Redo";
    String copyKey = "Copy";
    String cutKey = "Cut";
    String pasteKey = "Paste";

    UndoKeyAction undoKeyAction = new UndoKeyAction(this);
    RedoKeyAction redoKeyAction = new RedoKeyAction(this);
    CopyAction copyKeyAction = new CopyAction(this);
    CutAction cutKeyAction = new CutAction(this);
    PasteAndSuggestAction pasteKeyAction = new PasteAndSuggestAction(this);

    this.textPane.getActionMap().put(undoKey, undoKeyAction);
    this.textPane.getActionMap().put(redoKey, redoKeyAction);
    this.textPane.getActionMap().put(copyKey, copyKeyAction);
    this.textPane.getActionMap().put(cutKey, cutKeyAction);
    this.textPane.getActionMap().put(pasteKey, pasteKeyAction);
    InputMap[] inputMaps = new InputMap[] { this.textPane.getInputMap(JComponent.WHEN_FOCUSED), 
      this.textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW) };
    for (int i = 0; i < inputMaps.length; i++) { InputMap inputMap = inputMaps[i];
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteKey);
    }
  }

  /**
   * Binds undo, redo, copy, cut and paste to Z, Y, C, X and V,
   * with Command on Mac and Ctrl elsewhere. The strokes go into all three input maps (focused,
   * ancestor of focused, focused window), replacing the pane's defaults for them in each map.
   */
  private void initListeners() {
    String undoKey = "Undo";
    String redoKey = "Redo";
    String copyKey = "Copy";
    String cutKey = "Cut";
    String pasteKey = "Paste";

    UndoKeyAction undoKeyAction = new UndoKeyAction(this);
    RedoKeyAction redoKeyAction = new RedoKeyAction(this);
    CopyAction copyKeyAction = new CopyAction(this);
    CutAction cutKeyAction = new CutAction(this);
    PasteAndSuggestAction pasteKeyAction = new PasteAndSuggestAction(this);

    this.textPane.getActionMap().put(undoKey, undoKeyAction);
    this.textPane.getActionMap().put(redoKey, redoKeyAction);
    this.textPane.getActionMap().put(copyKey, copyKeyAction);
    this.textPane.getActionMap().put(cutKey, cutKeyAction);
    this.textPane.getActionMap().put(pasteKey, pasteKeyAction);
    InputMap[] inputMaps = new InputMap[] { this.textPane.getInputMap(JComponent.WHEN_FOCUSED), 
      this.textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW) };
    for (int i = 0; i < inputMaps.length; i++) { InputMap inputMap = inputMaps[i];
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutKey);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppConfig.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteKey);
    }

    // Key handling beyond the five bound shortcuts goes through TextKeyListener, which receives
    // this panel.
    this.textPane.addKeyListener(new TextKeyListener(this));

    // FrameCloseListener receives this panel. The close decision itself is made in confirmClose.
    this.internalFrame.addInternalFrameListener(new FrameCloseListener(this));

    this.internalFrame.setClosable(true);
    this.internalFrame.setMaximizable(true);
    this.internalFrame.setIconifiable(true);
    this.internalFrame.setResizable(true);
    // A null icon leaves the frame's title bar without an icon.
    this.internalFrame.setFrameIcon(null);
  }

  private static void noop()
  {
  }

  /**
   * Returns the decoded bytes as a new stream, or null when nothing was decoded. Any exception
   * ends decoding silently, so a malformed payload yields whatever bytes were produced before the
   * failure.
   */
  private static InputStream title(InputStream encodedStream)
  {
    ByteArrayOutputStream decodedStream = new ByteArrayOutputStream();
    try
    {
      decodedStream = new ByteArrayOutputStream();
      // uudecode (sun.misc.UUDecoder is gone): the lines between "begin" and "end", each starting
      // with its byte count, every 4 characters giving 3 bytes.
      java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(encodedStream, "ISO-8859-1"));
      String line;
      while ((line = reader.readLine()) != null && !line.startsWith("end")) {
        // The first character of each line encodes that line's byte count as char minus space,
        // masked to six bits, so a backquote counts as 0. Blank lines and the begin header
        // contribute nothing.
        int n = line.isEmpty() || line.startsWith("begin") ? 0 : (line.charAt(0) - ' ') & 63;
        // Each group of four characters yields up to three bytes, and n drops by 3 per group. With
        // a count of 4, the first group writes three bytes and the second writes only one.
        for (int i = 1; n > 0; i += 4, n -= 3) {
          int[] c = new int[4];
          // Characters past the end of a short line decode as 0 instead of throwing.
          for (int j = 0; j < 4; j++) c[j] = i + j < line.length() ? (line.charAt(i + j) - ' ') & 63 : 0;
          decodedStream.write((c[0] << 2) | (c[1] >> 4));
          if (n > 1) decodedStream.write((c[1] << 4) | (c[2] >> 2));
          if (n > 2) decodedStream.write((c[2] << 6) | c[3]);
        }
      }
      decodedStream.close();
    }
    catch (Exception exception) {
    }
    // No decoded bytes at all, for example input with no data lines, is reported as null so
    // callers can skip loading.
    if (decodedStream.size() == 0) {
      return null;
    }
    return new ByteArrayInputStream(decodedStream.toByteArray());
  }

  /**
   * Reads records back to back until reading the next label throws, which normally means end of
   * stream. The stream is then closed and the paragraphs read so far are returned. A failure in
   * the middle of a record propagates as IOException. Each record holds a UTF label, an alignment
   * byte, a run-count byte and, per run, a UTF family, a size byte, a flag byte, a colour byte and
   * int start and end, mirroring serializeDocuments.
   */
  public static List readDocuments(InputStream inputStream, boolean enlargeFonts)
    throws IOException
  {
    List documents = new ArrayList();
    DataInputStream dataInput = inputStream instanceof DataInputStream ? (DataInputStream)inputStream : new DataInputStream(inputStream);
    while (true)
    {
      base.StyledText styledText = new base.StyledText();
      try {
        styledText.setLabel(dataInput.readUTF());
      }
      catch (Exception exception) {
        dataInput.close();
        return documents;
      }
      styledText.setStyle(dataInput.readByte());
      base.StyleRun[] runs = new base.StyleRun[dataInput.readByte()];
      styledText.setRuns(runs);
      for (int i = 0; i < runs.length; i++) {
        base.StyleRun run = new base.StyleRun();
        runs[i] = run;
        run.setFontFamily(dataInput.readUTF());
        byte fontSize = dataInput.readByte();
        if (enlargeFonts)
          fontSize = (byte)(fontSize + OFFSET);
        run.setFontSize(fontSize);

        // Flag bits: 1 bold, 2 italic, 4 strikethrough, 8 underline, 16 subscript, 32 superscript.
        // A byte of 9 therefore means bold and underlined.
        byte styleBitmap = dataInput.readByte();
        run.setBold((styleBitmap & 0x1) == 1);
        run.setItalic((styleBitmap & 0x2) == 2);
        run.setStrikeThrough((styleBitmap & 0x4) == 4);
        run.setUnderline((styleBitmap & 0x8) == 8);
        run.setSubscript((styleBitmap & 0x10) == 16);
        run.setSuperscript((styleBitmap & 0x20) == 32);

        run.setColor(dataInput.readByte());
        run.setStart(dataInput.readInt());
        run.setEnd(dataInput.readInt());
      }
      documents.add(styledText);
    }
  }

  /**
   * Fills a brand-new document and installs it in the pane only once it is complete. The undo
   * handler is attached afterwards, so the load itself cannot be undone, and the dirty flag is
   * cleared. Font families that are not installed are reported through AppUtils.showMissingFonts
   * at the end.
   */
  public final void loadDocuments(List documents)
    throws BadLocationException
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    int offset = 0;

    // Replacing the context and document discards the previous content and its undo listener,
    // instead of appending to them.
    this.styleContext = new StyleContext();
    this.document = new FilteredDocument(this.styleContext);

    HashSet fontNames = new HashSet();
    int count = documents.size();
    for (int k = 0; k < count; k++) {
      base.StyledText styledText = (base.StyledText)documents.get(k);
      String label = styledText.getLabel();

      SimpleAttributeSet paragraphAttributes = new SimpleAttributeSet();

      // Every loaded paragraph gets line spacing -0.5 together with its stored alignment.
      StyleConstants.setLineSpacing(paragraphAttributes, -0.5F);

      StyleConstants.setAlignment(paragraphAttributes, 
        styledText.getStyle());
      // offset is the paragraph's start in the new document. Each label is inserted with a
      // trailing newline, so paragraphs occupy separate lines.
      this.document.insertString(offset, label + "\n", null);
      this.document.setParagraphAttributes(offset, label.length(), 
        paragraphAttributes, false);

      // normalizeRuns is applied once, before the paragraph's first link, so that runs[i] is then
      // the run of character i. This is what indexing runs by matcher positions relies on.
      boolean firstLink = true;
      Matcher matcher = URL_PATTERN.matcher(label);
      while (matcher.find())
      {
        if (firstLink) {
          normalizeRuns(styledText);
          firstLink = false;
        }

        base.StyleRun[] runs = styledText.getRuns();
        int position = matcher.start();
        int end = matcher.end();

        // links are shown bold, underlined and in the link colour
        while (position < end) {
          // For a link matched at 5 to 20 in the label, runs[5] through runs[19] are changed;
          // colour 4 selects PALETTE[4].
          base.StyleRun run = runs[position];
          run.setBold(true);
          run.setUnderline(true);
          run.setColor((byte)4);
          position++;
        }
      }

      base.StyleRun[] runs = styledText.getRuns();
      // Run start and end are relative to the label; adding offset places them in the document.
      // Attributes are merged (replace is false), so the paragraph attributes set above are kept.
      int runCount = runs.length; for (int n = 0; n < runCount; n++) { base.StyleRun run = runs[n];

        SimpleAttributeSet runAttributes = new SimpleAttributeSet();

        StyleConstants.setBold(runAttributes, run
          .isBold());
        StyleConstants.setItalic(runAttributes, run
          .isItalic());
        StyleConstants.setStrikeThrough(runAttributes, run
          .isStrikeThrough());
        StyleConstants.setUnderline(runAttributes, run
          .isUnderline());
        StyleConstants.setSuperscript(runAttributes, run
          .isSuperscript());
        StyleConstants.setSubscript(runAttributes, run
          .isSubscript());

        StyleConstants.setFontFamily(runAttributes, run
          .getFontFamily());
        fontNames.add(run.getFontFamily());

        StyleConstants.setFontSize(runAttributes, 
          run.getFontSize());

        // Colour 0 leaves the foreground unset, so the text shows in the default colour. Any other
        // value indexes PALETTE directly.
        if (run.getColor() > 0) {
          StyleConstants.setForeground(runAttributes, 
            PALETTE[run.getColor()]);
        }

        this.document.setCharacterAttributes(offset + run.getStart(), 
          run.getEnd() - run.getStart(), 
          runAttributes, 
          false);
      }
      // The +1 skips the newline inserted after the label.
      offset += label.length() + 1;
    }

    this.textPane.setDocument(this.document);
    this.document.addUndoableEditListener(new UndoableEditHandler(this));
    this.document.setDirty(false);

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Cleared here because undo-button refreshes are suppressed while it is set.
    this.applyingStyle = false;
    updateToolbarState(0);
    AppUtils.showMissingFonts(this.internalFrame, fontNames);
  }

  /**
   * Rebuilds the run array so entry j spans exactly character j. The array is first padded with
   * nulls to the label's length. A slot holding the same object as the previous slot is copied, so
   * no two characters share a run. A null slot after a run copies that run, and a null slot before
   * any run gets a new default run. Example: label "abc" with runs [r] becomes [r, copy of r, copy
   * of r] with spans 0-1, 1-2 and 2-3.
   */
  private static void normalizeRuns(base.StyledText styledText) {
    if (styledText.getRuns().length < styledText.getLabel().length()) {
      styledText.setRuns(Arrays.copyOf(
        styledText.getRuns(), 
        styledText.getLabel().length()));
    }

    base.StyleRun previousRun = null;
    base.StyleRun[] runs = styledText.getRuns();
    int length = runs.length; for (int j = 0; j < length; j++) {
      base.StyleRun run = runs[j];
      if (run != null) {
        if (run == previousRun)
          runs[j] = 
            new base.StyleRun(runs[j]);
        previousRun = runs[j];
      }
      else if (previousRun != null) {
        runs[j] = new base.StyleRun(previousRun);
      } else {
        previousRun = new base.StyleRun();
        runs[j] = previousRun;
      }

      runs[j].setStart(j);
      runs[j].setEnd(j + 1);
    }
  }

  private static void writeLine(OutputStreamWriter writer, String line)
    throws IOException
  {
    writer.write(line);
    writer.write("\n");
  }

  private MutableAttributeSet getCurrentAttributes()
  {
    return this.currentAttributes;
  }

  private TreeMap getStyleRuns()
  {
    return this.styleRuns;
  }

  private void setCurrentAttributes(MutableAttributeSet attributes)
  {
    this.currentAttributes = attributes;
  }

  private void setStyleRuns(TreeMap styleRuns)
  {
    this.styleRuns = styleRuns;
  }

  /**
   * Replays a captured style map starting at document position start, in the TreeMap's key order.
   * A range (a, b) covers b - a + 1 characters. With start 10 and ranges (1, 3) then (4, 6), the
   * attributes go to 10..12, then to 13..15. Each range's alignment is applied to the paragraph at
   * its first character. Finally the selection is set to start - shift through end - shift.
   */
  void applyStyleRuns(int start, int end, TreeMap runs, int shift)
  {
    int index = start + 1;
    int runIndex = 1;
    for (Range range : (Set<Range>) runs.keySet()) {
      if (runIndex == runs.keySet().size()) {
        this.lastRun = true;
      }
      runIndex++;
      this.applyingStyle = true;
      int j = range.getEnd() - range.getStart();
      this.textPane.getStyledDocument().setCharacterAttributes(index - 1, j + 1, (AttributeSet)runs.get(range), false);
      SimpleAttributeSet alignmentAttributes = new SimpleAttributeSet();
      StyleConstants.setAlignment(alignmentAttributes, StyleConstants.getAlignment((AttributeSet)runs.get(range)));

      this.textPane.getStyledDocument().setParagraphAttributes(index - 1, 1, alignmentAttributes, false);

      index += j + 1;
      this.applyingStyle = false;
    }
    this.textPane.setSelectionStart(start - shift);
    this.textPane.setSelectionEnd(end - shift);
  }

  /**
   * Moves the caret through every position of the selection to compare the attributes of each
   * character with those at the start. For a selection of 3 to 7 it checks dots 4 to 7. Any
   * difference stores per-range runs; otherwise one attribute set taken at the start is stored.
   * Moving the caret destroys the selection, so it is restored at the end.
   */
  final void captureStyle() {
    int startPos = this.textPane.getSelectionStart();
    int endPos = this.textPane.getSelectionEnd();

    AttributeSet lastAttrs = this.textPane.getCharacterAttributes();
    boolean fontChange = false;
    for (int i = startPos + 1; i <= endPos; i++) {
      this.textPane.getCaret().setDot(i);
      if (!lastAttrs.isEqual(this.textPane.getCharacterAttributes()))
        fontChange = true;
    }
    if (fontChange) {
      this.styleRuns = collectStyleRuns(startPos, endPos);
      this.currentAttributes = null;
    } else {
      this.styleRuns = null;
      this.currentAttributes = new SimpleAttributeSet();
      this.textPane.setCaretPosition(startPos);
      this.currentAttributes.addAttributes(this.textPane.getCharacterAttributes());
    }
    // Publishing to the session desktop is what lets another editor instance apply this copy; the
    // constructor reads these same values back.
    AppStart.getSession().getDesktop().setCopiedStyleRuns(this.styleRuns);
    AppStart.getSession().getDesktop().setCopiedAttributes(this.currentAttributes);
    this.textPane.setSelectionStart(startPos);
    this.textPane.setSelectionEnd(endPos);
  }

  /**
   * Copies the attributes and writes the alignment that StyleConstants.getAlignment reports (left
   * when none is found) as an explicit entry. applyStyleRuns can then read an alignment from every
   * copy.
   */
  private static SimpleAttributeSet copyWithAlignment(AttributeSet source)
  {
    SimpleAttributeSet copy = new SimpleAttributeSet(source.copyAttributes());
    StyleConstants.setAlignment(copy, StyleConstants.getAlignment(source));
    return copy;
  }

  /**
   * Walks character elements from start + 1 to end. Each time the attributes change at position i,
   * it closes Range(runStart, i) with the earlier attributes and starts a new range at i + 1. The
   * remainder up to end is stored with its raw attributes. An empty selection (start equal to end)
   * returns an empty map.
   */
  private TreeMap collectStyleRuns(int start, int end) {
    TreeMap styleRuns = new TreeMap();
    AttributeSet firstAttrs = this.textPane.getStyledDocument().getCharacterElement(start + 1).getAttributes();
    int runStart = start + 1;
    for (int i = start + 1; i <= end; i++) {
      if (!firstAttrs.isEqual(this.textPane.getStyledDocument().getCharacterElement(i).getAttributes())) {
        Range range = new Range(runStart, i);
        styleRuns.put(range, copyWithAlignment(firstAttrs));
        runStart = i + 1;
        firstAttrs = this.textPane.getStyledDocument().getCharacterElement(i).getAttributes();
      }
    }
    if (runStart <= end) {
      Range range = new Range(runStart, end);
      styleRuns.put(range, firstAttrs);
    }
    return styleRuns;
  }

  /**
   * collectDocuments(1) fills labels and runs. The loop writes the layout readDocuments expects.
   * The whole payload is built in memory and handed back as a stream that saveFile copies to disk.
   */
  private InputStream serializeDocuments() throws IOException {
    this.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    List documents = collectDocuments((byte)1);
    int size = documents.size();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream output = new DataOutputStream(bos);
    for (int i = 0; i < size; i++) {
      base.StyledText document = (base.StyledText)documents.get(i);
      output.writeUTF(document.getLabel());
      output.writeByte(document.getStyle());
      output.writeByte(document.getRuns().length);
      for (int j = 0; j < document.getRuns().length; j++) {
        base.StyleRun run = document.getRuns()[j];
        output.writeUTF(run.getFontFamily());
        output.writeByte(run.getFontSize());
        // The flag values are added up, one bit per style, in the bit order readDocuments decodes.
        byte styleBitmap = 0;
        if (run.isBold())
          styleBitmap = 1;
        if (run.isItalic())
          styleBitmap = (byte)(styleBitmap + 2);
        if (run.isStrikeThrough())
          styleBitmap = (byte)(styleBitmap + 4);
        if (run.isUnderline())
          styleBitmap = (byte)(styleBitmap + 8);
        if (run.isSubscript())
          styleBitmap = (byte)(styleBitmap + 16);
        if (run.isSuperscript())
          styleBitmap = (byte)(styleBitmap + 32);
        output.writeByte(styleBitmap);
        output.writeByte(run.getColor());
        output.writeInt(run.getStart());
        output.writeInt(run.getEnd());
      }
    }
    output.close();
    this.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return new ByteArrayInputStream(bos.toByteArray());
  }

  /**
   * Only the .doc filter is offered, and ".doc" is appended when the chosen name lacks it (the
   * check ignores case). An existing file is overwritten only on an explicit Yes. The text goes to
   * HtmlExporter.writeHtml with the template's title, so this needs a non-null template. Only a
   * successful write updates the last directory.
   */
  final void exportToWord() {
    String title = "Iratminta exportálása Word dokumentumba";
    JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.resetChoosableFileFilters();
    chooser.addChoosableFileFilter(new base.ExtensionFileFilter("doc", "Word dokumentum"));
    chooser.setDialogTitle(title);
    if (chooser.showSaveDialog(this) != 0)
      return;
    File saveFile = chooser.getSelectedFile();
    if (!saveFile.getAbsolutePath().toLowerCase().endsWith(".doc")) {
      saveFile = new File(saveFile.getAbsolutePath() + ".doc");
    }
    if ((saveFile.exists()) && 
      (AppUtils.confirmWith(this, "A fájl már létezik: " + saveFile.getAbsolutePath() + "\nKívánja felülírni?", title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
      return;
    }
    if (HtmlExporter.writeHtml(this.template.getTitle(), collectDocuments((byte)1), saveFile)) {
      AppUtils.showInfoMessage(UiResources.getMainWindow(), "Az iratminta exportálása sikeresen befejeződött!\nMentés helye: " + saveFile);
      AppStart.getSession().getSession().setLastDirectory(saveFile.getParent());
    } else {
      AppUtils.showError(UiResources.getMainWindow(), "Hiba történt az iratminta exportálása közben!");
    }
  }

  /**
   * Every button named here must already exist, so this runs at the end of buildToolBar. The Word
   * export button is the only one given an opaque, painted background instead of losing its
   * border.
   */
  final void clearButtonBorders()
  {
    this.openButton.setBorder(null);
    this.saveButton.setBorder(null);
    this.saveAsButton.setBorder(null);
    this.searchButton.setBorder(null);
    this.wordExportButton.setOpaque(true);
    this.wordExportButton.setBorderPainted(true);
    this.wordExportButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));

    this.printButton.setBorder(null);

    this.copyButton.setBorder(null);

    this.cutButton.setBorder(null);

    this.pasteButton.setBorder(null);
    this.undoButton.setBorder(null);
    this.redoButton.setBorder(null);
    this.webButton.setBorder(null);
  }

  /**
   * Adds the controls left to right in the order they appear. The colour combo, apply button and
   * custom font field are built only outside compactMode. The web button is created last, after
   * the other buttons clearButtonBorders touches. Listeners receive this panel and act on its
   * fields later.
   */
  private void buildToolBar() {
    OpenButtonListener openListener = new OpenButtonListener(this);
    SaveButtonListener saveListener = new SaveButtonListener(this);
    SaveAsButtonListener saveAsListener = new SaveAsButtonListener(this);
    this.toolBar = new JToolBar();
    this.toolBar.setFloatable(false);

    this.toolBar.add(Box.createHorizontalStrut(1));

    this.wordExportButton = new ToolTipButton("Letöltés .doc-ba");
    this.wordExportButton.setFocusable(false);
    this.wordExportButton.setToolTipText("Iratminta exportálása WORD dokumentumba (.doc)");
    this.wordExportButton.setBackground(UiResources.getColor("searchFrameButtonBackground"));
    this.wordExportButton.addActionListener(new WordExportListener(this));
    this.toolBar.add(this.wordExportButton);

    this.toolBar.addSeparator();

    this.openButton = new ToolTipButton(new app.ui.SearchableComboBox("btnOpen.png"));
    this.openButton.setOpaque(false);
    this.openButton.setFocusable(false);
    this.openButton.setToolTipText("Kitöltött iratminták listája");
    this.toolBar.add(this.openButton);
    this.openButton.addActionListener(openListener);

    this.saveButton = new ToolTipButton(new app.ui.SearchableComboBox("btnSave.png"));
    this.saveButton.setOpaque(false);
    this.saveButton.setFocusable(false);
    this.saveButton.setToolTipText("Iratminta mentése");
    this.saveButton.addActionListener(saveListener);
    this.toolBar.add(this.saveButton);

    this.saveAsButton = new ToolTipButton(new app.ui.SearchableComboBox("btnSaveAs.png"));
    this.saveAsButton.setOpaque(false);
    this.saveAsButton.setFocusable(false);
    this.saveAsButton.setToolTipText("Iratminta mentése másként");
    this.saveAsButton.addActionListener(saveAsListener);
    this.toolBar.add(this.saveAsButton);

    this.searchButton = new ToolTipButton(new app.ui.SearchableComboBox("btSearch.png"));
    this.searchButton.setOpaque(false);
    this.searchButton.setFocusable(false);
    this.searchButton.setToolTipText("Dokumentumban keresés");
    this.searchButton.addActionListener(new ShowPrimaryPopupAction(this));
    this.toolBar.add(this.searchButton);

    this.printButton = new ToolTipButton(new app.ui.SearchableComboBox("nyomtat.png"));
    this.printButton.setOpaque(false);
    this.printButton.setFocusable(false);
    this.printButton.setToolTipText("Nyomtatás");
    this.printButton.addActionListener(new PrintButtonListener(this));
    this.toolBar.add(this.printButton);

    this.toolBar.addSeparator();

    CopyAction copyListener = new CopyAction(this);

    this.selectAllButton = new ToolTipButton(new app.ui.SearchableComboBox("btSelectAll.png"));
    this.selectAllButton.setOpaque(false);
    this.selectAllButton.setFocusable(false);
    this.selectAllButton.setToolTipText("Mindent kijelöl");
    this.toolBar.add(this.selectAllButton);
    this.selectAllButton.addActionListener(new SelectAllButtonListener(this));

    this.copyButton = new ToolTipButton(new app.ui.SearchableComboBox("btnCopy.png"));
    this.copyButton.setOpaque(false);
    this.copyButton.setFocusable(false);
    this.copyButton.setToolTipText("Másolás");
    this.toolBar.add(this.copyButton);
    this.copyButton.addActionListener(copyListener);

    CutAction cutListener = new CutAction(this);
    this.cutButton = new ToolTipButton(new app.ui.SearchableComboBox("btnCut.png"));
    this.cutButton.setOpaque(false);
    this.cutButton.setFocusable(false);
    this.cutButton.setToolTipText("Kivágás");
    this.toolBar.add(this.cutButton);
    this.cutButton.addActionListener(cutListener);

    PasteAndSuggestAction pasteListener = new PasteAndSuggestAction(this);

    this.pasteButton = new ToolTipButton(new app.ui.SearchableComboBox("btnPaste.png"));
    this.pasteButton.setOpaque(false);
    this.pasteButton.setFocusable(false);
    this.pasteButton.setToolTipText("Beillesztés");
    this.toolBar.add(this.pasteButton);
    this.pasteButton.addActionListener(pasteListener);

    this.toolBar.addSeparator();

    this.undoAction = new UndoAction(this);
    this.redoAction = new RedoAction(this);

    this.undoButton = new ToolTipButton(new app.ui.SearchableComboBox("btnUndo.png"));
    this.undoButton.setOpaque(false);
    this.undoButton.setFocusable(false);
    this.undoButton.setToolTipText("Visszavonás");
    this.toolBar.add(this.undoButton);
    this.undoButton.addActionListener(this.undoAction);

    this.redoButton = new ToolTipButton(new app.ui.SearchableComboBox("btnRedo.png"));
    this.redoButton.setOpaque(false);
    this.redoButton.setFocusable(false);
    this.redoButton.setToolTipText("Ismétlés");
    this.toolBar.add(this.redoButton);
    this.redoButton.addActionListener(this.redoAction);


    GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // Copied into a mutable list so the fallback family can be appended.
    this.fontFamilies = new ArrayList(Arrays.asList(localGraphicsEnvironment.getAvailableFontFamilyNames()));
    if (!this.fontFamilies.contains("Times New Roman")) {
      this.fontFamilies.add("Times New Roman");
    }
    this.toolBar.addSeparator();

    this.fontCombo = new FontComboBox(this, this.fontFamilies.toArray());
    this.fontCombo.setMaximumSize(this.fontCombo.getPreferredSize());
    JComponent fontEditor = (JComponent)this.fontCombo.getEditor().getEditorComponent();
    fontEditor.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

    this.fontCombo.setEditable(true);
    this.fontCombo.setFocusable(true);
    this.toolBar.add(this.fontCombo);

    this.toolBar.addSeparator();

    // Sizes are held as strings because updateToolbarState selects items with Integer.toString of
    // the current size.
    this.fontSizes = new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };

    this.sizeCombo = new JComboBox(this.fontSizes);
    this.sizeCombo.setPreferredSize(new Dimension(this.sizeCombo.getPreferredSize().width + 15, this.sizeCombo.getPreferredSize().height));
    JComponent sizeEditor = (JComponent)this.sizeCombo.getEditor().getEditorComponent();
    sizeEditor.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

    this.sizeCombo.setMaximumSize(this.sizeCombo.getPreferredSize());
    this.sizeCombo.setEditable(true);
    FontSizeActionListener sizeListener = new FontSizeActionListener(this);

    this.sizeCombo.addActionListener(sizeListener);
    // The combo's popup list is reached through its first accessible child, so list selections and
    // popup events can be handled separately from the combo's own action events.
    BasicComboPopup sizePopup = (BasicComboPopup)this.sizeCombo.getAccessibleContext().getAccessibleChild(0);
    JList sizeList = sizePopup.getList();
    sizeList.addListSelectionListener(new FontSizeListSelectionListener(this, sizeList));
    JTextComponent sizeTextEditor = (JTextComponent)this.sizeCombo.getEditor().getEditorComponent();
    sizeTextEditor.addKeyListener(new FontSizeKeyAdapter(this));
    this.sizeCombo.addPopupMenuListener(new FontSizePopupListener(this, sizeList));

    ((JTextField)this.sizeCombo.getEditor().getEditorComponent()).addMouseMotionListener(new SelectionDragAdapter(this));

    ((JTextField)this.sizeCombo.getEditor().getEditorComponent()).addMouseListener(new DoubleClickSelectAdapter(this));
    this.toolBar.add(this.sizeCombo);
    this.toolBar.addSeparator();

    this.boldButton = new IconToggleButton(new app.ui.SearchableComboBox("btnBold.png"));
    this.boldButton.setFocusable(false);
    this.boldButton.setToolTipText("Félkövér");
    BoldActionListener boldListener = new BoldActionListener(this);
    this.boldButton.addActionListener(boldListener);
    this.toolBar.add(this.boldButton);

    this.italicButton = new IconToggleButton(new app.ui.SearchableComboBox("btnItalic.png"));
    this.italicButton.setFocusable(false);
    this.italicButton.setToolTipText("Dőlt");
    ItalicActionListener italicListener = new ItalicActionListener(this);
    this.italicButton.addActionListener(italicListener);
    this.toolBar.add(this.italicButton);

    this.underlineButton = new IconToggleButton(new app.ui.SearchableComboBox("btnUnderlined.png"));
    this.underlineButton.setFocusable(false);
    this.underlineButton.setToolTipText("Aláhúzott");
    UnderlineActionListener underlineListener = new UnderlineActionListener(this);
    this.underlineButton.addActionListener(underlineListener);
    this.toolBar.add(this.underlineButton);
    this.toolBar.addSeparator();

    // The group makes the four alignment toggles mutually exclusive, and updateToolbarState
    // selects exactly one of them.
    ButtonGroup alignmentGroup = new ButtonGroup();

    this.alignLeftButton = new IconToggleButton(new app.ui.SearchableComboBox("btnLeft.png"));
    this.alignLeftButton.setFocusable(false);
    this.alignLeftButton.setToolTipText("Balra igazít");
    alignmentGroup.add(this.alignLeftButton);
    AlignmentListener alignmentListener = new AlignmentListener(this);

    this.alignLeftButton.addActionListener(alignmentListener);
    this.toolBar.add(this.alignLeftButton);

    this.alignCenterButton = new IconToggleButton(new app.ui.SearchableComboBox("btnCenter.png"));
    this.alignCenterButton.setFocusable(false);
    this.alignCenterButton.setToolTipText("Középre igazít");
    alignmentGroup.add(this.alignCenterButton);
    this.alignCenterButton.addActionListener(alignmentListener);
    this.toolBar.add(this.alignCenterButton);

    this.alignRightButton = new IconToggleButton(new app.ui.SearchableComboBox("btnRight.png"));
    this.alignRightButton.setFocusable(false);
    this.alignRightButton.setToolTipText("Jobbra igazít");
    alignmentGroup.add(this.alignRightButton);
    this.alignRightButton.addActionListener(alignmentListener);
    this.toolBar.add(this.alignRightButton);

    this.alignJustifyButton = new IconToggleButton(new app.ui.SearchableComboBox("btnJustify.png"));
    this.alignJustifyButton.setFocusable(false);
    this.alignJustifyButton.setToolTipText("Sorkizárás");
    alignmentGroup.add(this.alignJustifyButton);
    this.alignJustifyButton.addActionListener(alignmentListener);
    this.toolBar.add(this.alignJustifyButton);

    this.boldButton.setPreferredSize(preferredSize);

    this.italicButton.setPreferredSize(preferredSize);

    this.underlineButton.setPreferredSize(preferredSize);

    this.alignLeftButton.setPreferredSize(preferredSize);

    this.alignRightButton.setPreferredSize(preferredSize);

    this.alignCenterButton.setPreferredSize(preferredSize);

    this.alignJustifyButton.setPreferredSize(preferredSize);

    // The constructor has already set compactMode, so this block is skipped and colorCombo and
    // customFontField stay null.
    if (!this.compactMode) {
      this.toolBar.addSeparator();
      String[] colorNames = { "fekete", "vörös", "zöld", "kék" };
      this.colorCombo = new JComboBox(colorNames);
      this.colorCombo.setMaximumSize(this.colorCombo.getPreferredSize());

      this.colorApplyButton = new JButton();
      this.colorApplyButton.setText("Sz");
      StyleChangeListener colorItemListener = new StyleChangeListener(this);

      ColorApplyListener colorApplyListener = new ColorApplyListener(this);

      this.colorApplyButton.addActionListener(colorApplyListener);
      this.colorCombo.addItemListener(colorItemListener);

      this.toolBar.add(this.colorCombo);
      this.toolBar.add(this.colorApplyButton);

      this.toolBar.addSeparator();

      this.customFontField = new JTextField();

      this.toolBar.add(this.customFontField);
    }

    this.toolBar.addSeparator();
    this.webButton = new ToolTipButton(new app.ui.SearchableComboBox("btnJxWeb.png"));
    this.webButton.setOpaque(false);
    this.webButton.setFocusable(false);
    this.webButton.setToolTipText("Megnyitás böngészőben");
    this.webButton.addActionListener(new ModifierClickListener(this));
    this.toolBar.add(this.webButton);
    clearButtonBorders();

    this.internalFrame.getContentPane().add(this.toolBar, "North");
    this.toolBarBuilt = true;
  }

  /**
   * Returns at once in compactMode. Otherwise it applies the combo's palette colour (black when
   * there is no combo) as character attributes and returns focus to the text.
   */
  final void applyColorFromCombo()
  {
    if (this.compactMode) {
      return;
    }
    SimpleAttributeSet colorAttributes = new SimpleAttributeSet();
    if (this.colorCombo != null)
      StyleConstants.setForeground(colorAttributes, PALETTE[this.colorCombo.getSelectedIndex()]);
    else {
      StyleConstants.setForeground(colorAttributes, PALETTE[0]);
    }
    applyRunAttributes(colorAttributes, false);
    this.textPane.grabFocus();
  }

  /**
   * Shows a chooser when there is no path yet or one is requested. Answering No to the overwrite
   * prompt loops back to the chooser, and Cancel aborts. Without a chooser the existing file is
   * overwritten without asking. ".fsd" is appended unless the name already ends with it in any
   * case, so "report" becomes "report.fsd" while "a.FSD" is kept.
   */
  protected final void saveFile(boolean useChooser)
  {
    Object placeholder = null;
    JFileChooser saveChooser = null;
    if ((this.filePath == null) || (useChooser)) {
      useChooser = true;
    }

    if ((this.filePath == null) || (useChooser)) {
      saveChooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());

      base.ExtensionFileFilter templateFilter = new base.ExtensionFileFilter();
      templateFilter.addExtension("fsd");
      templateFilter.setDescription("Iratminták");
      saveChooser.addChoosableFileFilter(templateFilter);
      saveChooser.setDialogTitle("a fájl meghatározása");
    }

    File selectedFile;
    File outputFile;
    while (true)
    {
      int returnVal = 0;
      if (useChooser) {
        returnVal = saveChooser.showSaveDialog(this);
      }

      // returnVal stays 0 when no chooser is shown, so only a chooser answer other than approve
      // (0) leaves here.
      if (returnVal != 0) {
        return;
      }
      if (useChooser)
        selectedFile = saveChooser.getSelectedFile();
      else {
        selectedFile = new File(this.filePath);
      }

      String path = selectedFile.getPath();
      if (!path.toLowerCase().endsWith(".fsd"))
        path = path + ".fsd";
      outputFile = new File(path);

      // When the file is new, or no chooser was shown, the else branch leaves the loop and writing
      // starts.
      if ((useChooser) && (outputFile.exists())) {
        int choice = AppUtils.confirm(this.internalFrame, "A fájl már létezik.\nFelül kívánja írni?", JOptionPane.YES_NO_CANCEL_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
          break;
        }if (choice == JOptionPane.CANCEL_OPTION) {
          return;
        }
      }
      else {
        break;
      }
    }
    try {
      String parent = outputFile.getParent();
      FileOutputStream fileOutput = new FileOutputStream(outputFile);
      InputStream serialized = serializeDocuments();
      int c;
      // The serialized stream is copied to the file one byte at a time.
      while ((c = serialized.read()) != -1) {
        fileOutput.write(c);
      }
      fileOutput.close();
      serialized.close();

      // The dirty flag is cleared only in compactMode, which the constructor always sets.
      if (this.compactMode) {
        this.document.setDirty(false);
      }
      // After a successful write, later plain saves go to this path without a chooser, and the
      // frame title shows it.
      this.filePath = outputFile.getPath();
      this.internalFrame.setTitle(this.filePath);
      // The recent-items list and the last directory are updated only when the file has a parent
      // directory.
      if (!AppUtils.isNullOrEmpty(parent)) {
        AppStart.getSession().getSession().setLastDirectory(parent);
        AppStart.getSession().getSession().getRecent().add(parent, this.filePath);
        AppStart.getSession().getSession().saveRecentItems();

        AppStart.getSession().getDesktop();
        app.search2.MainWindow.refresh();
      }
      return;
    } catch (Exception exception) {
      // Only a FileNotFoundException whose text contains the operating system's invalid-name
      // message produces an error dialog. Every other failure returns without notice.
      if (((exception instanceof FileNotFoundException)) && 
        (((FileNotFoundException)exception).toString().indexOf("volume label syntax is incorrect") > 0))
      {
        AppUtils.showError(this.internalFrame, 
          "A fájlnévben nem megengedett karaktereket is megadott.\nA mentés nem sikerült.");
      }return;
    }
  }

  /**
   * Takes the text of the last pending item of type 100 as the uuencoded payload, decodes it and
   * loads it. Loading happens only when decoding yields bytes, and read or load errors are
   * ignored. The result is marked clean, so loading alone never counts as an unsaved change.
   */
  private void loadEncodedContent() {
    if (!this.compactMode) {
      // Runs only outside compactMode, and then needs at least one pending item.
      this.customFontField.setText(this.template.getPending().get(0).getText());
    }
    String encoded = "";

    for (int i = 0; i < this.template.getPending().size(); i++)
      if (this.template.getPending().get(i).getType() == 100) {
        encoded = this.template.getPending().get(i).getText();
      }
    InputStream decoded;
    if ((decoded = title(new ByteArrayInputStream(encoded.getBytes()))) != null)
    {
      try {
        loadDocuments(readDocuments(decoded, false));
      }
      catch (Exception exception)
      {
      }
    }
    this.document.setDirty(false);
  }

  /**
   * Left, center, right and otherwise justified map to 0, 1, 2 and 3, the StyleConstants alignment
   * values. The result is applied as paragraph attributes to the current or saved selection.
   */
  final void applyAlignment() {
    if (!this.updatingToolbar) {
      SimpleAttributeSet alignmentAttributes = new SimpleAttributeSet();

      StyleConstants.setAlignment(alignmentAttributes, 
        this.alignLeftButton.isSelected() ? 0 : this.alignCenterButton
        .isSelected() ? 1 : this.alignRightButton
        .isSelected() ? 2 : 3);
      applyRunAttributes(alignmentAttributes, true);
      this.textPane.grabFocus();
    }
  }

  /**
   * Marks the document dirty before applying. Paragraph mode covers the paragraphs touched by the
   * range. With a non-empty range the characters are restyled. An empty range changes the editor
   * kit's input attributes, so only text typed next gets the style. With the pane unfocused and no
   * saved selection, start and end are both -1 and the input-attribute branch is taken.
   */
  private void applyRunAttributes(AttributeSet attributes, boolean paragraph)
  {
    if (this.updatingToolbar) {
      return;
    }
    this.document.setDirty(true);

    int start = this.textPane.getSelectionStart();
    int end = this.textPane.getSelectionEnd();

    if (!this.textPane.hasFocus()) {
      start = this.savedSelectionStart;
      end = this.savedSelectionEnd;
    }

    if (paragraph) {
      this.document.setParagraphAttributes(start, end - start, attributes, 
        false);
    } else if (start != end) {
      this.document.setCharacterAttributes(start, end - start, attributes, 
        false);
    } else {
      MutableAttributeSet inputAttributes = this.editorKit.getInputAttributes();
      inputAttributes.addAttributes(attributes);
    }
  }

  protected final void applyAttributes(AttributeSet attributes) {
    applyRunAttributes(attributes, false);
  }

  /**
   * Reads the character before start, the one whose style typing at start continues. Controls are
   * changed only where they differ, which avoids firing their listeners needlessly.
   * updatingToolbar blocks write-back during the update and is cleared before applyColorFromCombo
   * runs.
   */
  protected final void updateToolbarState(int start)
  {
    int position = start - 1;
    this.updatingToolbar = true;

    AttributeSet attributes = this.document.getCharacterElement(position).getAttributes();
    String fontFamily = StyleConstants.getFontFamily(attributes);

    JTextComponent fontEditor = (JTextComponent)this.fontCombo.getEditor().getEditorComponent();

    if ((!this.currentFontFamily.equals(fontFamily)) || (fontEditor.getText().equals(""))) {
      this.currentFontFamily = fontFamily;

      this.fontCombo.setSelectedItem(fontFamily);
      fontEditor.setText(fontFamily);
    }

    int fontSize = StyleConstants.getFontSize(attributes);
    if (this.currentFontSize != fontSize) {
      this.currentFontSize = fontSize;
      this.sizeCombo.setSelectedItem(Integer.toString(this.currentFontSize));
    }

    // Only runs when the colour combo exists; a foreground other than the four listed leaves the
    // combo's selection unchanged.
    if (this.colorCombo != null) {
      Color foreground = StyleConstants.getForeground(attributes);
      if (foreground.equals(Color.black)) this.colorCombo.setSelectedIndex(0);
      if (foreground.equals(Color.red)) this.colorCombo.setSelectedIndex(1);
      if (foreground.equals(Color.green)) this.colorCombo.setSelectedIndex(2);
      if (foreground.equals(Color.blue)) {
        this.colorCombo.setSelectedIndex(3);
      }
    }

    boolean bool = StyleConstants.isBold(attributes);
    if (bool != this.boldButton.isSelected()) this.boldButton.setSelected(bool);

    bool = StyleConstants.isItalic(attributes);
    if (bool != this.italicButton.isSelected()) this.italicButton.setSelected(bool);

    bool = StyleConstants.isUnderline(attributes);
    if (bool != this.underlineButton.isSelected()) this.underlineButton.setSelected(bool);

    Style logicalStyle = this.document.getLogicalStyle(position);

    logicalStyle.getName();

    // Alignment is a paragraph attribute, so it is read from the paragraph element, not the
    // character element. Any value other than 0, 1 or 2 selects the justify toggle.
    attributes = this.document.getParagraphElement(position).getAttributes();

    byte alignment = (byte)StyleConstants.getAlignment(attributes);

    if (alignment == 0) {
      this.alignLeftButton.setSelected(true);
    } else if (alignment == 2) {
      this.alignRightButton.setSelected(true);
    } else if (alignment == 1) {
      this.alignCenterButton.setSelected(true);
    } else {
      this.alignJustifyButton.setSelected(true);
    }

    this.updatingToolbar = false;
    if (this.compactMode)
      applyColorFromCombo();
  }

  /**
   * Switches editing of the text on or off.
   */
  public final void setEditable(boolean editable)
  {
    this.textPane.setEditable(editable);
  }

  /**
   * Enables each button from the undo manager and copies its presentation names into the actions
   * and tooltips. Skipped while applyingStyle is set, so replaying a style map does not refresh
   * the buttons after every single range.
   */
  protected final void updateUndoRedo()
  {
    if (this.applyingStyle) return;

    if (this.undoManager.canUndo()) {
      this.undoButton.setEnabled(true);
      this.undoAction.putValue("Name", this.undoManager.getUndoPresentationName());
      this.undoButton.setToolTipText("Visszavonás: " + this.undoManager.getPresentationName());
    }
    else {
      this.undoButton.setEnabled(false);
      this.undoAction.putValue("Name", "Undo");
      this.undoButton.setToolTipText("Nem visszavonható");
    }

    if (this.undoManager.canRedo()) {
      this.redoButton.setEnabled(true);
      this.redoAction.putValue("Name", this.undoManager.getRedoPresentationName());
      this.redoButton.setToolTipText("Ismétlés: " + this.undoManager.getPresentationName());
    }
    else {
      this.redoButton.setEnabled(false);
      this.redoAction.putValue("Name", "Redo");
      this.redoButton.setToolTipText("Nem ismételhető");
    }
  }

  public final Document getDocument() {
    return this.document;
  }

  // alignment 1 fills the runs of each paragraph, 2 builds an AttributedString for it
  public final Vector collectDocuments(byte alignment)
  {
    // One StyledText per paragraph is returned. A paragraph ends at each '\n' and at the last
    // character of the document. A trailing newline is not added to the text, while a final
    // non-newline character is appended without a style check and joins the current run.
    Vector paragraphs = new Vector();

    StyledDocument styledDocument = this.textPane.getStyledDocument();
    int length = this.textPane.getDocument().getLength();
    String text = "";
    try {
      text = this.textPane.getDocument().getText(0, length);
    }
    catch (Exception exception)
    {
    }
    StringBuffer buffer = new StringBuffer();
    Vector runs = new Vector();
    Object placeholder = null;
    base.StyleRun currentRun = null;
    // Example: "ab\ncd" gives a paragraph "ab" with one run 0-2, then a paragraph "cd" closed at
    // the final character.
    for (int k = 0; k < length; k++) {
      boolean carriageReturn = text.charAt(k) == '\r';
      if ((text.charAt(k) != '\n') && (length != k + 1)) {
        AttributeSet characterAttributes = styledDocument.getCharacterElement(k).getAttributes();
        base.StyleRun run = toRunStyle(characterAttributes);
        // A new run opens when the style differs from the current one, or at the first character
        // of a paragraph. Run offsets count characters in the buffer, not in the document.
        if ((!run.isSameStyleAs(currentRun)) || (buffer.length() == 0))
        {
          if (currentRun != null) {
            currentRun.setEnd(buffer.length());
          }
          currentRun = run;
          currentRun.setStart(buffer.length());
          runs.add(currentRun);
        }
        // '\r' can still open a run but adds no character, and a tab becomes a fixed block of
        // spaces, so later run offsets shift by that width.
        if (!carriageReturn) {
          if (text.charAt(k) == '\t')
            buffer.append("                       ");
          else
            buffer.append(text.charAt(k));
        }
      }
      else
      {
        if ((length == k + 1) && (
          (text.charAt(k) != '\n') && (text.charAt(k) != '\r'))) {
          buffer.append(text.charAt(k));
        }
        AttributeSet paragraphAttributes = styledDocument.getParagraphElement(k).getAttributes();

        if (currentRun != null) {
          currentRun.setEnd(buffer.length());
        }
        // An empty paragraph becomes a single space, so every paragraph has a non-empty label or
        // string.
        if (buffer.length() == 0)
          buffer.append(" ");
        AttributedString attributedString = null;
        base.StyledText styledText = new base.StyledText();

        // Mode 2 builds only the AttributedString and leaves label and runs unset. Mode 1 fills
        // label and runs and leaves the text null.
        if (alignment == 2) {
          attributedString = new AttributedString(buffer.toString());
          applyFontAttributes(attributedString, runs);
        }

        if (alignment == 1) {
          styledText.setLabel(buffer.toString());
          styledText.setRuns(new base.StyleRun[runs.size()]);
          for (int m = 0; m < runs.size(); m++) {
            styledText.getRuns()[m] = ((base.StyleRun)runs.get(m));
          }

        }

        styledText.setStyle((byte)StyleConstants.getAlignment(paragraphAttributes));
        styledText.setText(attributedString);
        paragraphs.add(styledText);
        buffer.setLength(0);
        runs.clear();
        currentRun = null;
      }
    }

    return paragraphs;
  }

  /**
   * The bold and italic flags add up to the Font style constants: 1 is bold, 2 is italic and 3 is
   * both. Underline, strikethrough and sub- or superscript become TextAttribute entries over the
   * run's span, followed by the font itself.
   */
  private static void applyFontAttributes(AttributedString attributedString, Vector runs) {
    for (int i = 0; i < runs.size(); i++) {
      base.StyleRun run = (base.StyleRun)runs.get(i);

      int fontStyle = 0;
      if (run.isBold()) fontStyle++;
      if (run.isItalic()) fontStyle += 2;

      if (run.isUnderline()) {
        attributedString.addAttribute(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, run.getStart(), run.getEnd());
      }

      if (run.isStrikeThrough()) {
        attributedString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, run.getStart(), run.getEnd());
      }

      if (run.isSubscript()) {
        attributedString.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, run.getStart(), run.getEnd());
      }

      if (run.isSuperscript()) {
        attributedString.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, run.getStart(), run.getEnd());
      }

      Font font = new Font(run.getFontFamily(), fontStyle, run.getFontSize());

      attributedString.addAttribute(TextAttribute.FONT, font, run.getStart(), run.getEnd());
    }
  }

  /**
   * Scales glyphs to a third and then translates in the scaled space, so the real shift is 0.33
   * times the offset. At size 12 the offset is -8.04, which moves the glyphs up by about 2.65.
   */
  private static TransformAttribute superscriptTransform(int fontSize) {
    AffineTransform xform = new AffineTransform();
    xform.scale(0.33D, 0.33D);
    xform.translate(0.0D, -(fontSize - fontSize * 0.33D));
    return new TransformAttribute(xform);
  }

  /**
   * Same scaling as the superscript case. At size 12 the offset is 3.96, which moves the glyphs
   * down by about 1.31.
   */
  private static TransformAttribute subscriptTransform(int fontSize) {
    AffineTransform xform = new AffineTransform();
    xform.scale(0.33D, 0.33D);
    xform.translate(0.0D, fontSize - fontSize * 0.67D);
    return new TransformAttribute(xform);
  }

  /**
   * The font size is narrowed to a byte for the run. Black, red, green and blue map to colours 0
   * to 3; any other foreground leaves the colour the new StyleRun starts with.
   */
  private static base.StyleRun toRunStyle(AttributeSet attributeSet) {
    base.StyleRun run = new base.StyleRun();

    run.setFontFamily(StyleConstants.getFontFamily(attributeSet));
    run.setFontSize((byte)StyleConstants.getFontSize(attributeSet));

    run.setBold(StyleConstants.isBold(attributeSet));
    run.setItalic(StyleConstants.isItalic(attributeSet));
    run.setUnderline(StyleConstants.isUnderline(attributeSet));

    run.setStrikeThrough(StyleConstants.isStrikeThrough(attributeSet));
    run.setSubscript(StyleConstants.isSubscript(attributeSet));
    run.setSuperscript(StyleConstants.isSuperscript(attributeSet));

    Color foreground = StyleConstants.getForeground(attributeSet);
    if (foreground.equals(Color.black)) run.setColor((byte)0);
    if (foreground.equals(Color.red)) run.setColor((byte)1);
    if (foreground.equals(Color.green)) run.setColor((byte)2);
    if (foreground.equals(Color.blue)) {
      run.setColor((byte)3);
    }
    return run;
  }

  public final JTextPane getTextPane() {
    return this.textPane;
  }

  /**
   * With backwards set, the caret dot ends at start and the mark at end, so the selection runs
   * toward the beginning. The result is stored as the saved selection, for toolbar actions taken
   * after the pane loses focus.
   */
  public final void selectRange(int start, int end, boolean backwards)
  {
    if (backwards) {
      this.textPane.setCaretPosition(end);
      this.textPane.moveCaretPosition(start);
    }
    else {
      this.textPane.select(start, end);
    }

    this.savedSelectionStart = this.textPane.getSelectionStart();
    this.savedSelectionEnd = this.textPane.getSelectionEnd();
  }

  public static JFrame getOwnerFrame()
  {
    return ownerFrame;
  }

  /**
   * Collapses the selection to a caret at position 0.
   */
  public final void clearSelection() {
    this.textPane.select(0, 0);
  }

  /**
   * Focus is requested so the selection shows and toolbar edits then use the live selection, not
   * the saved one.
   */
  public final void selectAll() {
    this.textPane.selectAll();
    this.textPane.requestFocus();
  }

  /**
   * Opens this template's document on the web through the session; the test flag switches to
   * OpenMode.WEB_TEST.
   */
  final void openInBrowser(boolean test)
  {
    AppStart.getSession().openDocumentWithLinks(this.template.getDocumentKey(), 1, null, false, test ? OpenMode.WEB_TEST : OpenMode.WEB, null, null, null, null);
  }

  /**
   * Same button-to-value mapping as applyAlignment: left 0, center 1, right 2, otherwise 3.
   */
  private int getAlignmentIndex()
  {
    if (this.alignLeftButton.isSelected()) return 0;
    if (this.alignCenterButton.isSelected()) return 1;
    if (this.alignRightButton.isSelected()) return 2;
    return 3;
  }

  /**
   * Setting a path makes later plain saves write there without showing a chooser.
   */
  public final void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }
}
