package briteNor;

import app.loader.YearRange;
import app.ui2.DocumentFrame;
import app.util.AppUtils;

import enter.AppStart;

import jComponents.StateComboBox;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Párbeszédablak két összehasonlítandó időállapot (egy korábbi és egy
 * későbbi) kiválasztására.
 */
public final class CompareStatesDialog extends JDialog {

	// A párbeszéd keret területe
	private JPanel contentPanel=new JPanel();

	// Információs kiíró szöveg
	private JTextArea infoArea=new JTextArea(
			"A szöveg változásainak megtekintéséhez kérjük, válassza ki "+
			"az összehasonlítani kívánt időállapotokat.");

	// A régebbi időállapot felirata
	private JLabel olderLabel=new JLabel("Korábbi:");

	// Az újabb időállapot felirata
	private JLabel newerLabel=new JLabel("Későbbi:");

	// A régebbi választható időállapotokat megjelenítő ugrólista
	JComboBox olderCombo=null;

	// Az újabb választható időállapotokat megjelenítő ugrólista
	JComboBox newerCombo=null;

	// az "Összehasonlítás" gomb
	private JButton compareButton=new JButton("Összehasonlítás");

	// a "Mégsem" gomb
	private JButton cancelButton=new JButton("Mégsem");

	// a párbeszédkeret belső elhelyezési terve
	private GroupLayout layout=new GroupLayout(contentPanel);

	// Az aktuálisan megjelenített dokumentum elérhető időállapotai
	private StateComboBox history=null;

	// a hívó DocumentFrame példány
	DocumentFrame callback;

	// igaz marad, ha nem az "Összehasonlítás" gombbal zárták be az ablakot
	boolean cancelled=true;

	// az időállapotok listáját foglaló vektor
	Vector states;

	/*
	 * Létrehozza az időállapotok összehasonlítására szolgáló ablakot.
	 * Az állapotlista aktuálisan kiválasztott eleme mellett kaphat egy
	 * további időállapotot; a kettőt kezdetük szerint sorba rendezi, azonos
	 * kezdet esetén a további állapotot figyelmen kívül hagyja.
	 */
	public CompareStatesDialog(StateComboBox history, DocumentFrame callback,
			YearRange initial) {
		// history must not be null. When initial is given, history's selected value must not be
		// null either, since both are dereferenced before any check.
		super();

		YearRange initialA=history.getSelectedValue();
		YearRange initialB=initial;
		this.history=history;
		this.callback=callback;

		// kezdőállapotok ellenőrzése
		if(initialB!=null) {
			// The two starting states are put in order by start. If the selected state starts at
			// 300 and initial at 200, the older side gets initial and the newer side the selected
			// one. Equal starts drop initial.
			if(initialB.getFrom()==initialA.getFrom()) {
				initialB=null;
			} else {
				if(initialB.getFrom()<initialA.getFrom()) {
					YearRange temp=initialA;
					initialA=initialB;
					initialB=temp;
				}
			}
		}

		// a főablak fölé középre igazítva
		setBounds(AppUtils
				.centerRect(AppStart.getSession().getDesktop().getBounds(), 632, 140));

		// a párbeszédkeret címe
		setTitle("Időállapotok összehasonlítása");

		// méretezhetőség tiltása
		setResizable(false);

		// a párbeszédfelület legyen modális
		setModal(true);

		// a tartalompanel
		getContentPane().add(contentPanel, null);

		// a dialógusablak reagáljon bezárásra...
		addWindowListener(new DialogCloseListener(this));

		// a tartalompanel elrendezése
		contentPanel.setLayout(layout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		// az információs szöveg
		infoArea.setEditable(false);
		// Caps the info text at the dialog's 632 px width and 25 px height, so the layout does not
		// stretch it.
		infoArea.setMaximumSize(new Dimension(632, 25));

		// "Összehasonlítás" gomb méretei
		compareButton.setMinimumSize(new Dimension(110, 20));

		// a "Mégsem" gomb méretei
		cancelButton.setMinimumSize(new Dimension(110, 20));

		// Az időállapotok betöltése a history-ból
		states=loadStates();

		// ugrólisták feltöltése
		olderCombo=new JComboBox(loadStates());
		newerCombo=new JComboBox(loadStates());

		// az azonosító nevek
		olderCombo.setName("Amit box");
		// ComboChangeListener recognises the older combo only by the name "Amit box", so these
		// names must stay in step with it.
		newerCombo.setName("Amivel box");

		// a korábbi kezdőállapot kijelölése
		olderCombo.setSelectedItem(initialA);

		/*
		 * Az első elem eltávolítása után ugyanazt az elemet jelöljük ki újra;
		 * ha az eltávolított elem volt kijelölve, az új első elemet.
		 */
		int selected=olderCombo.getSelectedIndex();
		// Example: with initialA at index 3, removing index 0 moves it to index 2, so the
		// selection is restored at selected-1. The first item of the loaded list is never offered
		// as the older state.
		olderCombo.removeItemAt(0);
		if(selected>0&&selected==olderCombo.getItemCount()-1) {
			olderCombo.setSelectedIndex(selected-1);
		} else {
			if(selected-1>=0) {
				olderCombo.setSelectedIndex(selected-1);
			} else {
				olderCombo.setSelectedIndex(0);
			}
		}

		// a korábbi ugrólistában kijelölt érték
		YearRange oldValue=null;
		oldValue=(YearRange)olderCombo.getSelectedItem();
		// The newer combo is rebuilt from the older selection, so it only lists states that
		// fillNewerCombo accepts for it.
		newerCombo.removeAllItems();

		// az újabb állapotok ugrólistájának feltöltése
		CompareStatesDialog.fillNewerCombo(newerCombo, oldValue, states);

		// ha kaptunk későbbi kezdőállapotot, azt jelöljük ki
		if(initialB!=null) {
			// If initialB is not among those states, setSelectedItem leaves the current selection
			// unchanged.
			newerCombo.setSelectedItem(initialB);
		}

		// A fixed height of 20 px keeps both combos on one baseline row, while the width may vary
		// between 140 and 200 px.
		olderCombo.setMinimumSize(new Dimension(140, 20));
		newerCombo.setMinimumSize(new Dimension(140, 20));
		olderCombo.setMaximumSize(new Dimension(200, 20));
		newerCombo.setMaximumSize(new Dimension(200, 20));

		// az ugrólisták elemeinek megjelenítője
		olderCombo.setRenderer(StateComboBox.wrapRenderer(olderCombo));
		newerCombo.setRenderer(StateComboBox.wrapRenderer(newerCombo));

		// eseménykezelés az ugrólistákhoz
		ComboChangeListener actionListener=new ComboChangeListener(this);
		// Listeners are attached only after the combos are filled and selected, so the setup above
		// does not trigger ComboChangeListener.
		olderCombo.addActionListener(actionListener);
		newerCombo.addActionListener(actionListener);

		// elrendezési terv
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
                	.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                		.addComponent(infoArea)
                		.addGroup(layout.createSequentialGroup()
                			.addComponent(olderLabel)
                	        .addComponent(olderCombo)
                	        .addComponent(newerLabel)
                	        .addComponent(newerCombo))
                	    .addGroup(layout.createSequentialGroup()
                	    	.addComponent(compareButton)
                	    	.addGap(30)
                	    	.addComponent(cancelButton))));
		layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(infoArea)
                .addGap(5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                	.addComponent(olderLabel)
                    .addComponent(olderCombo)
                    .addComponent(newerLabel)
                    .addComponent(newerCombo))
                .addGap(15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                	.addComponent(compareButton)
                	.addComponent(cancelButton)));

		// az ESC billentyű bezárja az ablakot
		KeyStroke escape=
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(escape,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",
				new EscapeAction(this));

		// a gombok eseménykezelői
		compareButton.addActionListener(new CompareAction(this));
		cancelButton.addActionListener(new CancelCompareAction(this));
	}

	// Belső inicializálási metódus
	private void initialize(YearRange initialA, YearRange initialB) {
		// ellenőrzi a kezdőállapotok érvényességét
		if(initialB!=null) {
			if(initialB.getFrom()==initialA.getFrom()) {
				initialB=null;
			} else {
				if(initialB.getFrom()<initialA.getFrom()) {
					YearRange temp=initialA;
					initialA=initialB;
					initialB=temp;
				}
			}
		}

		setBounds(AppUtils
				.centerRect(AppStart.getSession().getDesktop().getBounds(), 632, 140));

		// a párbeszédkeret címe
		setTitle("Időállapotok összehasonlítása");

		// méretezhetőség tiltása
		setResizable(false);

		// a párbeszédfelület legyen modális
		setModal(true);

		// a tartalompanel
		getContentPane().add(contentPanel, null);

		// a dialógusablak reagáljon bezárásra...
		addWindowListener(new DialogCloseListener(this));

		// a tartalompanel elrendezése
		contentPanel.setLayout(layout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		// az információs szöveg
		infoArea.setEditable(false);
		infoArea.setMaximumSize(new Dimension(632, 25));

		// "Összehasonlítás" gomb méretei
		compareButton.setMinimumSize(new Dimension(110, 20));

		// a "Mégsem" gomb méretei
		cancelButton.setMinimumSize(new Dimension(110, 20));

		// Az időállapotok betöltése a history-ból
		states=loadStates();

		// ugrólisták feltöltése
		olderCombo=new JComboBox(loadStates());
		newerCombo=new JComboBox(loadStates());

		// az azonosító nevek
		olderCombo.setName("Amit box");
		newerCombo.setName("Amivel box");

		// a korábbi kezdőállapot kijelölése
		olderCombo.setSelectedItem(initialA);

		/*
		 * Az első elem eltávolítása után ugyanazt az elemet jelöljük ki újra;
		 * ha az eltávolított elem volt kijelölve, az új első elemet.
		 */
		int selected=olderCombo.getSelectedIndex();
		olderCombo.removeItemAt(0);
		if(selected==olderCombo.getItemCount()-1) {
			olderCombo.setSelectedIndex(selected-1);
		} else {
			if(selected-1>=0) {
				olderCombo.setSelectedIndex(selected-1);
			} else {
				olderCombo.setSelectedIndex(0);
			}
		}

		// a korábbi ugrólistában kijelölt érték
		YearRange oldValue=null;
		oldValue=(YearRange)olderCombo.getSelectedItem();
		newerCombo.removeAllItems();

		// az újabb állapotok ugrólistájának feltöltése
		CompareStatesDialog.fillNewerCombo(newerCombo, oldValue, states);

		// ha kaptunk későbbi kezdőállapotot, azt jelöljük ki
		if(initialB!=null) {
			newerCombo.setSelectedItem(initialB);
		}

		olderCombo.setMinimumSize(new Dimension(140, 20));
		newerCombo.setMinimumSize(new Dimension(140, 20));
		olderCombo.setMaximumSize(new Dimension(200, 20));
		newerCombo.setMaximumSize(new Dimension(200, 20));

		olderCombo.setRenderer(StateComboBox.wrapRenderer(olderCombo));
		newerCombo.setRenderer(StateComboBox.wrapRenderer(newerCombo));

		// eseménykezelés az ugrólistákhoz
		ComboChangeListener actionListener=new ComboChangeListener(this);
		olderCombo.addActionListener(actionListener);
		newerCombo.addActionListener(actionListener);

		// elrendezési terv
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
                	.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                		.addComponent(infoArea)
                		.addGroup(layout.createSequentialGroup()
                			.addComponent(olderLabel)
                	        .addComponent(olderCombo)
                	        .addComponent(newerLabel)
                	        .addComponent(newerCombo))
                	    .addGroup(layout.createSequentialGroup()
                	    	.addComponent(compareButton)
                	    	.addGap(30)
                	    	.addComponent(cancelButton))));
		layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(infoArea)
                .addGap(5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                	.addComponent(olderLabel)
                    .addComponent(olderCombo)
                    .addComponent(newerLabel)
                    .addComponent(newerCombo))
                .addGap(15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                	.addComponent(compareButton)
                	.addComponent(cancelButton)));

		// az ESC billentyű bezárja az ablakot
		KeyStroke escape=
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(escape,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",
				new EscapeAction(this));

		// a gombok eseménykezelői
		compareButton.addActionListener(new CompareAction(this));
		cancelButton.addActionListener(new CancelCompareAction(this));
	}

	/*
	 * Betölti a history időállapotait fordított sorrendben; history
	 * hiányában üres vektort ad.
	 */
	private Vector loadStates() {
		// Collections.reverse reorders the vector returned by getItems in place. Without a history
		// both combos start empty.
		Vector vector=new Vector();
		if(history!=null) {
			vector=history.getItems();
			Collections.reverse(vector);
		}
		return vector;
	}

	/**
	 * Visszaadja a kiválasztott korábbi és későbbi időállapotot, vagy
	 * null-t, ha az ablakot nem az "Összehasonlítás" gombbal zárták be.
	 */
	public final YearRange[] getSelectedStates() {
		// cancelled starts true and only CompareAction clears it, so closing with Escape, Cancel
		// or the window button yields null. Element 0 is the older state, element 1 the newer.
		if (cancelled) {
			return null;
		} else {
			YearRange[] states=new YearRange[2];
			states[0]=(YearRange)olderCombo.getSelectedItem();
			states[1]=(YearRange)newerCombo.getSelectedItem();
			return states;
		}
	}

	/*
	 * Az ugrólistához adja azokat az állapotokat, amelyek a megadott állapot
	 * vége után kezdődnek; jelölt állapot esetén minden tőle különbözőt.
	 */
	static void fillNewerCombo(JComboBox combo, YearRange from, Vector states) {
		// A state is added when it starts after from ends: from covering 100 to 199 admits a state
		// starting at 200. When from is flagged, every state but from itself is added. Order
		// follows states, and from must not be null.
		YearRange state;
		for (Object element : states) {
			state=(YearRange) element;
			// The empty branch skips states that match neither rule.
			if (!((state.getFrom()>from.getTo())||
					(from.isFlagged()&&(!state.equals(from))))) {
				
			} else {
				combo.addItem(state);
			}
		}
	}

}// public final class CompareStatesDialog
