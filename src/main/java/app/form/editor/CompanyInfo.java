package app.form.editor;

import app.form.catalog.TemplateCatalog;
import app.form.model.FormNode;
import app.util.AppUtils;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Kitöltendő mező (7-es típus) jellemzőinek beállítása. Modális; az eredményt a statikus getterek
 * adják, és ezek az új mezők alapértékei is.
 */
public final class CompanyInfo extends PropertiesDialog {

	/** elfogadás állapota */
	static boolean confirmed = false;

	static String labelText = "";
	static String fontName = "Times New Roman";
	static String fontFamilyName = "Times New Roman";
	static String hintFontName = null;
	static String labelPattern = null;
	static String patternText = "";
	static int endXValue = 0;
	static int endYValue = 0;
	static int maxWidthValue = 0;
	static int minWidthValue = 50;
	static int minHeightValue = 0;
	static int lineHeight = 0;
	static byte hintStyle = 0;

	private JTextField labelField = new JTextField();
	private JTextField labelPatternField = new JTextField();
	private JTextField patternField = new JTextField();
	private JTextField fontNameField = new JTextField();
	private JTextField fontFamilyField = new JTextField();
	private JTextField maxWidthField = new JTextField();
	private JTextField minWidthField = new JTextField();
	private JTextField minHeightField = new JTextField();
	private JTextField lineHeightField = new JTextField();
	private JTextField endXField = new JTextField();
	private JTextField endYField = new JTextField();

	private JComponent parentComponent;

	public CompanyInfo(final JFrame frame, final JComponent parent) {
		super(frame, "Mező jellemzők");
		confirmed = false;
		this.parentComponent = parent;
		buildLayout();
	}

	private void buildLayout() {
		JPanel fields = new JPanel(new GridLayout(0, 2, 10, 4));
		add(fields, "Súgó szöveg:", labelField);
		add(fields, "Csoport minta:", labelPatternField);
		add(fields, "Beviteli minta (#, C, D):", patternField);
		add(fields, "Betűtípus:", fontNameField);
		add(fields, "Betűcsalád:", fontFamilyField);
		add(fields, "Legnagyobb szélesség:", maxWidthField);
		add(fields, "Legkisebb szélesség:", minWidthField);
		add(fields, "Legkisebb magasság:", minHeightField);
		add(fields, "Sormagasság:", lineHeightField);
		add(fields, "Jobb szél (X):", endXField);
		add(fields, "Alsó szél (Y):", endYField);
		addFieldsAndButtons(fields);
		setLocationRelativeTo(parentComponent != null ? (java.awt.Component) parentComponent : TemplateCatalog.getParentFrame());
	}

	/**
	 * A mező jelenlegi értékeit tölti a dialógusba.
	 */
	public final void loadNode(final FormNode node) {
		labelField.setText(node.getLabel());
		labelPatternField.setText(node.getLabelPattern());
		patternField.setText(node.getPattern());
		fontNameField.setText(node.getFontName());
		fontFamilyField.setText(node.getFontFamily());
		maxWidthField.setText(String.valueOf(node.getMaxWidth()));
		minWidthField.setText(String.valueOf(node.getMinWidth()));
		minHeightField.setText(String.valueOf(node.getMinHeight()));
		lineHeightField.setText(String.valueOf(node.getLineHeight()));
		endXField.setText(String.valueOf(node.getEndX()));
		endYField.setText(String.valueOf(node.getEndY()));
		hintStyle = node.getHintFontStyle();
	}

	private static int parse(JTextField field, int fallback) {
		try {
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	void confirm() {
		labelText = labelField.getText();
		labelPattern = AppUtils.isNullOrEmpty(labelPatternField.getText()) ? null : labelPatternField.getText();
		patternText = patternField.getText();
		fontName = fontNameField.getText();
		hintFontName = fontNameField.getText();
		fontFamilyName = fontFamilyField.getText();
		maxWidthValue = parse(maxWidthField, 0);
		minWidthValue = parse(minWidthField, 50);
		minHeightValue = parse(minHeightField, 0);
		lineHeight = parse(lineHeightField, 0);
		endXValue = parse(endXField, 0);
		endYValue = parse(endYField, 0);
		confirmed = true;
		dispose();
	}

	public static boolean isConfirmed() { return confirmed; }
	public static String getLabelText() { return labelText; }
	public static String getFontName() { return fontName; }
	public static String getFontFamilyName() { return fontFamilyName; }
	public static String getHintFontName() { return hintFontName; }
	public static String getLabelPattern() { return labelPattern; }
	public static String getPatternText() { return patternText; }
	public static int getEndXValue() { return endXValue; }
	public static int getEndYValue() { return endYValue; }
	public static int getMaxWidthValue() { return maxWidthValue; }
	public static int getMinWidthValue() { return minWidthValue; }
	public static int getMinHeightValue() { return minHeightValue; }
	public static int getLineHeight() { return lineHeight; }
	public static byte getHintStyle() { return hintStyle; }
}
