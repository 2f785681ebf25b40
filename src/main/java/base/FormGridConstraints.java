package base;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A GridBagLayout vezérléséhez speciális segéd, megkönnyíti az egyes
 * vezérlőelemek ezek szerinti beillesztését a fomába.
 */

public final class FormGridConstraints extends GridBagConstraints {
	private final int columns;

	/**
	 * Létrehoz egy hat oszlopos elrendezéshez tartozó
	 * <code>GridBagConstraints</code> objektumot.
	 *
	 * @param cols nem használt érték.
	 */
	public FormGridConstraints(final int cols) {
		super();
		gridx = 0;
		gridy = 0;
		gridwidth = 0;
		weightx = 0.0D;
		anchor = GridBagConstraints.CENTER;
		columns = 6;
	}


	/**
	 * Egyenlő értékű a
	 * <code>span(1)</code> hívással.
	 *
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints spanOne() {
		return span(1);
	}


	/**
	 * A sor hátralevő részére terjedő cellára lép.
	 *
	 * @return ez az objektum.
	 */
	public final FormGridConstraints spanRemaining() {
		return span(columns - gridx - gridwidth);
	}


	/**
	 * Teljes sor szélességű cellára lép.
	 *
	 * @return ez az objektum.
	 */
	public final FormGridConstraints spanFullRow() {
		return span(columns);
	}


	/**
	 * A következő cellára lép: a 'grid x' mezőt a korábbi 'grid width'
	 * értékkel növeli (sor végén új sort kezd), majd a 'grid width' mezőt
	 * az adott értékre állítja.
	 *
	 * <code>weightx</code> tulajdonság 0.0 lesz,
	 * <code>anchor</code> tulajdonság <code>GridBagConstraints.CENTER</code>,
	 * <code>fill</code> tulajdonság <code>GridBagConstraints.HORIZONTAL</code>.
	 * 
	 * @param width a GirdBagConstraints 'grid width' mezőjéhez adandó érték.
	 * @return ez az objektum.
	 */
	public FormGridConstraints span(final int width) {
		gridx	 += gridwidth;
		if (gridx >= columns) {
			gridx = 0;
			++gridy;
		}
		gridwidth = width;
		gridheight = 1;
		weightx = 0.0;
		anchor	= GridBagConstraints.CENTER;
		fill = GridBagConstraints.HORIZONTAL;
		return this;
	}


	/**
	 * Sorlezáró hívásra a GridBagConstraints 'grid x' mezőjét 0-ra,
	 * a 'gridy' mezőjét pedig eggyel megnöveli.
	 *
	 * <code>weightx</code> tulajdonság 0.0 lesz.
	 *
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints newRow() {
		gridx		= 0;
		++gridy;
		gridwidth	= GridBagConstraints.REMAINDER;
		gridheight	= 1;
		weightx		= 0.0;
		return this;
	}


	/**
	 * A GridBagConstraints 'grid width' mezőjét úgy állítja be, hogy az
	 * aktuális <code>gridx</code> érték alapján eddig az oszlopok számáig
	 * terjedjen a 'grid width'.
	 *
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints spanToEnd() {
		gridwidth = columns - gridx;
		return this;
	}


	/**
	 * A GridBagConstraints 'grid width' mezőjét az adott értékre állítja.
	 *
	 * @param width a GirdBagConstraints 'grid width' mezőjéhez adandó érték.
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints withGridWidth(final int width) {
		this.gridwidth = width;
		return this;
	}


	/**
	 * A GridBagConstraints 'grid height' mezőjét az adott értékre állítja.
	 *
	 * @param height a GirdBagConstraints 'grid height' mezőjéhez adandó érték.
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints withGridHeight(final int height) {
		this.gridheight = height;
		return this;
	}


	/**
	 * A GridBagConstraints 'fill' mezőjét az adott értékre állítja.
	 *
	 * @param fill a GirdBagConstraints 'fill' mezőjéhez adandó érték;
	 *             lehetséges értékei:
	 *				<ul>
	 *				<li><code>GridBagConstraints.NONE</code></li>
	 *				<li><code>GridBagConstraints.HORIZONTAL</code></li>
	 *				<li><code>GridBagConstraints.VERTICAL</code></li>
	 *				<li><code>GridBagConstraints.BOTH</code></li>
	 *				</ul>
	 *
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints withFill(final int fill) {
		this.fill = fill;
		return this;
	}
	
	
	/**
	 * A GridBagConstraints 'fill' mezőjét az <code>GridBagConstraints.HORIZONTAL</code>
	 * értékre beállítja.
	 *
	 * @return ez a kiegészített objektum.
	 */
	private FormGridConstraints fillHorizontal() {
		this.fill = GridBagConstraints.HORIZONTAL;
		return this;
	}

	
	/**
	 * A GridBagConstraints 'anchor' mezőjét az adott értékre állítja.
	 *
	 * @param anchor a GirdBagConstraints 'anchor' mezőjéhez adandó érték;
	 *             lehetséges értékei:
	 *				<ul>
	 *				<li><code>GridBagConstraints.NORTHWEST</code></li>
	 *				<li><code>GridBagConstraints.NORTH</code></li>
	 *				<li><code>GridBagConstraints.NORTHEAST</code></li>
	 *				<li><code>GridBagConstraints.WEST</code></li>
	 *				<li><code>GridBagConstraints.CENTER</code></li>
	 *				<li><code>GridBagConstraints.EAST</code></li>
	 *				<li><code>GridBagConstraints.SOUTHWEST</code></li>
	 *				<li><code>GridBagConstraints.SOUTH</code></li>
	 *				<li><code>GridBagConstraints.SOUTHEAST</code></li>
	 *				</ul>
	 *
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints withAnchor(final int anchor) {
		this.anchor = anchor;
		return this;
	}
	
	
	/**
	 * A GridBagConstraints 'weightx' mezőjét 1.0-ra állítja.
	 *
	 * @param weight nem használt érték.
	 * @return ez a kiegészített objektum.
	 */
	public final FormGridConstraints withWeightX(final double weight) {
		weightx = 1.0;

		return this;
	}
		
	
	/**
	 * A GridBagConstraints 'insets' mezőjét az adott
	 * <code>Insets</code> értékre állítja.
	 *
	 * @param insets a GirdBagConstraints 'insets' mezőjéhez adandó érték.
	 * @return ez az objektum.
	 */
	@SuppressWarnings("unused")
	private FormGridConstraints withInsets(final Insets insets) {
		this.insets = (insets != null ? insets : new Insets(0, 0, 0, 0));

		return this;
	}

}
