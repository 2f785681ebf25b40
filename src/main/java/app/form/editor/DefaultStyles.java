package app.form.editor;

import app.form.catalog.TemplateCatalog;
import app.form.model.FormNode;
import app.util.AppUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Vonal, keret, ellipszis (1-3), szöveg (4) és szövegdoboz (6) jellemzőinek beállítása. A dialógus
 * modális; az eredményt a statikus getterek adják vissza, amíg a következő dialógus felül nem írja.
 */
public final class DefaultStyles extends PropertiesDialog {

	/** elfogadás állapota */
	static boolean applied = false;

	static String label = "";
	static String name = "";
	static String labelPattern = null;
	static Color fontColor = Color.black;
	static Color textColor = Color.black;
	static boolean wrapped = false;
	static boolean wrapMode = false;
	static String fontName = "Times New Roman";
	static String fontFamily = "Times New Roman";
	static byte fontSize = 12;
	static byte fontStyle = 0;
	static byte hintFontSize = 12;
	static byte hintFontStyle = 0;
	static short lineIndex = 1;
	static int paddingTop = 10;
	static int paddingLeft = 10;
	static int paddingRight = 10;
	static int paddingBottom = 10;
	static int lineHeight = 0;
	static byte alignment = 0;
	static boolean flag1 = false;
	static boolean flag4 = false;
	static boolean flag16 = false;
	static boolean attachable = false;
	static int endX = 0;
	static boolean adjustable = false;
	static boolean readOnly = false;
	static boolean locked = false;
	static String pattern = "";
	static String inputText = "";
	static int minHeight = 0;

	/** szerkesztett elemtípus */
	private final byte kind;

	private JTextField labelField = new JTextField();
	private JTextField nameField = new JTextField();
	private JTextField labelPatternField = new JTextField();
	private JButton colorButton = new JButton(" ");
	private JCheckBox wrappedCheck = new JCheckBox();
	private JTextField fontNameField = new JTextField();
	private JTextField fontSizeField = new JTextField();
	private JCheckBox boldCheck = new JCheckBox();
	private JCheckBox italicCheck = new JCheckBox();
	private JTextField paddingTopField = new JTextField();
	private JTextField paddingLeftField = new JTextField();
	private JTextField paddingRightField = new JTextField();
	private JTextField paddingBottomField = new JTextField();
	private JTextField lineHeightField = new JTextField();
	private JComboBox alignmentBox = new JComboBox(new String[] {"balra", "jobbra", "középre", "sorkizárt"});
	private JCheckBox flag1Check = new JCheckBox();
	private JCheckBox flag4Check = new JCheckBox();
	private JCheckBox flag16Check = new JCheckBox();
	private JCheckBox attachableCheck = new JCheckBox();
	private JCheckBox adjustableCheck = new JCheckBox();
	private JCheckBox readOnlyCheck = new JCheckBox();
	private JCheckBox lockedCheck = new JCheckBox();
	private JTextField patternField = new JTextField();
	private JTextField inputTextField = new JTextField();
	private JTextField minHeightField = new JTextField();
	private JTextField endXField = new JTextField();

	private JComponent parentComponent;

	public DefaultStyles(final JFrame frame, final JComponent parent, final byte kind) {
		super(frame, "Objektum jellemzők");
		applied = false;
		this.kind = kind;
		this.parentComponent = parent;
		buildLayout();
	}

	private void buildLayout() {
		JPanel fields = new JPanel(new GridLayout(0, 2, 10, 4));
		add(fields, "Súgó szöveg:", labelField);
		add(fields, "Csoport minta:", labelPatternField);
		add(fields, "Szín:", colorButton);
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(DefaultStyles.this, "Szín", colorButton.getBackground());
				if (c != null) {
					colorButton.setBackground(c);
				}
			}
		});
		add(fields, "Tördelés:", wrappedCheck);
		// A vonalas elemek (1-3) csak a fenti jellemzőket kapják.
		if (kind == 4 || kind == 6) {
			add(fields, "Név:", nameField);
			add(fields, "Betűtípus:", fontNameField);
			add(fields, "Betűméret:", fontSizeField);
			add(fields, "Félkövér:", boldCheck);
			add(fields, "Dőlt:", italicCheck);
			add(fields, "Felső margó:", paddingTopField);
			add(fields, "Bal margó:", paddingLeftField);
			add(fields, "Jobb margó:", paddingRightField);
			add(fields, "Alsó margó:", paddingBottomField);
			add(fields, "Sormagasság:", lineHeightField);
			add(fields, "Igazítás:", alignmentBox);
			add(fields, "Kötelező:", flag1Check);
		}
		if (kind == 6) {
			add(fields, "Rejtett minta:", flag4Check);
			add(fields, "Állomány csatolható:", attachableCheck);
			add(fields, "Lista:", flag16Check);
			add(fields, "Szélesség vége:", endXField);
			add(fields, "Állítható:", adjustableCheck);
			add(fields, "Minta:", patternField);
			add(fields, "Csak olvasható:", readOnlyCheck);
			add(fields, "Választható értékek:", inputTextField);
			add(fields, "Írásvédett:", lockedCheck);
			add(fields, "Legkisebb magasság:", minHeightField);
		}
		addFieldsAndButtons(new JScrollPane(fields));
		if (parentComponent != null) {
			setLocationRelativeTo(parentComponent);
		} else {
			setLocationRelativeTo(TemplateCatalog.getParentFrame());
		}
	}

	/**
	 * A szerkesztendő elem értékeit tölti a mezőkbe.
	 */
	public final void setValues(final FormNode node) {
		labelField.setText(node.getLabel());
		nameField.setText(node.getLabel());
		labelPatternField.setText(node.getLabelPattern());
		colorButton.setBackground(node.getTextColor());
		wrappedCheck.setSelected(node.isWrapped());
		fontNameField.setText(node.getFontName());
		fontSizeField.setText(String.valueOf(node.getFontSize()));
		boldCheck.setSelected((node.getFontStyle() & Font.BOLD) == Font.BOLD);
		italicCheck.setSelected((node.getFontStyle() & Font.ITALIC) == Font.ITALIC);
		paddingTopField.setText(String.valueOf(node.getPaddingTop()));
		paddingLeftField.setText(String.valueOf(node.getPaddingLeft()));
		paddingRightField.setText(String.valueOf(node.getPaddingRight()));
		paddingBottomField.setText(String.valueOf(node.getPaddingBottom()));
		lineHeightField.setText(String.valueOf(node.getLineHeight()));
		alignmentBox.setSelectedIndex(Math.max(0, Math.min(3, node.getAlignment())));
		flag1Check.setSelected(node.hasFlag(1L));
		flag4Check.setSelected(node.hasFlag(4L));
		flag16Check.setSelected(node.hasFlag(16L));
		attachableCheck.setSelected(node.hasFlag(32L));
		endXField.setText(String.valueOf(node.getEndX()));
		adjustableCheck.setSelected(node.isAdjustable());
		patternField.setText(node.getPattern());
		readOnlyCheck.setSelected(node.isReadOnly());
		inputTextField.setText(node.getInputText());
		lockedCheck.setSelected(node.isLocked());
		minHeightField.setText(String.valueOf(node.getMinHeight()));
		fontFamily = node.getFontFamily();
		hintFontSize = node.getHintFontSize();
		hintFontStyle = node.getHintFontStyle();
		lineIndex = node.getLineIndex();
	}

	private static int parse(JTextField field, int fallback) {
		try {
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * A mezők értékeit a statikus eredményekbe írja, majd bezárja az ablakot.
	 */
	void confirm() {
		label = labelField.getText();
		name = (kind == 4 || kind == 6) ? nameField.getText() : labelField.getText();
		labelPattern = AppUtils.isNullOrEmpty(labelPatternField.getText()) ? null : labelPatternField.getText();
		fontColor = colorButton.getBackground();
		textColor = colorButton.getBackground();
		wrapped = wrappedCheck.isSelected();
		wrapMode = wrappedCheck.isSelected();
		fontName = fontNameField.getText();
		fontSize = (byte) parse(fontSizeField, 12);
		fontStyle = (byte) ((boldCheck.isSelected() ? Font.BOLD : 0) | (italicCheck.isSelected() ? Font.ITALIC : 0));
		paddingTop = parse(paddingTopField, 10);
		paddingLeft = parse(paddingLeftField, 10);
		paddingRight = parse(paddingRightField, 10);
		paddingBottom = parse(paddingBottomField, 10);
		lineHeight = parse(lineHeightField, 0);
		alignment = (byte) alignmentBox.getSelectedIndex();
		flag1 = flag1Check.isSelected();
		flag4 = flag4Check.isSelected();
		flag16 = flag16Check.isSelected();
		attachable = attachableCheck.isSelected();
		endX = parse(endXField, 0);
		adjustable = adjustableCheck.isSelected();
		pattern = patternField.getText();
		readOnly = readOnlyCheck.isSelected();
		inputText = inputTextField.getText();
		locked = lockedCheck.isSelected();
		minHeight = parse(minHeightField, 0);
		applied = true;
		dispose();
	}

	public static boolean isApplied() { return applied; }
	public static String getDefaultLabel() { return label; }
	public static String getDefaultName() { return name; }
	public static String getDefaultLabelPattern() { return labelPattern; }
	public static Color getDefaultFontColor() { return fontColor; }
	public static Color getDefaultTextColor() { return textColor; }
	public static boolean getDefaultWrapped() { return wrapped; }
	public static boolean getDefaultWrapMode() { return wrapMode; }
	public static String getDefaultFontName() { return fontName; }
	public static String getDefaultFontFamily() { return fontFamily; }
	public static byte getDefaultFontSize() { return fontSize; }
	public static byte getDefaultFontStyle() { return fontStyle; }
	public static byte getDefaultHintFontSize() { return hintFontSize; }
	public static byte getDefaultHintFontStyle() { return hintFontStyle; }
	public static short getDefaultLineIndex() { return lineIndex; }
	public static int getDefaultPaddingTop() { return paddingTop; }
	public static int getDefaultPaddingLeft() { return paddingLeft; }
	public static int getDefaultPaddingRight() { return paddingRight; }
	public static int getDefaultPaddingBottom() { return paddingBottom; }
	public static int getDefaultLineHeight() { return lineHeight; }
	public static byte getDefaultAlignment() { return alignment; }
	public static boolean getDefaultFlag1() { return flag1; }
	public static boolean getDefaultFlag4() { return flag4; }
	public static boolean getDefaultFlag16() { return flag16; }
	public static boolean getDefaultAttachable() { return attachable; }
	public static int getDefaultEndX() { return endX; }
	public static boolean getDefaultAdjustable() { return adjustable; }
	public static boolean getDefaultReadOnly() { return readOnly; }
	public static boolean getDefaultLocked() { return locked; }
	public static String getDefaultPattern() { return pattern; }
	public static String getDefaultInputText() { return inputText; }
	public static int getDefaultMinHeight() { return minHeight; }
}
