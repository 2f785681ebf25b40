package app.form.editor;

import app.form.catalog.TemplateCatalog;
import app.form.model.FormNode;
import app.form.model.XmlDocument;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A kitöltési sorrend beállítása: az elemek a jelenlegi sorrendjükben látszanak, fel-le
 * mozgathatók, és Rendben gombra a lista sorrendje lesz az elemek sorszáma.
 */
public final class TextReader extends JDialog {

	private final XmlDocument context;
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);

	public TextReader(final XmlDocument context, final Vector items, final String title, final boolean modal) {
		super(TemplateCatalog.getParentFrame(), title, modal);
		this.context = context;
		Vector sorted = new Vector(items);
		Collections.sort(sorted);
		for (int i = 0; i < sorted.size(); i++) {
			model.addElement(new Entry((FormNode) sorted.get(i)));
		}
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel moves = new JPanel(new GridLayout(0, 1, 4, 4));
		JButton up = new JButton("Fel");
		JButton down = new JButton("Le");
		moves.add(up);
		moves.add(down);
		up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(-1);
			}
		});
		down.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(1);
			}
		});
		JPanel buttons = new JPanel();
		JButton ok = new JButton("Rendben");
		JButton cancel = new JButton("Mégsem");
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(moves, BorderLayout.LINE_END);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		setSize(400, 500);
		setLocationRelativeTo(TemplateCatalog.getParentFrame());
	}

	/**
	 * Moves the selected entry one place up (-1) or down (1) and keeps it selected.
	 */
	void move(int step) {
		int index = list.getSelectedIndex();
		int target = index + step;
		if (index < 0 || target < 0 || target >= model.size()) {
			return;
		}
		Object entry = model.remove(index);
		model.add(target, entry);
		list.setSelectedIndex(target);
		list.ensureIndexIsVisible(target);
	}

	void confirm() {
		for (int i = 0; i < model.size(); i++) {
			((Entry) model.get(i)).node.setOrder(i);
		}
		if (context.getFormatting() != null) {
			context.getFormatting().setModified(true);
		}
		dispose();
	}

	/** Listaelem: az oldalszám és az elem felirata. */
	private static final class Entry {
		final FormNode node;

		Entry(FormNode node) {
			this.node = node;
		}

		@Override
		public String toString() {
			String label = node.getLabel() == null || node.getLabel().length() == 0 ? node.toString() : node.getLabel();
			return (node.getPageNumber() + 1) + ". oldal: " + label;
		}
	}
}
