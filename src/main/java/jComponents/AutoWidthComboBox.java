package jComponents;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo whose reported width is never below its widest item text plus 10 px. It calls
 * commitSelection on Enter, or when the popup closes with a changed selection.
 */
public abstract class AutoWidthComboBox extends JComboBox
	{
	Object previousSelection;        // a popup bezárásakor ellenőrzés végett
	/**
	 * Measured once at construction, so items added later do not change it.
	 */
	private int minWidth=0;          // a leghosszabb elem szélessége + padding
	/**
	 * Set by a popup commit or a locked programmatic selection. Cleared only by removeAllItems.
	 */
	boolean selectionLocked = false; // true, ha már volt kiválasztás
	boolean commitOnClose = true;    // ha szükséges az ellenőrzés, hogy előtte
	// lenyitáskor volt-e változás vagy nem
	private static final int PADDING=10;

	/**
	 * Receives the combo that fired the key or popup event.
	 */
	protected abstract void commitSelection(AutoWidthComboBox cb);

	/*
	 * Konstruktorok
	 */
	public AutoWidthComboBox(Object[] items)
		{
		super(items);
		this.initWidth();
		}

	public AutoWidthComboBox(Vector items)
		{
		super(items);
		this.initWidth();
		}

	public AutoWidthComboBox()
		{
		this.initWidth();
		}

	/**
	 * Beállítja az alapértelmezett szélességet,
	 * majd lekezeli a listener-eket.
	 */
	private void initWidth()
		{
		AutoWidthComboBox cb = this;
		//szélesség beállítása
		FontMetrics fm = cb.getFontMetrics(this.getFont());
		int maxTextWidth=0;
		int count = cb.getItemCount();  // számosság
		for ( int i = 0; i < count; i++ )
			{
			// For example, a widest item of 85 px gives minWidth 95.
			maxTextWidth = Math.max(maxTextWidth,
			                        fm.stringWidth(cb.getItemAt(i).toString()));
			}

		//külön szélességet adunk neki
		this.minWidth = maxTextWidth + AutoWidthComboBox.PADDING;

		//------------------------------ LISTENEREK ---------------------------------
		//Press key
		this.addKeyListener(new EnterCommitListener(this));

		//Close listener
		this.addPopupMenuListener(new PopupCommitListener(this));
		}//initWidth

	@Override
	public void setSelectedIndex(int index)
		{
		super.setSelectedIndex(index);
		Object selection = this.getSelectedItem();
		// A null selection keeps the previous tooltip.
		if (selection != null)
			this.setToolTipText(selection.toString());
		}

	public final void disableCommitOnClose(boolean disable)
		{
		// Turns commit-on-close off whatever the argument. Only copyFrom can set it back.
		this.commitOnClose = false;
		}

	/**
	 * Kiválaszt egy elemet; zárolt esetben programból,
	 * a kiválasztás zárolásával.
	 */
	public final void setSelection(final Object selectedItem, final boolean isLocked)
		{
		// On the locked path a null item is ignored. On the unlocked path setSelectedItem(null)
		// clears the selection.
		if (isLocked)
			{
			this.selectProgrammatically(selectedItem);
			}
		else
			{
			this.setSelectedItem(selectedItem);
			}
		}

	/**
	 * Felhasználja az aktuális selectionLocked
	 * beállítást a szelekció végrehajtásához.
	 */
	public final void selectItem(Object item)
		{
		// Once locked, every later selection takes the locked path, which ignores null.
		this.setSelection(item, this.selectionLocked);
		}

	/**
	 * Volt-e már kiválasztás.
	 */
	public final boolean isSelectionLocked()
		{
		return this.selectionLocked;
		}

	/**
	 * Programból választ ki egy elemet, és zárolja a kiválasztást.
	 * Null elem esetén nem tesz semmit.
	 */
	private void selectProgrammatically(final Object selectedItem)
		{
		if (selectedItem != null)
			{
			this.selectionLocked = true;
			this.setSelectedItem(selectedItem);
			}
		}

	@Override
	public void removeAllItems()
		{
		super.removeAllItems();

		//////////// egyéb állapotok kezelése
		this.selectionLocked = false;
		}

	@Override
	public Dimension getSize()
		{
		// legalább minWidth szélesség
		Dimension min = super.getSize();
		// Callers see at least minWidth, even when the bounds are narrower. The height is
		// unchanged.
		min.width = Math.max(minWidth, min.width);
		return min;
		}

	/**
	 * A leghosszabb elem szélessége + padding.
	 * */
	private int computeMaxWidth()
		{
		AutoWidthComboBox cb = this;
		FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
		int maxTextWidth = 0;
		int count = this.getItemCount();  // számosság
		for ( int i = 0; i < count; i++ )
			{
			maxTextWidth = Math.max(maxTextWidth,
			                        fontMetrics.stringWidth(cb.getItemAt(i).toString()));
			}
		// Same measurement as initWidth, over the current items.
		return maxTextWidth + AutoWidthComboBox.PADDING;
		}

	/**
	 * Átveszi egy másik combo elemeit és állapotát.
	 */
	private void copyFrom(AutoWidthComboBox cb)
		{
		int numTotalItems = cb.getItemCount();
		//végignézi az összes elemet
		Vector items = new Vector(numTotalItems);
		for ( int i = 0; i < numTotalItems; i++ )
			{
			items.add(cb.getItemAt(i));
			}

		this.setModel(new DefaultComboBoxModel(items));

		//ezek pedig az állapotadatok, amiket kezelni kell
		this.setSelection(cb.previousSelection, cb.selectionLocked);
		this.setEnabled(cb.isEnabled());

		// setSelection may already have locked this combo. This assignment then makes the flag
		// match the source.
		this.selectionLocked = cb.selectionLocked;
		this.commitOnClose = cb.commitOnClose;

		this.minWidth = cb.minWidth;
		}
	}
