package app.form.editor;

import app.form.catalog.TemplateCatalog;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Új formanyomtatvány adatai: papírméret, kategória, név és leírás. A dokumentumhoz nyitva a
 * megnyitott dokumentum papírméretét állítja. Modális; az eredményt a statikus getterek adják.
 */
public final class ItemEditor extends PropertiesDialog {

	/** 0: mégsem, 1: rendben */
	static int result = 0;
	static PaperSize selectedTemplate = null;
	static String selectedCategory = null;

	private JComboBox paperBox = new JComboBox(PaperSize.getPredefined());
	private JTextField widthField = new JTextField();
	private JTextField heightField = new JTextField();
	private JTextField categoryField = new JTextField(24);
	private JTextField nameField = new JTextField(24);
	private JTextField descriptionField = new JTextField(24);

	/** a szerkesztett dokumentum, vagy null új nyomtatványnál */
	private XmlDocument context;

	public ItemEditor(final JFrame frame) {
		this(frame, null);
	}

	public ItemEditor(final JFrame frame, final XmlDocument context) {
		super(frame, context == null ? "Új formanyomtatvány" : "Formanyomtatvány jellemzői");
		result = 0;
		this.context = context;
		if (context != null && context.getPaperSize() != null) {
			PaperSize current = context.getPaperSize();
			for (int i = 0; i < paperBox.getItemCount(); i++) {
				if (current.getName() != null && current.getName().equals(paperBox.getItemAt(i).toString())) {
					paperBox.setSelectedIndex(i);
				}
			}
			widthField.setText(String.valueOf(current.getWidthMm()));
			heightField.setText(String.valueOf(current.getHeightMm()));
		}
		buildLayout();
	}

	private void buildLayout() {
		JPanel fields = new JPanel(new GridLayout(0, 2, 10, 4));
		fields.add(new JLabel("Papírméret:"));
		fields.add(paperBox);
		fields.add(new JLabel("Szélesség (mm, egyedi méretnél):"));
		fields.add(widthField);
		fields.add(new JLabel("Magasság (mm, egyedi méretnél):"));
		fields.add(heightField);
		if (context == null) {
			fields.add(new JLabel("Kategória:"));
			fields.add(categoryField);
			fields.add(new JLabel("Név:"));
			fields.add(nameField);
			fields.add(new JLabel("Leírás:"));
			fields.add(descriptionField);
		}
		addFieldsAndButtons(fields);
		setLocationRelativeTo(TemplateCatalog.getParentFrame());
	}

	/**
	 * The chosen paper size; "User defined" (negative sizes) takes the typed millimetres.
	 */
	private PaperSize chosenPaper() {
		PaperSize paper = (PaperSize) paperBox.getSelectedItem();
		if (paper.getWidthMm() < 0) {
			try {
				float width = Float.parseFloat(widthField.getText().trim());
				float height = Float.parseFloat(heightField.getText().trim());
				return new PaperSize(paper.getName(), width, height, (byte) 0);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return paper;
	}

	void confirm() {
		PaperSize paper = chosenPaper();
		if (paper == null) {
			app.util.AppUtils.showError(this, "Egyedi méretnél a szélességet és a magasságot milliméterben kell megadni!");
			return;
		}
		selectedTemplate = paper;
		selectedCategory = categoryField.getText();
		if (context != null) {
			context.setPaperSize(paper);
			if (context.getFormatting() != null) {
				context.getFormatting().setModified(true);
				context.getFormatting().refresh();
			}
		}
		result = 1;
		dispose();
	}

	public static int getResult() {
		return result;
	}

	public static PaperSize getSelectedTemplate() {
		return selectedTemplate;
	}

	public static String getSelectedCategory() {
		return selectedCategory;
	}

	public final String getFormName() {
		return nameField.getText();
	}

	public final String getFormDescription() {
		return descriptionField.getText();
	}
}
