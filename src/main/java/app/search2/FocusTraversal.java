/*
 * Moves keyboard focus through an ordered list of widgets, or through the owner frame's tabs when
 * built with only a frame, keeping the position in currentIndex. install wires one shared
 * FocusKeyHandler and a press handler onto each widget, onto a combo's editor, or onto the tabbed
 * pane. Those handlers call back into focusNext, focusPrevious, selectNextTab, selectPreviousTab
 * and the frame. focusTarget returns focus to the remembered position, and reset rewinds it.
 */
package app.search2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

final class FocusTraversal {

	private static int modeSingle = 1;
	
	private static int modeRow = 2;
	
	private static int modeColumn = 3;
	
	private static int modeTabs = 4;
	
	/**
	 * Null in tab mode; install uses that null to wire the tabbed pane instead of widgets.
	 */
	private List components;
	
	int mode;
	
	final FrameTypeI owner;
	
	private final static int startIndex = 0;
	
	/**
	 * Holds the widget index, or the selected tab index in tab mode; setIndex stores any value
	 * without a range check.
	 */
	private int currentIndex;
	
	private final static int modeGroup = 2;
	
	public FocusTraversal(FrameTypeI owner, int mode, JComponent... widgets) {
		this.owner = owner;
		this.currentIndex = startIndex;
		this.components = new ArrayList();
		this.components.addAll(Arrays.asList(widgets));
		install();
		this.mode = mode;
	}
	
	public FocusTraversal(FrameTypeI owner) {
		this.owner = owner;
		this.currentIndex = startIndex;
		this.mode = modeTabs;
		install();
	}
	
	public final JComponent getComponent(int index) {
		return (JComponent)this.components.get(index);
	}
	
	public final int getCount() {
		return components.size();
	}

	public final void setIndex(int index) {
		this.currentIndex = index;
	}

	public final void focusNext() {
		// With three widgets, index 1 moves to 2 and focuses it; at index 2, or in single mode,
		// nothing changes.
		if (this.currentIndex == this.components.size()-1 || (this.mode == modeSingle)) return;

		((JComponent)this.components.get(++this.currentIndex)).grabFocus();
	}
	
	public final void focusPrevious() {
		if (this.currentIndex == 0 || (this.mode == modeSingle)) return;

		((JComponent)this.components.get(--this.currentIndex)).grabFocus();
	}
	
	public final void selectNextTab() {
		if (this.currentIndex == this.owner.tabbedPane.getTabCount()-1) return;
		
		this.owner.tabbedPane.setSelectedIndex(++this.currentIndex);
	}

	public final void selectPreviousTab() {
		if (this.currentIndex == 0) return;
		
		this.owner.tabbedPane.setSelectedIndex(--this.currentIndex);
	}
	
	private void install() {
		FocusKeyHandler fkh = new FocusKeyHandler(this);
		if (components == null) {
			owner.tabbedPane.setFocusTraversalKeysEnabled(false);
			owner.tabbedPane.addKeyListener(fkh);
			owner.tabbedPane.addMouseListener(new TabPressHandler(this));
			return;
		}
		
		for (Object val : components) {
			JComponent comp = (JComponent)val;
			if (comp instanceof JComboBox) {
				Component comboTxt = ((JComboBox)comp).getEditor().getEditorComponent();
							
				comboTxt.setFocusTraversalKeysEnabled(false);
				comboTxt.addKeyListener(fkh);
				comboTxt.addMouseListener(new ComboPressHandler(this));
		
				continue;
			}
			
			// Disabling traversal keys lets Tab and Shift+Tab reach FocusKeyHandler instead of
			// Swing's default focus traversal.
			comp.setFocusTraversalKeysEnabled(false);
			comp.addKeyListener(fkh);
			comp.addMouseListener(new PanelPressHandler(this));
		}
	}

	public final void focusTarget(boolean reset) {
		switch(mode) {
			case 4:
			owner.tabbedPane.grabFocus();
			owner.tabbedPane.setSelectedIndex(currentIndex);
			break;
			default:
			((JComponent)this.components.get(reset ? 0 : currentIndex)).grabFocus();
			break;
		}
	}
	
	public final void reset() {
		// Tab mode keeps its index, so focusTarget reselects the same tab.
		if (mode == modeTabs) return;
		
		this.currentIndex = 0; 
	}
}
