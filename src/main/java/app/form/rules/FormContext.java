/*
 * Base for nodes that fill a map of entries and that can be copied onto a new set of form fields.
 * Each instance holds at most one bound FormNode. copy first registers a fresh empty instance in a
 * shared original-to-copy map, then rebinds it to the candidate field that has the same label.
 * Equality depends on the runtime class and the bound field, while the hash uses only that field's
 * label.
 */
package app.form.rules;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import app.form.model.FormNode;

public abstract class FormContext {
	private FormNode formField;

	public final FormNode getFormField() {
		return this.formField;
	}

	public final void setFormField(FormNode fieldContent) {
		this.formField = fieldContent;
	}

	public abstract void fill(Map target, FillMode mode);

	/**
	 * The empty copy is put into formCopies before the field lookup, so the mapping is already
	 * recorded when the lookup fails. A bound field with no label match in originalFields raises
	 * an Exception, which sneakyThrow rethrows without wrapping it.
	 */
	public FormContext copy(Collection originalFields, Map formCopies) {
		try {
			FormContext item;
			formCopies.put(this, item = this.createEmpty());
			if (this.formField != null) {
				FormNode original;
				if ((original = findMatchingField(this.formField, originalFields)) == null) {
					throw new Exception("FormObject is not found in copied objects: " + this.formField.getLabel());
				}

				FormNode fieldContent = original;
				FormContext copy = item;
				item.formField = fieldContent;
			}

			return item;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Linear scan that returns the first candidate whose label equals the search field's label, or
	 * null when none does. A candidate with a null label never matches, because equals is called
	 * on the search label.
	 */
	protected static FormNode findMatchingField(FormNode searchField, Collection candidateFields) {
		String fieldLabel = searchField.getLabel();
		Iterator iterator = candidateFields.iterator();

		FormNode candidateField;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
		}
		while (!fieldLabel.equals((candidateField = (FormNode)iterator.next()).getLabel()));

		return candidateField;
	}

	protected abstract FormContext createEmpty();

	@Override
	public int hashCode() {
		int result = 1;
		// Example: an unbound context hashes to 31 * 1 + 0 = 31; a bound one hashes to 31 plus its
		// label's hash.
		result = 31 * result + (this.formField == null ? 0 : this.formField.getLabel().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		else if (other == null) {
			return false;
		}
		else if (this.getClass() != other.getClass()) {
			return false;
		}
		else {
			FormContext next = (FormContext)other;
			if (this.formField == null) {
				if (next.formField != null) {
					return false;
				}
			}
			else if (!this.formField.equals(next.formField)) {
				return false;
			}

			return true;
		}
	}

	// Ellenőrzött kivételt deklarálás nélkül továbbdob.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to the inferred T lets a checked Throwable escape without a throws
		// clause. The RuntimeException return type only exists so callers can write throw
		// sneakyThrow(...).
		throw (T)thrown;
	}
}
