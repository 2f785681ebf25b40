package app.form.editor;

import app.form.catalog.TemplateCatalog;
import app.form.model.PageSettings;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Oldalszámozás beállítása: megjelenjen-e, hol, milyen betűvel és milyen formában
 * ("n", "összes/n" vagy "n/összes"). Rendben gombra a kapott beállítás objektumba ír.
 */
public final class FormSettingsDialog extends PropertiesDialog {

	private JCheckBox showCheck = new JCheckBox();
	private JComboBox horizontalBox = new JComboBox(new String[] {"balra", "jobbra", "középre"});
	private JComboBox verticalBox = new JComboBox(new String[] {"fent", "lent"});
	private JTextField marginXField = new JTextField();
	private JTextField marginYField = new JTextField();
	private JComboBox fontBox = new JComboBox(TemplateCatalog.getFontFamilyNames());
	private JComboBox sizeBox = new JComboBox(TemplateCatalog.FONT_SIZES);
	private JCheckBox boldCheck = new JCheckBox();
	private JCheckBox italicCheck = new JCheckBox();
	private JComboBox formatBox = new JComboBox(new String[] {"n", "összes/n", "n/összes"});

	/** a szerkesztett beállítás */
	private PageSettings settings;

	public FormSettingsDialog(final JFrame frame, final JComponent parent) {
		super(frame, "Oldalszámozás");
		sizeBox.setEditable(true);
		JPanel fields = new JPanel(new GridLayout(0, 2, 10, 4));
		add(fields, "Oldalszám megjelenítése:", showCheck);
		add(fields, "Vízszintes helyzet:", horizontalBox);
		add(fields, "Függőleges helyzet:", verticalBox);
		add(fields, "Vízszintes margó (0,1 mm):", marginXField);
		add(fields, "Függőleges margó (0,1 mm):", marginYField);
		add(fields, "Betűtípus:", fontBox);
		add(fields, "Betűméret:", sizeBox);
		add(fields, "Félkövér:", boldCheck);
		add(fields, "Dőlt:", italicCheck);
		add(fields, "Formátum:", formatBox);
		addFieldsAndButtons(fields);
		setLocationRelativeTo(parent != null ? (java.awt.Component) parent : frame);
	}

	/**
	 * Loads the settings into the dialog; confirming writes the changes back into the same object.
	 */
	public final void applySettings(final PageSettings settings) {
		this.settings = settings;
		showCheck.setSelected(settings.isShowPageNumber());
		horizontalBox.setSelectedIndex(Math.max(0, Math.min(2, settings.getHorizontalPosition())));
		verticalBox.setSelectedIndex(Math.max(0, Math.min(1, settings.getVerticalPosition())));
		marginXField.setText(String.valueOf(settings.getMarginX()));
		marginYField.setText(String.valueOf(settings.getMarginY()));
		if (settings.getFontName() != null) {
			fontBox.setSelectedItem(settings.getFontName());
		}
		sizeBox.setSelectedItem(String.valueOf(settings.getFontSize()));
		boldCheck.setSelected((settings.getFontStyle() & Font.BOLD) == Font.BOLD);
		italicCheck.setSelected((settings.getFontStyle() & Font.ITALIC) == Font.ITALIC);
		formatBox.setSelectedIndex(Math.max(0, Math.min(2, settings.getNumberFormat())));
	}

	private static int parse(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	void confirm() {
		if (settings != null) {
			settings.setShowPageNumber(showCheck.isSelected());
			settings.setHorizontalPosition(horizontalBox.getSelectedIndex());
			settings.setVerticalPosition(verticalBox.getSelectedIndex());
			settings.setMarginX(parse(marginXField.getText(), settings.getMarginX()));
			settings.setMarginY(parse(marginYField.getText(), settings.getMarginY()));
			settings.setFontName((String) fontBox.getSelectedItem());
			settings.setFontSize(parse(String.valueOf(sizeBox.getSelectedItem()), settings.getFontSize()));
			settings.setFontStyle((boldCheck.isSelected() ? Font.BOLD : 0) | (italicCheck.isSelected() ? Font.ITALIC : 0));
			settings.setNumberFormat(formatBox.getSelectedIndex());
		}
		dispose();
	}
}
