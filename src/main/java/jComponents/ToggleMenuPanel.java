/*
 * Builds a small panel where a toggle button opens a drop-down menu. The button and a tiny menu
 * bar holding the menu are placed in the panel; clicking the button selects it and opens the menu
 * through ToggleClickListener, and closing the menu unselects it through MenuCloseListener. The
 * two listeners share the toggleButton, menu and lastMenuCloseTime fields. Callers fill the menu
 * with addMenuItem and addSeparator.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import app.license.UiResources;
import app.ui.SearchableComboBox;

public final class ToggleMenuPanel extends GradientPanel
	{
	ToolTipToggleButton toggleButton;
	private JMenuBar menuBar;
	JMenu menu;
	/**
	 * Starts at -1 so the first button click is never taken as the click that closed the menu.
	 */
	long lastMenuCloseTime = -1;
	private static final long DOUBLE_CLICK_MS=200;

	public ToggleMenuPanel(final String txt, String toolTip)
		{
		this.hideBottomLine(false);

		final SearchableComboBox cbTemplateSelection =new SearchableComboBox(txt);
		this.toggleButton=new ToolTipToggleButton(cbTemplateSelection);
		this.toggleButton.setToolTipText(toolTip);
		this.toggleButton.setOpaque(this.isOpaque());

		this.buildLayout();
		}

	private void deselectButton()
		{
		this.toggleButton.setSelected(false);
		}

	private void selectButton()
		{
		this.toggleButton.setSelected(true);
		}

	private void buildLayout()
		{
		/********************
		 * Kis háromszög panel
		 ********************/
		final ToggleMenuPanel panel=this;
		this.setLayout(new BorderLayout());

		// The menu bar is sized 1 by 1 further down, so the menu is reached by the doClick that
		// ToggleClickListener issues, not by clicking the bar.
		panel.menuBar = new JMenuBar();
		panel.menu = new JMenu();
		panel.menuBar.add(this.menu);

		panel.menu.addMenuListener(new MenuCloseListener(panel));
		panel.menu.setOpaque(this.isOpaque());
		panel.menuBar.setOpaque(this.isOpaque());
		panel.add(this.menuBar);
		panel.add(this.toggleButton);

		panel.menuBar.setBorder(BorderFactory.createEmptyBorder());
		panel.menu.setBorder(BorderFactory.createEmptyBorder());

	    //ez a két sor állítja be a menü és a gomb helyét és méretét
		panel.menuBar.setBounds(-2, panel.toggleButton.getPreferredSize().height-8, 1, 1);
		panel.toggleButton.setBounds(0,0, this.toggleButton.getPreferredSize().width, this.toggleButton.getPreferredSize().height );

		this.toggleButton.setBorder(BorderFactory.createEmptyBorder());

		this.toggleButton.addActionListener(new ToggleClickListener(this));
		}

	public final JMenuItem addMenuItem(JMenuItem menuItem)
		{
		this.menu.add(menuItem);
		// Items get the dialog plain font; submenus are also made opaque.
		if (menuItem!=null)
			{
			menuItem.setFont(UiResources.getDialogPlainFont());
			if (menuItem instanceof JMenu)
				menuItem.setOpaque(true);
			}
		return menuItem;
		}

	public final void addSeparator()
		{
		this.menu.addSeparator();
		}

	@Override
	public final void setOpaque(boolean isOpaque)
		{
		super.setOpaque(isOpaque);
		// The null checks cover setOpaque calls that arrive before the constructor has built the
		// button, menu bar and menu.
		if (this.toggleButton!=null)
			this.toggleButton.setOpaque(isOpaque);
		if (this.menuBar!=null)
			this.menuBar.setOpaque(isOpaque);
		if (this.menu!=null)
			this.menu.setOpaque(isOpaque);
		}

	@Override
	public final void updateUI()
		{
		super.updateUI();

		if (this.toggleButton!=null)
			this.toggleButton.updateUI();
		}

	public final AbstractButton getButton()
		{
		return this.toggleButton;
		}

	@Override
	public final Dimension getMinimumSize()
		{
		// Minimum and maximum both equal the preferred size, so layouts keep the panel at a fixed
		// size.
		return this.getPreferredSize();
		}

	@Override
	public final Dimension getMaximumSize()
		{
		return this.getPreferredSize();
		}
	}
