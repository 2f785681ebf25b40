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
	 * Font style and size are kept in rotation and lineSpacing, as the page label paints them.
	 */
	public final void applySettings(final PageSettings settings) {
		this.settings = settings;
		showCheck.setSelected(settings.isBold());
		horizontalBox.setSelectedIndex(Math.max(0, Math.min(2, settings.getLeftMargin())));
		verticalBox.setSelectedIndex(Math.max(0, Math.min(1, settings.getTopMargin())));
		marginXField.setText(String.valueOf(settings.getWidth()));
		marginYField.setText(String.valueOf(settings.getHeight()));
		if (settings.getFontName() != null) {
			fontBox.setSelectedItem(settings.getFontName());
		}
		sizeBox.setSelectedItem(String.valueOf(settings.getLineSpacing()));
		boldCheck.setSelected((settings.getRotation() & Font.BOLD) == Font.BOLD);
		italicCheck.setSelected((settings.getRotation() & Font.ITALIC) == Font.ITALIC);
		formatBox.setSelectedIndex(Math.max(0, Math.min(2, settings.getOffset())));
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
			settings.setBold(showCheck.isSelected());
			settings.setLeftMargin(horizontalBox.getSelectedIndex());
			settings.setTopMargin(verticalBox.getSelectedIndex());
			settings.setWidth(parse(marginXField.getText(), settings.getWidth()));
			settings.setHeight(parse(marginYField.getText(), settings.getHeight()));
			settings.setFontName((String) fontBox.getSelectedItem());
			settings.setLineSpacing(parse(String.valueOf(sizeBox.getSelectedItem()), settings.getLineSpacing()));
			settings.setRotation((boldCheck.isSelected() ? Font.BOLD : 0) | (italicCheck.isSelected() ? Font.ITALIC : 0));
			settings.setOffset(formatBox.getSelectedIndex());
		}
		dispose();
	}
}
