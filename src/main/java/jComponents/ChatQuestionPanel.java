package jComponents;

import enter.AppStart;

import app.ui.SearchableComboBox;
import app.license.UiResources;
import app.util.AppUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Kereshez teljes elemekkel */
public final class ChatQuestionPanel extends JPanel
{
	/**
	 * Input Panel roundCorner
	 */
	private static final int CORNER_RADIUS = 10;
	
	/**
	 * Package-private so UpdateColors can use it for the enabled border.
	 */
	static final Color BORDER_COLOR = Color.BLACK; // input Panel Border color
	
	/**
	 * getTextBackground compares the text length to this value for equality to pick the "full"
	 * color. setTextAndRemember also passes it to the prompt filter.
	 */
	private static final int MAX_LENGTH = 500; // input maximum length
	/**
	 * Passed to LineLimitedTextArea. QuestionKeyListener uses the same limit of 5 when deciding
	 * whether Enter may add a line.
	 */
	private static final int MAX_LINES = 5; // max lines in the search field
	private static final Dimension BUTTON_SIZE = new Dimension(38, 38); // Buttons sizes
	private static final Dimension COUNTER_SIZE = new Dimension(30, 28); // counter component sizes
	/**
	 * Input field component
	 */
	LineLimitedTextArea searchField = new LineLimitedTextArea(MAX_LINES);
	/**
	 * Search (start) button
	 */
	RoundedColorPanel searchButton = new RoundedColorPanel(UiResources.getColor("searchButtonBackground"),
														   UiResources.getColor("disabledSearchButtonBackground"), new SearchableComboBox("start_search.png"));
	// Logo icon
	private JLabel logoLabel = new ScalableIconLabel(new SearchableComboBox("Jx_AI_logo_fekete.png"));
	
	// Character counter
	JLabel charCounter = new JLabel();
	/**
	 * The last search
	 */
	private String lastSearchText = null;
	// searchField / border background
	Color textBackground = Color.WHITE;
	/**
	 * The rounded panel asks this panel for getTextBackground on every paint, so color changes
	 * only need a repaint or a new border.
	 */
	QuestionInputPanel inputPanel = new QuestionInputPanel(this,new GridBagLayout());
	
	/**
	 * Written by UpdateCharCounter. It remembers whether the previous count was at the limit, so
	 * colors are refreshed on leaving the limit as well as on reaching it.
	 */
	boolean wasFull = false;
	
	/**
	 * Keresõ panel konstruktor.
	 */
	public ChatQuestionPanel ()
	{
		initComponents();
	}

	/**
	 * Updates the look and feel and the colors of the panel.
	 */
	@Override
	public void updateUI ()
	{
		super.updateUI(); // update look and feel
		
		// JPanel's constructor calls updateUI before this class's field initializers run. At that
		// point searchField is still null, so the background is only set on later look-and-feel
		// changes.
		if (searchField != null) // ignore if not initialized
		{
			setBackground(UiResources.getColor("welcomeFramePanelBackground"));
		}
		
		refreshColors();
	}

	/**
	 * This method initializes this panel.
	 */
	private void initComponents()
	{
		setOpaque(true);
		
		// Text area is opaque and wraps lines
        searchField.setOpaque(true);
        searchField.setLineWrap(true);
        
        // Button image
        searchButton.setDisabledIconKey("start_search_inactive.png");
        searchButton.setPreferredSize(BUTTON_SIZE); 						// Kereshez Button size
        setLayout(new BorderLayout());
        // Initial border only. UpdateColors replaces it whenever the enabled or full state
        // changes.
        inputPanel.setBorder(new RoundedBorder(BORDER_COLOR,textBackground,CORNER_RADIUS));
        GridBagConstraints layout;
        layout = new GridBagConstraints();
        
        layout.fill = GridBagConstraints.BOTH;
	        layout.gridx = 0;
	        layout.gridy = 0;
		layout.ipadx = 0;
	    layout.ipady = 0;
	    layout.weighty = 1.0;
	    // The logo gets almost none of the extra width. With weights 0.001 and 0.8, the text area
	    // takes about 99.9% of any spare space.
	    layout.weightx = 0.001;
	    
		inputPanel.add(logoLabel, layout); // Logo ikon hozzáadása
		layout.gridx++ ;
		layout.weightx = 0.8;
		inputPanel.add(searchField, layout);				// Text field hozzáadása
	    charCounter.setPreferredSize(COUNTER_SIZE);
        charCounter.setMinimumSize(COUNTER_SIZE);
        charCounter.setMaximumSize(COUNTER_SIZE);
        charCounter.setHorizontalAlignment(SwingConstants.RIGHT);
        charCounter.setOpaque(false);
        layout.gridx++ ;
        layout.weightx = 0.0;
        // The counter keeps its fixed 30x28 size and sits in the bottom-right corner instead of
        // stretching with the text.
        layout.fill = GridBagConstraints.NONE;
        layout.anchor = GridBagConstraints.LAST_LINE_END;
        layout.insets = new Insets(0, 5, 0, 10);
        inputPanel.add(charCounter, layout);
        add(inputPanel, BorderLayout.CENTER);		// Hozzáadás a main panelhez 
        add(searchButton, BorderLayout.EAST); 		// Kereshez gomb hozzáadás a main panelhez
	    searchButton.addMouseListener(new SearchButtonListener(this)); 	// keresés gomb listerner
		// Beállítások a text mezõre
	    AppUtils.setFocusTraversalKeys(searchField);
	    searchField.addKeyListener(new QuestionKeyListener(this));
		// Every edit, including setText, goes through this listener to refresh the
		// remaining-character counter.
		searchField.getDocument().addDocumentListener(new SearchDocumentListener(this));
	} // end initComponents

	/**
	 * Starts the search with the current text.
	 * @param alternate Alternate search mode flag.
	 */
	public final void search (boolean alternate)
	{
		// A search runs only when the button is enabled and the text is non-empty, whitespace-free
		// after trimming, and different from the remembered prompt text.
		if (searchButton.isEnabled() && !isSearchBlank() &&
				!AppUtils.isNullOrEmpty(searchField.getText().trim()))
		{
			// The untrimmed field text is sent with the "BHCHAT:" prefix, so leading and trailing
			// spaces are kept.
			AppStart.getSession().getDesktop().openUrlWithWarning(-1, null, null, alternate, "BHCHAT:"+searchField.getText(),
					"Figyelem!", "A d\u00f6ntv\u00e9ny k\u00e9rd\u00e9s az alap\u00e9rtelmezett webb\u00f6ng\u00e9sz\u0151j\u00e9ben ker\u00fcl megnyit\u00e1sra!");
		}
	} // end search

	/**
	 * Szöveg beillesztése a searchField szövegmezõbe.
	 */
	private void pasteText ()
	{
		searchField.paste();
	} // end pasteText

	/**
	 * Checks if the search text is empty or equals the remembered text.
	 * @return True if the search text is blank.
	 */
	private boolean isSearchBlank ()
	{
		final String text = searchField.getText();
		// Text equal to the remembered text counts as blank. A prompt set by setTextAndRemember is
		// therefore neither searched nor returned by getText.
		if (AppUtils.isNullOrEmpty(text) || (lastSearchText != null && lastSearchText.equals(text)))
		{
			return true;
		}
		return false;
	} // end isSearchBlank

	
	/**
	 * The counter update is handed to ProgressSupport.runOnEdtOrNow, so document events may call
	 * this from any thread.
	 */
	final synchronized void updateCharCount ()
	{
		ProgressSupport.runOnEdtOrNow(new UpdateCharCounter(this));
	}

	/**
	 * Sets the enabled property of the panel.
	 * @param enabled Value for the enabled property.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		searchField.setEnabled(enabled);

		charCounter.setEnabled(enabled);
		
		searchButton.setEnabled(enabled);
		logoLabel.setEnabled(enabled);

		// Textarea background color may have changed
		refreshColors();
	} // end setEnabled

	/** Refresh the component colors */
	private void refreshColors ()
	{
		if (searchButton != null) // ignore if not initialized
		{
			updateColors();
		}
	} // end refreshColors

	
	/**
	 * Returns the search text.
	 * @return The search text or an empty string.
	 */
	public String getText ()
	{
		// Returns "" for the remembered prompt, so the counter and length checks treat it as
		// empty.
		if (!isSearchBlank())
		{
			return searchField.getText();
		}
		return "";
	} // end getText

	/**
	 * Sets the search text.
	 * @param text New text for the search field.
	 */
	public void setText (String text)
	{
		// A null argument leaves the field unchanged. Pass "" to clear it, as clear() does.
		if (text != null)
		{
			searchField.setText(text);
			updateCharCount();
		}
	} // end setText

	/**
	 * Törli a search szöveget.
	 */
	private void clear ()
	{
		setText("");
	} // end clear

	/**
	 * Sets the search string.
	 * @param text Sting with original content.
	 * @param remember Remember parameter ignored.
	 */
	public void setTextAndRemember (String text, boolean remember)
	{
		// A null or empty argument is ignored and the previous remembered text stays. The remember
		// flag is not read.
		if (!AppUtils.isNullOrEmpty(text))
		{
			lastSearchText = text;
			AppUtils.installPromptWithFilter(searchField, text, MAX_LENGTH);
		}
	} // end setTextAndRemember

	/**
	 * Sets the tool tip text for the panel. The tooltip is also displayed
	 * by the search text area and the search button.
	 * @param toolTip New text which is displayed when hoovering over the panel.
	 */
	@Override
	public void setToolTipText (String toolTip)
	{
		// A null or empty tooltip is ignored, so this method cannot remove an existing tooltip.
		if (!AppUtils.isNullOrEmpty(toolTip))
		{
			super.setToolTipText(toolTip);
			searchField.setToolTipText(toolTip);
			searchButton.setToolTipText(toolTip);
		}
	} // end setToolTipText
	
	/**
	 * Set the focus to the search field.
	 */
	@Override
	public void grabFocus ()
	{
		// Focus requests on the panel are passed on to the text area.
		searchField.grabFocus();
	} // end grabFocus

	/**
	 * Set the focus to the search field.
	 */
	@Override
	public void requestFocus ()
	{
		searchField.requestFocus();
	} // end requestFocus

	/**
	 * Set search field background color.
	 * @param color The background color.
	 */
	public void setTextBackground (Color color)
	{
		textBackground = color;
		updateColors();
	} // end setTextBackground

	final void updateColors ()
	{
		ProgressSupport.runOnEdtOrNow(new UpdateColors(this));
	}
	
	/**
	 * Sets the font of the search field to a fixed 15 pt size.
	 */
	public void setFontSize (float fontSize)
	{
		// The argument is not used; the size is always 15 pt.
		searchField.setFont(searchField.getFont().deriveFont(15.0f));

	}

	/**
	 * Getter function for colors in the rendering code.
	 * @return Color corresponding to the search field state.
	 */
	Color getTextBackground ()
	{
		// The disabled color wins over the full color. Full means exactly MAX_LENGTH characters as
		// reported by getText, so the remembered prompt never counts as full.
		if (isEnabled())
		{
			if (getText().length() == MAX_LENGTH)
			{
				return UiResources.getColor("fullTextFieldBackground");
			}
			return textBackground;
		}
		return UiResources.getColor("disabledTextFieldBackground");
	} // end getTextBackground
	
	public final int getButtonWidth ()
	{
		// This is the button's preferred width, 38 from BUTTON_SIZE unless it is changed
		// elsewhere.
		return searchButton.getPreferredSize().width;
	}
} // end ChatQuestionPanel
