package app.form.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A szabályfájl hibáinak listája a fájl szövege mellett: felül a hibák és figyelmeztetések
 * (soronként "N. sor: ..."), alul a fájl sorszámozott szövege.
 */
public final class WordListDialog extends JDialog {

	/**
	 * @param owner a szülő ablak (lehet null)
	 * @param in a szabályfájl tartalma; a dialógus olvassa végig és zárja le
	 * @param issues a betöltés hibái, a talált sorrendben
	 */
	public WordListDialog(JFrame owner, InputStream in, Collection issues) {
		super(owner, "Hibák az XML-szabályfájlban", true);
		JList issueList = new JList(new Vector(issues));
		JTextArea text = new JTextArea(readNumbered(in));
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setCaretPosition(0);
		JScrollPane top = new JScrollPane(issueList);
		top.setBorder(BorderFactory.createTitledBorder("Hibák (" + issues.size() + ")"));
		JScrollPane bottom = new JScrollPane(text);
		bottom.setBorder(BorderFactory.createTitledBorder("Szabályfájl"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
		split.setDividerLocation(180);
		JButton close = new JButton("Bezárás");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(800, 600));
		setLocationRelativeTo(owner);
	}

	/**
	 * A szöveg soronként, a hibalista sorszámaival egyező számozással. Olvasási hiba esetén a
	 * hiba szövege kerül a végére.
	 */
	private static String readNumbered(InputStream in) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
		try {
			String line;
			for (int n = 1; (line = reader.readLine()) != null; n++) {
				sb.append(String.format("%5d  ", n)).append(line).append('\n');
			}
		} catch (IOException e) {
			sb.append("\n[a fájl nem olvasható: ").append(e.getMessage()).append("]\n");
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// a lezárás hibája nem érdekes
			}
		}
		return sb.toString();
	}
}
