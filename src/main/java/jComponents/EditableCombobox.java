/*
 * Builds a composite Swing control: a text field and a dropdown button that open a popup holding a
 * checkable list, an optional filter field and two buttons. Selections enter through
 * setCheckedItems, setSelectedItems or updateSelection, which rebuilds the list model with chosen
 * values on top, a separator label, then other checked values, then the rest, and refreshes the
 * text and tooltip from the checked values. Three lists track selection state: a snapshot taken
 * when the popup opens, the checked items captured by setCheckedItems, and the values of the last
 * non-empty selection. Helper listeners receive the combobox itself and act on its package-visible
 * fields. updateUI depends on the popup panel already being inside popupMenu, so init builds the
 * panel before calling it.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import app.license.UiResources;
import app.util.AppUtils;

@SuppressWarnings("serial")
public final class EditableCombobox extends JComponent {

    /**
     * Popup content; the panel made in the constructor is replaced in init by the result of
     * buildPopupPanel.
     */
    private JPanel popupPanel;
    JScrollPane listScrollPane;
    JFormattedTextField textField;
    JFormattedTextField filterField;
    JButton dropdownButton;
    private JPopupMenu popupMenu;
    /**
     * The model is recreated by most selection changes, and each new model must be passed to
     * checkList.setModel before the list shows it.
     */
    FilterList checkList;
    FilterListModel model;
    ActionListener actionListener;
    /**
     * Full set of values, kept in insertion order; the list model is built from copies of it.
     */
    List items;
    /**
     * Checked items copied from the model each time the popup opens; removeItems prunes it and
     * markSelectedItems recolours its entries.
     */
    List selectedSnapshot;
    /**
     * Holds CheckableItem objects (removeItems casts them), captured from the model right after
     * setCheckedItems with a non-empty list.
     */
    List pendingSelection;
    /**
     * Values from the most recent non-empty list given to updateSelection; getItemList falls back
     * to them when nothing is checked.
     */
    List lastSelected;
    private JLabel separator;
    private String emptyText;
    private String prefixText;
    private String suffixText;
    private boolean filterEnabled;
    boolean changed;
    private boolean focusable;
    /**
     * Set by setCheckedItems with a non-empty list; cleared by reset, clearAll, and removeItems
     * once the pending selection empties.
     */
    boolean checkedMode;
    private boolean emptySelection;
    /**
     * Set by togglePopup, cleared by hidePopup and by PopupTimerListener.
     */
    boolean popupOpen;
    private boolean autoResize;
    private boolean popupAbove;
    boolean ready;
    boolean highlightEnabled;
    private int maxItems;
    /**
     * Vertical offset used when the popup is placed above the text field; capped by resizePopup at
     * POPUP_SIZE.height.
     */
    private int popupHeight ;
	/**
	 * updateUI wraps the text field's look-and-feel border in innerBorder and the button's in
	 * outerBorder.
	 */
	HighlightBorder innerBorder;
	HighlightBorder outerBorder;
	private static final String SEPARATOR = "; ";
	private static final int EXTRA_HEIGHT = 5;
	private static final int TOOLTIP_WIDTH = 420;	
	private static final String TOOLTIP_HTML_FORMAT = "<html><body>%s</body></html>";
	/**
	 * Width is always used for the popup; height acts only as an upper bound in resizePopup.
	 */
	private static final Dimension POPUP_SIZE = new Dimension(300, 300);
    private static final String UI_CLASS_ID = "EditableComboboxUI";

	/**
	 * Fires after 100 ms; PopupTimerListener stops it on the first firing, so each start yields
	 * one action.
	 */
	Timer hideTimer;    
   
    /**
     * Both commands go out through fireItemChanged or firePopupClose with event id 1001, which is
     * ActionEvent.ACTION_PERFORMED.
     */
    private static String ITEM_CHANGED_COMMAND = "itemChanged";
    private static String POPUP_CLOSE_COMMAND = "popupClose";

    public EditableCombobox(boolean focusable) {
		this(false, true, null);
	}

    public EditableCombobox(boolean focusable, boolean filterEnabled) {
		this(false, false, null);
	}
    
    private EditableCombobox(boolean focusable, List items) {
		this(focusable, true, items);
	}

    /**
     * Every component, list and border is created before init, because init calls updateUI, which
     * reaches into popupMenu and the borders. The model is built from the copied items before init
     * so buildPopupPanel can install it on checkList.
     */
    private EditableCombobox(boolean focusable, boolean filterEnabled, List items) {
    	popupPanel = new JPanel();
    	listScrollPane = new JScrollPane();
    	textField = new JFormattedTextField();
    	filterField = new JFormattedTextField();
    	popupMenu = new JPopupMenu();
    	checkList = new FilterList();
        this.items = new ArrayList();
        selectedSnapshot = new ArrayList(0);
        pendingSelection = new ArrayList(0);
        lastSelected = new ArrayList();
        separator = new JLabel();
        emptyText = "";
        changed = false;
        checkedMode = false;
        emptySelection = false;
        popupOpen = false;
        autoResize = true;
        popupAbove = false;
        ready = false;
        highlightEnabled = false;
        maxItems = 20;
        popupHeight = 0;
        innerBorder = new HighlightBorder(new Insets(1, 5, 1, 0), 1);
        outerBorder = new HighlightBorder(new Insets(1, 0, 1, 1), 1);
    	hideTimer = new Timer(100, new PopupTimerListener(this));

        this.filterEnabled = filterEnabled;
        this.focusable = focusable;
        
		// addAll copies the caller's elements into this component's own list, so later changes to
		// that caller list do not reach the combobox.
		if (items != null) {
			this.items.addAll(items);
		}
    	model = checkList.createModel(this.items);
        init();
    }
    
    /**
     * When a button is replaced, its bounds, size limits and enabled state are copied to the new
     * one before the old one is removed, so layout and state carry over. One mouse adapter
     * instance is shared by the button and the text field, so a press on either reaches the same
     * handler.
     */
    public final void setDropdownButton(JButton dropdownButton) {
    	if (this.dropdownButton != null) {
    		dropdownButton.setBounds(this.dropdownButton.getBounds());
    		dropdownButton.setPreferredSize(this.dropdownButton.getPreferredSize());
    		dropdownButton.setMinimumSize(this.dropdownButton.getMinimumSize());
    		dropdownButton.setMaximumSize(this.dropdownButton.getMaximumSize());
    		dropdownButton.setEnabled(this.dropdownButton.isEnabled());
    		remove(this.dropdownButton);
    	}
    	
    	this.dropdownButton = dropdownButton;
    	add(this.dropdownButton);
        PressMouseAdapter mouseAdapter = new PressMouseAdapter(this);
        this.dropdownButton.addMouseListener(mouseAdapter);
        textField.addMouseListener(mouseAdapter);
        
    	this.dropdownButton.addKeyListener(new NavigationKeyAdapter(this));
    	this.dropdownButton.addFocusListener(new FocusHandler(this));
    }
    
    public final JFormattedTextField getTextField() {
    	return textField;
    }
    
    private void init() {
    	setAlignmentY(Component.CENTER_ALIGNMENT);
    	setAlignmentX(Component.CENTER_ALIGNMENT);
        textField.setFocusable(focusable);
        
        // A non-focusable text field gets NoOpCaret in place of the default caret.
        if (!focusable) {
        	NoOpCaret caret = new NoOpCaret(this);
        	textField.setCaret(caret);
        }
        
        JPanel popupPanel = buildPopupPanel();
        this.popupPanel = popupPanel;    
        popupMenu.add(this.popupPanel);
        popupMenu.setPopupSize(POPUP_SIZE);
        // Initial height, taken from the panel's current preferred sizes; resizePopup recomputes
        // it when items change.
        popupHeight = calculatePopupHeight();        
        add(textField);
        separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));
        separator.setFocusable(false);
        popupMenu.addKeyListener(new KeyReleaseAdapter(this));
        updateUI();
        updateEditable();      
        addComponentListener(new ResizeAdapter(this));
    }
    
    /**
     * Closes the popup when the button is disabled or the popup is already open. Otherwise it
     * snapshots the checked items and shows the popup below the text field, using the larger of
     * its preferred and actual height (a field at y 0, 20 high with preferred 22, opens the popup
     * at y 22), or popupHeight above it when popupAbove is set.
     */
    final void togglePopup() {
    	if (!dropdownButton.isEnabled() || popupOpen) {
    		hidePopup();
    	} else {
    		popupOpen = true;
    		selectedSnapshot = new ArrayList(model.getCheckedItems());
    		
            if (popupAbove) {
                popupMenu.show(this, textField.getX(), textField.getY() - popupHeight);
            } else {
            	int height = Math.max(textField.getPreferredSize().height, textField.getHeight());
                popupMenu.show(this, textField.getX(), textField.getY() + height);
            }
            
            // Focus moves into the popup's filter field when filtering is on; otherwise it stays
            // on the dropdown button.
            if (filterEnabled) {
            	filterField.requestFocus();
            } else {
            	dropdownButton.requestFocus();
            }
    	}
    }
        
    @SuppressWarnings("unused")
	private void setPopupAbove(boolean popupAbove) {
    	this.popupAbove = popupAbove;
    }
    
    public final void openPopup() {
    	togglePopup();
    }
    
    @Override
    public final String getUIClassID() {
    	return UI_CLASS_ID;
    }
    
    /**
     * With no delegate registered under UI_CLASS_ID the component runs without a UI and installs a
     * fresh JButton as its dropdown, so each such call replaces the button through
     * setDropdownButton.
     */
    @Override
    public final void updateUI() {
    	if (UIManager.getDefaults().get(getUIClassID()) == null) {
    		setUI(null);
    		setDropdownButton(new JButton());
    	} else {
    		setUI(UIManager.getUI(this));
    	}
    	
    	SwingUtilities.updateComponentTreeUI(popupMenu);
    	
    	// Child 0 of the popup menu is popupPanel, and its child 1 is the list scroll pane,
    	// because buildPopupPanel adds the buttons panel first.
    	JScrollPane scrollPane = (JScrollPane) ((JComponent) popupMenu.getComponent(0)).getComponent(1);
    	Color color = UiResources.getColor("checkListBackground");
    	scrollPane.getViewport().setBackground(color);
    	
    	// Clearing both borders lets the children's updateUI calls install the look-and-feel
    	// defaults, which are then wrapped as inner borders of the highlight borders.
    	textField.setBorder(null);
    	dropdownButton.setBorder(null);
    	
    	innerBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
    	innerBorder.setSelectedColor(UiResources.getColor("editableComboboxFocused"));
    	outerBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
    	outerBorder.setSelectedColor(UiResources.getColor("editableComboboxFocused"));
    	
    	textField.updateUI();
    	dropdownButton.updateUI();
    	
    	outerBorder.setInnerBorder(dropdownButton.getBorder());
    	innerBorder.setInnerBorder(textField.getBorder());
    	textField.setBorder(innerBorder);
    	dropdownButton.setBorder(outerBorder);
    }

    /**
     * Lays out the filter row (only when filtering is enabled) plus the none and OK buttons in a
     * one-column grid below the scrolling list. Enter in the list is routed to EnterKeyAdapter
     * together with okButton, and key presses in the filter field go to ComboKeyAdapter.
     */
    private JPanel buildPopupPanel() {
        JPanel panel = new JPanel();
        JButton noneButton = new JButton("Egyik sem");
        JButton okButton = new JButton("OK");
        
        JLabel label = new JLabel("Szűkítés:");
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        filterField.setPreferredSize(new Dimension(150, 21));        
        JPanel filterPanel = new JPanel(new BorderLayout(2, 1));
        filterPanel.add(label, "West");
        filterPanel.add(filterField, "Center");
        
        JPanel buttonsPanel;
		// Three grid rows hold the filter panel and both buttons; without filtering, two rows hold
		// just the buttons.
		if (filterEnabled) {
	        buttonsPanel = new JPanel(new GridLayout(3, 1, 2, 2));
	        buttonsPanel.add(filterPanel);
		} else {
			buttonsPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		}
		
		buttonsPanel.add(noneButton);
		buttonsPanel.add(okButton);
        
        listScrollPane.getViewport().add(checkList, null);
        panel.setLayout(new BorderLayout());
        panel.add(buttonsPanel, "South");
        panel.add(listScrollPane, "Center");
        
        checkList.setModel(model);
        checkList.addKeyListener(new EnterKeyAdapter(this, okButton));
        filterField.addKeyListener(new ComboKeyAdapter(this));
        popupMenu.addPopupMenuListener(new PopupVisibilityListener(this));
        okButton.addActionListener(new ComboActionListener(this));
        noneButton.addActionListener(new ResetActionListener(this));
        
        return panel;
    }
    
    /**
     * Both borders always take the highlight flag, but the green or white background is applied
     * only when highlighting is enabled and the popup is not showing.
     */
    void setSelectedVisual(boolean flag) {
        Color color = flag ? Color.GREEN : Color.WHITE;
		innerBorder.setHighlighted(flag);
		outerBorder.setHighlighted(flag);
		
		if (highlightEnabled) {
			if (!popupPanel.isShowing()) {
				textField.setBackground(color);
			}
		}
		
		dropdownButton.repaint();
		textField.repaint();
    }
    
    /**
     * Ignored while disabled; the outer border shows focus only when the inner border is not
     * highlighted, so the two states never show on the button at once.
     */
    void setFocusedVisual(boolean flag) {
		if (isEnabled()) {
			innerBorder.setSelected(flag);
			outerBorder.setSelected(flag && !innerBorder.isHighlighted());
			textField.repaint();
	        dropdownButton.repaint();
		}
    }

    /**
     * Does nothing once the model has any checked entry. Otherwise each pending item that equals
     * an entry in the open-time snapshot gets the selected colour on that snapshot entry.
     */
    final void markSelectedItems() {
		if (isEnabled() && pendingSelection != null) {
			if (model.isAnyChecked()) {
				return;
			}
			
			int index;
			for (Iterator iter = pendingSelection.iterator(); iter.hasNext();) {
				Object item = iter.next();
				if ((index = selectedSnapshot.indexOf(item)) >= 0) {
					((CheckableItem) selectedSnapshot.get(index)).setColor(UiResources.getColor("editableComboboxSelected"));
				}
			}
		}
    }
    
    void handleEscapeKey(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        	hidePopup();
        }
    }
    
    public final void enableHighlight(boolean flag) {
		highlightEnabled = true;
	}

    public final void hidePopup() {
        popupOpen = false;
        popupMenu.setVisible(false);
    }
    
    /**
     * Joins the checked values with SEPARATOR, so A and B give "A; B". With an empty selection and
     * a prefix set, the prefix replaces the text; otherwise a non-empty suffix is put in front, so
     * suffix "X: " gives "X: A; B".
     */
    final void updateTextAndTooltip() {
    	List list = model.getCheckedValues();
    	String text = list.size() > 0 ? AppUtils.joinArray(list.toArray(), SEPARATOR) : "";
    	
        if (text != null) {
        	if (emptySelection && !AppUtils.isNullOrEmpty(prefixText)) {
            	text = prefixText;
            	
            } else if (!AppUtils.isNullOrEmpty(suffixText) && !AppUtils.isNullOrEmpty(text)) {
                text = suffixText.concat(text);
            }
        	
        	textField.setText(text);
        	// Resetting the caret keeps the start of a long joined text in view.
        	textField.setCaretPosition(0);
        }

        String tooltip = "";
        // A tooltip is built only in checked mode, for non-empty text that is not "---"; in every
        // other case the tooltip is cleared.
        if (checkedMode && !AppUtils.isNullOrEmpty(text) && !"---".equals(text)) {
			String htmlText = buildTooltip(list);
        	tooltip = AppUtils.tooltipTextWithWidth(textField, TOOLTIP_WIDTH, String.format(TOOLTIP_HTML_FORMAT, htmlText));
        }
        
        textField.setToolTipText(tooltip);
    }

    /**
     * Resizes immediately only when turning auto-resize on with items present.
     */
    private void setAutoResize(boolean flag) {
    	autoResize = flag;
        if (autoResize && !items.isEmpty()) {
            resizePopup();
        }
    }
    
    /**
     * Sums the preferred heights and vertical insets of the popup panel's children, counting the
     * scroll pane by its viewport. It then shifts the sum by the gap between the list's full
     * height and the scroll pane's preferred height, and adds EXTRA_HEIGHT. Example: buttons 60,
     * viewport 100, scroll pane insets 2 give 162; with a scroll pane preferred height of 104 and
     * a list of 200 this becomes 162 + 96 + 5 = 263.
     */
    private int calculatePopupHeight() {
		int height = 0;
				
		for (Component comp : popupPanel.getComponents()) {
			if (comp != null) {
				if (comp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) comp;                 	
					height += scrollPane.getViewport().getPreferredSize().height;
				} else {
					height += comp.getPreferredSize().height;
				}
				
				if (comp instanceof JComponent) {
					JComponent jc = (JComponent) comp;
					Insets insets = jc.getInsets();
					height += insets.bottom + insets.top;
				}
			}
		}
		
		// Replace the scroll pane's own height with the full height of the list
		int visibleHeight = listScrollPane.getPreferredSize().height;
		int fullHeight = checkList.getPreferredSize().height;

		if (visibleHeight > fullHeight) {
			height = height - (visibleHeight - fullHeight);
		} else {
			height = height + (fullHeight - visibleHeight);
		}
		
		return height + EXTRA_HEIGHT;
	}
    
    /**
     * Caps the computed height at POPUP_SIZE.height: 263 is kept, 420 becomes 300. The stored
     * value is also used as the offset for opening above.
     */
    private void resizePopup() {
        int height = calculatePopupHeight();
        if (POPUP_SIZE.height < height) {
        	height = POPUP_SIZE.height;
        }
        
		this.popupHeight = height;
        popupMenu.setPopupSize(POPUP_SIZE.width, height);
    }
    
    /**
     * No event is fired until a listener is set; setActionListener ignores null, so a set listener
     * cannot be cleared through it.
     */
    public final void fireItemChanged() {
    	if (actionListener != null) {
    		actionListener.actionPerformed(new ActionEvent(this, 1001, ITEM_CHANGED_COMMAND));
		}
    }
    
	public final void setReady(boolean flag) {
		ready = true;
	}
    
    @SuppressWarnings("unused")
	private boolean isReady() {
    	return ready;
    }
    
    void firePopupClose() {
        if (actionListener != null) {
        	actionListener.actionPerformed(new ActionEvent(this, 1001, POPUP_CLOSE_COMMAND));
        }
    }
    
    @Override
    public final void requestFocus() {
		if (textField.isEditable()) {
			textField.requestFocus();
		} else {
			dropdownButton.requestFocus();
		}
    }
    
    public final JComponent getFocusableComponent() {
        if (textField.isFocusable()) {
            return textField;
        }
        
        return dropdownButton;
    }
    
    /**
     * Splits the size into a square button whose side is the height and a text field taking the
     * remaining width: 200x24 gives a 176x24 field and a 24x24 button. Null is ignored, as in the
     * minimum and maximum setters below.
     */
    @Override
    public final void setPreferredSize(Dimension preferredSize) {
    	if (preferredSize != null) {
            super.setPreferredSize(new Dimension(preferredSize.width, preferredSize.height));
            textField.setPreferredSize(new Dimension(preferredSize.width - preferredSize.height, preferredSize.height));
            dropdownButton.setPreferredSize(new Dimension(preferredSize.height, preferredSize.height));
    	}
    }

    @Override
    public final void setMinimumSize(Dimension minimumSize) {
    	if (minimumSize != null) {
    		super.setMinimumSize(new Dimension(minimumSize.width, minimumSize.height));
        	textField.setMinimumSize(new Dimension(minimumSize.width - minimumSize.height, minimumSize.height));
        	dropdownButton.setMinimumSize(new Dimension(minimumSize.height, minimumSize.height));
    	}
    }

    @Override
    public final void setMaximumSize(Dimension maximumSize) {
    	if (maximumSize != null) {
        	super.setMaximumSize(new Dimension(maximumSize.width, maximumSize.height));
        	textField.setMaximumSize(new Dimension(maximumSize.width - maximumSize.height, maximumSize.height));
        	dropdownButton.setMaximumSize(new Dimension(maximumSize.height, maximumSize.height));
    	}
    }
    
    @Override
    public final void setEnabled(boolean flag) {
        super.setEnabled(flag);
        textField.setEnabled(flag);
        dropdownButton.setEnabled(flag);
    }
    
    /**
     * Only the component and the text field get the font; the button keeps its own.
     */
    @Override
    public final void setFont(Font font) {
    	if (font != null) {
        	super.setFont(font);
        	textField.setFont(font);
    	}
    }
    
    @SuppressWarnings("unused")
	private boolean isEmptyInput() {
		if (focusable) {
			return getText().isEmpty();
		} else {
			return items.isEmpty();
		}
	}
    
    public final void setActionListener(ActionListener listener) {
		if (listener != null) {
			actionListener = listener;
		}
	}
    
    /**
     * The same text is compared in getText, so a field showing only the prompt counts as empty.
     */
    public final void setEmptyText(String emptyText) {
    	this.emptyText = emptyText;
        AppUtils.setPromptText(textField, emptyText);
    }
    
    public final void setPrefix(String prefixText) {
        this.prefixText = prefixText;
    }
    
    public final void setSuffix(String suffixText) {
        this.suffixText = suffixText;
    }
    
	@SuppressWarnings("unused")
	private void setDisplayText(String text) {
		textField.setText(text);
		textField.setToolTipText(text);
	}

	/**
	 * Unchecks every entry and clears text and tooltip without touching the item list.
	 */
	public final void clearFilter() {
		emptySelection = false;
		model.uncheckAll();
		clearText();		
	}
    
    /**
     * Leaves checked mode first so clearFilter and updateSelection(null) run as an ordinary
     * selection, then clears the highlight and all three selection lists.
     */
    public final void reset() {
        checkedMode = false;
    	clearFilter();
        model.clear();
        updateSelection(null);
        clearText();
        setSelectedVisual(false);
        clearLists();
    }
    
    @SuppressWarnings("unused")
    private static String joinItems(List list) {
    	return list.size() > 0 ? AppUtils.joinArray(list.toArray(), SEPARATOR) : "";
    }

    /**
     * Lists up to maxItems values one per line and adds a line counting the rest; 25 values with
     * maxItems 20 give 20 lines plus one for the other 5. A maxItems of zero or less lists every
     * value.
     */
    private String buildTooltip(List list) {
    	String str = "";
		
		if (list.size() > 0) {
			List tmp = new ArrayList();
			int size = list.size();
			
			int count = maxItems > 0 ? Math.min(maxItems, size) : size;
			for (int i = 0; i < count; i++) {
				tmp.add(list.get(i));
			}
			
			if (count < size) {
				tmp.add("...és további " + (size - count) + " elem...");
			}
			
			str = AppUtils.joinArray(tmp.toArray(), "<br/>");
		}
		
		return str;
	}
    
    /**
     * Null is ignored; otherwise the items are replaced, the text cleared and a fresh model built,
     * then editability and popup size are updated.
     */
    public final void setItems(List items) {
    	if (items != null) {
    		this.items.clear();
    		this.items.addAll(items);
    		textField.setText("");
    		model = checkList.createModel(this.items);
    		checkList.setModel(model);
    		updateEditable();
    		
    		if (autoResize) {
    			resizePopup();
    		}
    	}
    }
    
    /**
     * Clears everything, loads the given values as items, then checks all of them and enters
     * checked mode.
     */
    public final void setSelectedItems(List items) {
		resetAndSetItems(items);
		setCheckedItems(items);
	}
    
	@SuppressWarnings("unused")
	private void appendItems(List items) {
    	if (items != null && !items.isEmpty()) {
    		this.items.addAll(items);
    		model = checkList.createModel(this.items);
    		checkList.setModel(model);
    		updateEditable();
    	}
    }
    
    public final void resetAndSetItems(List items) {
		clearAll();
		setItems(items);
	}
    
    /**
     * Drops the values from the items, from the two CheckableItem lists (matched by value) and
     * from lastSelected. If no pending selection remains, checked mode ends and the remaining last
     * selection is reapplied; otherwise the pending values, without duplicates, are reapplied. The
     * model is rebuilt from the reduced items first, so updateSelection works on it.
     */
    public final void removeItems(List items) {
    	if (items != null && !items.isEmpty()) {
    		this.items.removeAll(items);
    		removeMatching(pendingSelection, items);
    		removeMatching(selectedSnapshot, items);
    		lastSelected.removeAll(items);
			List list = new ArrayList();
    		
    		if (pendingSelection.isEmpty()) {
    			checkedMode = false;
    			setSelectedVisual(false);
    			list.addAll(lastSelected);
    			
    		} else {
        		for (Iterator iter = pendingSelection.iterator(); iter.hasNext();) {
    				CheckableItem item = (CheckableItem) iter.next();
    				if (item != null) {
    					Object value = item.getValue();
    					if (!list.contains(value)) {
    						list.add(value);
    					}
    				}
    			}
    		}
    		
    		model = checkList.createModel(this.items);
    		checkList.setModel(model);
    		if (list.isEmpty()) {
    			clearFilter();
    		} else {
    			updateSelection(list);
    		}
    		
    		updateEditable();
    	}
    }
	
	/**
	 * Every element of first must be a CheckableItem; removal goes through the iterator so the
	 * list can shrink while it is walked.
	 */
	private static void removeMatching(List first, List second) {
		Iterator iter = first.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (second.contains(((CheckableItem) obj).getValue())) {
				iter.remove();
			}
		}
	}
    
    /**
     * An empty or null list leaves checked mode unchanged and only rebuilds the selection; a
     * non-empty one also records the resulting checked items and turns on the highlight.
     */
    public final void setCheckedItems(List items) {
    	boolean flag = items != null && !items.isEmpty();
    	if (flag) {
    		checkedMode = true;
    	}
    	
    	updateSelection(items);
    	
    	if (flag) {
    		pendingSelection = new ArrayList(model.getCheckedItems());
    		setSelectedVisual(true);
    	}
	}
    
    // Rebuilds the list model: selected items first, then a separator, then checked and remaining items
    public final void updateSelection(List listToAdd) {
		List appendItems;
		List checkedItems;
		List toAdd;
		
    	// appendItems is a copy of listToAdd, or empty for null or empty input; both branches take
    	// the remainder from items and the checked group from the current model.
    	if ((appendItems = listToAdd != null && !listToAdd.isEmpty() 
    			? new ArrayList(listToAdd)
    			: new ArrayList(0)).isEmpty()) {
    		
    		toAdd = new ArrayList(items);
            checkedItems = new ArrayList(model.getCheckedValues());
   	    	
    	} else {
            // Values that are not in items are dropped, so items A, B, C with input B, Z leave
            // appendItems as just B.
            for (Iterator iter = listToAdd.iterator(); iter.hasNext();) {
				Object item = iter.next();
				if (!items.contains(item)) {
					appendItems.remove(item);
				}
			}

            toAdd = new ArrayList(items);
            checkedItems = new ArrayList(model.getCheckedValues());
        }

    	List newItems = new ArrayList();
        // Taken before the loop below trims lastSelected.
        boolean useLast = lastSelected.size() > 0;
        
        // Each appended value is removed from the checked group, the remainder and lastSelected,
        // so it appears only once, at the top.
        for (Iterator iter = appendItems.iterator(); iter.hasNext();) {
			Object item = iter.next();
            if (checkedItems.contains(item)) {
            	checkedItems.remove(item);
            }
            if (toAdd.contains(item)) {
            	toAdd.remove(item);
            }
            if (useLast && lastSelected.contains(item)) {
            	lastSelected.remove(item);
            }
        }
        
        // Outside checked mode, values from the previous selection are left out of the checked
        // group and fall back into the remainder.
        if (!checkedMode) {
            for (Iterator iter = lastSelected.iterator(); iter.hasNext();) {
				Object item = iter.next();
	            if (checkedItems.contains(item)) {
	                checkedItems.remove(item);
	            }
			}
        }
        
        for (Iterator iter = checkedItems.iterator(); iter.hasNext();) {
			Object item =  iter.next();
            if (toAdd.contains(item)) {
            	toAdd.remove(item);
            }
		}
        
        // emptySelection records whether nothing was appended; updateTextAndTooltip then shows the
        // prefix.
        if (!appendItems.isEmpty()) {
        	newItems.addAll(appendItems);
        	emptySelection = false;
        } else {
        	emptySelection = true;
        }
        
        // The separator label is added only when some entry will sit above the remainder.
        if (!appendItems.isEmpty() || !checkedItems.isEmpty()) {
        	newItems.add(separator);
        }
        
        sortItems(appendItems);
        sortItems(checkedItems);
        
        // Example: items A, B, C, D with C checked and input D, starting with no last selection,
        // give D, separator, C, A, B.
        newItems.addAll(checkedItems);
        newItems.addAll(toAdd);
        model = checkList.createModel(newItems);

        // Checks are set on the new model, which has just replaced the field.
        setItemsSelected(appendItems, true);
        setItemsSelected(checkedItems, true);

        // When a new selection arrives outside checked mode, entries left over from the previous
        // selection are unchecked.
        if (useLast) {
            if (!checkedMode && !appendItems.isEmpty()) {
            	setItemsSelected(lastSelected, false);
            }
        }
        
        // With no remainder, the first model entry is checked.
        if (toAdd.isEmpty()) {
        	model.setCheckedAt(0, true);
        }
        
        // An empty call keeps the previous lastSelected.
        if (!appendItems.isEmpty()) {
        	lastSelected = new ArrayList(appendItems);
        }
        
        // The text is taken from the new model before checkList receives it; both read the same
        // model field.
        updateTextAndTooltip();
        checkList.setModel(model);
        
        // Outside checked mode, any checked entry clears the highlight and the pending selection.
        if (model.isAnyChecked() && !checkedMode) {
            setSelectedVisual(false);
            checkedMode = false;
            pendingSelection = new ArrayList();
        }
    }
    
    private void sortItems(List selected) {
		Collections.sort(selected, new IndexComparator(this));		
	}

    private void setItemsSelected(List selected, boolean flag) {
		for (Iterator iter = selected.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			model.setCheckedValue(obj, flag);
		}
	}
    
    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    public final List getItems() {
    	return new ArrayList(items);
    }
    
    @SuppressWarnings("unused")
	private boolean containsItem(Object item) {
		return items.contains(item);
	}
	
    @SuppressWarnings("unused")
	private boolean isItemSelected(Object item) {
    	int index = model.indexOfValue(item);
    	if (index > 0) {
    		return model.isCheckedAt(index);
    	}
    	
    	return false;    	
    }
	
    public final List getSelectedItems() {
        return getItemList(false);
    }
    
    /**
     * Treats text equal to the prompt as empty.
     */
    private String getText() {
    	String text = textField.getText();
    	if (emptyText != null && emptyText.equals(text)) {
    		return "";
    	}
    	
        return text;
    }
    
    /**
     * An editable field is parsed from its text through StringList, or gives null when empty.
     * Otherwise the checked values are returned: the selected view falls back to lastSelected when
     * nothing is checked, and the full view outside checked mode leaves out lastSelected values.
     */
    private List getItemList(boolean all) {
        if (textField.isEditable()) {
            String str;
            if (AppUtils.isNullOrEmpty(str = getText())) {
                return null;
            }
            
            return new StringList(this, str);
        } else {
            List list = new ArrayList(model.getCheckedValues());
            if (!all && list.isEmpty() && !lastSelected.isEmpty()) {
                list.addAll(lastSelected);
            } else if (all && !checkedMode) {
                list.removeAll(lastSelected);
            }
            return list;
        }
    }
    
    public final List getAllItems() {
    	return getItemList(true);
    }
    
    @SuppressWarnings("unused")
	private int getMaxItems() {
        return maxItems;
    }
    
    private void setMaxItems(int value) {
        maxItems = value;
    }  

    public final boolean isChecked() {
        return checkedMode;
    }
    
    /**
     * Resets flags and visuals, empties items and model, shows the empty model and re-derives
     * editability before clearing the selection lists.
     */
    public final void clearAll() {
        changed = false;
        setSelectedVisual(false);
        emptySelection = false;
        checkedMode = false;
        clearText();
        items.clear();
        model.clear();
        checkList.setModel(model);
        checkList.updateUI();
        updateEditable();
        clearLists();
    }
    
    private void clearLists() {
    	if (pendingSelection != null) {
    		pendingSelection.clear();
    	}
    	if (selectedSnapshot != null) {
    		selectedSnapshot.clear();
    	}
    	if (lastSelected != null) {
    		lastSelected.clear();
    	}
    }
    
    private void clearText() {
    	textField.setText("");
    	textField.setToolTipText("");
    }
    
    @SuppressWarnings("unused")
	private void addInputKeyListener(KeyListener listener) {
    	if (listener != null) {
    		textField.addKeyListener(listener);
    	}
    }

    /**
     * The text field is editable only for a focusable combobox with an empty model, and the button
     * is then disabled; the button is left untouched while the field is disabled, so a disabled
     * combobox stays disabled.
     */
    private void updateEditable() {
        boolean flag = focusable ? model.getValues().isEmpty() : false;
        textField.setEditable(flag);
        if (textField.isEnabled()) {
            dropdownButton.setEnabled(!flag);
        }
    }
    
    private void copyFromDefault(EditableCombobox other) {
        copyFrom(other, false, false);
    }
    
    public final void copyFrom(EditableCombobox other, boolean complete) {
    	copyFrom(other, complete, false);
    }
    
	/**
	 * Copies the other combobox's item and selection lists into new ArrayLists and takes its
	 * flags; the model is rebuilt from the items only when update is set. complete picks the
	 * selected view (with the last-selection fallback) over the full view, and a non-empty result
	 * is reapplied through updateSelection before the highlight and pending colours are restored.
	 */
	public final void copyFrom(EditableCombobox other, boolean complete,
            boolean update) {
    	items = new ArrayList(other.items);
    	lastSelected = new ArrayList(other.lastSelected);
    	selectedSnapshot = new ArrayList(other.selectedSnapshot);
    	pendingSelection = new ArrayList(other.pendingSelection);
    	checkedMode = other.checkedMode;
    	changed = other.changed;
    	filterEnabled = other.filterEnabled;

        if (update) {
        	setItems(other.getItems());
        }
        
        setEnabled(other.isEnabled());
        List selectedItems;
        
        if (complete) {
			selectedItems =  other.getItemList(false);
        } else {
			selectedItems = other.getItemList(true);
        }
        
        if (selectedItems != null && !selectedItems.isEmpty()) {
            updateSelection(selectedItems);
        }
        
        setSelectedVisual(checkedMode);
        markSelectedItems();
    }

}
