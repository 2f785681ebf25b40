package app.search;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the list queries: the hit range, the sublist, the two flags and the value sets of the
 * search fields (year, number, type, issuer, case and BDT fields, category, legal field, tag and
 * college). A value set stays null until its create method is called; create replaces any earlier
 * set with a new empty sorted one. The type set is SearchQueryBase's types, the type codes the
 * case search restricts a query to.
 */
public abstract class ItemSets extends SearchQueryBase {

	protected int fromHits, toHits, subListId;

	protected boolean onlyActual = false, precedent = false;

	protected Set closedSublist, year, num, issuer, caseYear, caseNum, caseIssuer,
			bdtYear, bdtNum, bdtType, category, field, tagSymbol, college;

	public final void setFromHits(final int fromHits) {
		this.fromHits = fromHits;
	}

	public final void setToHits(final int toHits) {
		this.toHits = toHits;
	}

	public final void setSubListId(final int subListId) {
		this.subListId = subListId;
	}

	public final void setOnlyActual(final boolean onlyActual) {
		this.onlyActual = onlyActual;
	}

	public final void setPrecedent(final boolean precedent) {
		this.precedent = precedent;
	}

	public final Collection getClosedSublist() {
		return closedSublist;
	}

	public final Collection createClosedSublist() {
		closedSublist = new TreeSet();
		return closedSublist;
	}

	public final Collection getYear() {
		return year;
	}

	public final Collection createYear() {
		year = new TreeSet();
		return year;
	}

	public final Collection getNum() {
		return num;
	}

	public final Collection createNum() {
		num = new TreeSet();
		return num;
	}

	public final Collection getType() {
		return types;
	}

	public final Collection createType() {
		types = new TreeSet();
		return types;
	}

	public final Collection getIssuer() {
		return issuer;
	}

	public final Collection createIssuer() {
		issuer = new TreeSet();
		return issuer;
	}

	public final Collection getCaseYear() {
		return caseYear;
	}

	public final Collection createCaseYear() {
		caseYear = new TreeSet();
		return caseYear;
	}

	public final Collection getCaseNum() {
		return caseNum;
	}

	public final Collection createCaseNum() {
		caseNum = new TreeSet();
		return caseNum;
	}

	public final Collection getCaseIssuer() {
		return caseIssuer;
	}

	public final Collection createCaseIssuer() {
		caseIssuer = new TreeSet();
		return caseIssuer;
	}

	public final Collection getBdtYear() {
		return bdtYear;
	}

	public final Collection createBdtYear() {
		bdtYear = new TreeSet();
		return bdtYear;
	}

	public final Collection getBdtNum() {
		return bdtNum;
	}

	public final Collection createBdtNum() {
		bdtNum = new TreeSet();
		return bdtNum;
	}

	public final Collection getBdtType() {
		return bdtType;
	}

	public final Collection createBdtType() {
		bdtType = new TreeSet();
		return bdtType;
	}

	public final Collection getCategory() {
		return category;
	}

	public final Collection createCategory() {
		category = new TreeSet();
		return category;
	}

	public final Collection getField() {
		return field;
	}

	public final Collection createField() {
		field = new TreeSet();
		return field;
	}

	public final Collection getCollege() {
		return college;
	}

	public final Collection createCollege() {
		college = new TreeSet();
		return college;
	}

	public final Collection getTagSymbol() {
		return tagSymbol;
	}

	public final Collection createTagSymbol() {
		tagSymbol = new TreeSet();
		return tagSymbol;
	}
}
