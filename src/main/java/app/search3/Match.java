/*
 * Stores one highlighted hit: the element, the layout containing it, and either a Link chain for
 * text hits or a TableMatcher for table hits, with the other left null. Each constructor fixes
 * nodeCount once, and there are no setters, so fields stay as built. equals and hashCode cover all
 * five fields, and clone gives a shallow copy sharing every referenced object.
 */
package app.search3;

import app.form.ref.FormGenerator;
import base.DocElement;
import base.Link;
import app.view.DocumentLayout;

/**
 Egy kiemelt találat adatai: az elem, a dokumentumrész,
 valamint a kiemelési lánc vagy a táblázatos illesztő.
 */
public final class Match
		implements Cloneable {

	/**
	 A találathoz tartozó elem.
	 */
	private DocElement key;

	/**
	 A találatot tartalmazó dokumentumrész.
	 */
	private DocumentLayout source;

	/**
	 Kiemelési láncszemek, vagy null.
	 */
	private Link chain;

	/**
	 Táblázatos találatnál az illesztő, egyébként null.
	 */
	private TableMatcher matcher;

	/**
	 A lánc hossza, táblázatos találatnál a generátorból számolt érték.
	 */
	private int nodeCount = 0;

	/**
	 * Walks the chain through getParent until null to count nodes: a head with two parents gives
	 * 3, and a null chain gives 0.
	 */
	public Match(final DocElement key, final DocumentLayout source, final Link chain) {
		super();
		this.key = key;
		this.source = source;
		this.chain = chain;
		for (Link node = this.chain; node != null; node = node.getParent()) {
			nodeCount++;
		}
	}

	/**
	 * For a table hit the key must already carry its FormGenerator grid, as HitHighlighter sets it
	 * first; nodeCount is the generator project's count for that grid's column.
	 */
	public Match(final DocElement key, final DocumentLayout source, final TableMatcher matcher) {
		super();
		this.key = key;
		this.source = source;
		this.matcher = matcher;
		final FormGenerator generator = key.getTableGrid();
		this.nodeCount = generator.getProject().count(generator.getColumn());
	}


	public final DocElement getKey() {
		return key;
	}

	public final DocumentLayout getSource() {
		return source;
	}

	public final Link getChain() {
		return chain;
	}

	public final TableMatcher getMatcher() {
		return matcher;
	}

	public final int getNodeCount() {
		return nodeCount;
	}


	/**
	 * Mixes the same five fields that equals compares, so equal matches hash alike.
	 */
	@Override
	public final int	 hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + nodeCount;
		result = prime * result + (chain == null ? 0 : chain.hashCode());
		result = prime * result + (source == null ? 0 : source.hashCode());
		result = prime * result + (key == null ? 0 : key.hashCode());
		result = prime * result + (matcher == null ? 0 : matcher.hashCode());
		return result;
	}

	@Override
	public final boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final Match other = (Match) obj;
		if (this.nodeCount != other.nodeCount) {
			return false;
		}
		if (chain == null) {
			if (other.chain != null) {
				return false;
			}
		} else if (!chain.equals(other.chain)) {
			return false;
		}
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		if (matcher == null) {
			if (other.matcher != null) {
				return false;
			}
		} else if (!matcher.equals(other.matcher)) {
			return false;
		}
		return true;
	}

	/**
	 Sekély másolat.
	 @return	Match, vagy null, ha a másolás nem sikerült.
	 */
	private Match copy() {
		// Object.clone copies field values only, so the copy shares key, source, chain and
		// matcher; since the class is Cloneable the catch branch is not expected to run.
		try {
			return (Match) super.clone();
		} catch ( final CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final Object clone() {

		return copy();
	}
}
