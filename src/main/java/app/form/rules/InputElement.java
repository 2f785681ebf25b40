/*
 * Binds one form field to its validation: a label, a mandatory flag, a flag for checking during
 * fill-in, and an ordered list of field-type rules. fill runs the checks, and each failure writes
 * its message into the errors map keyed by this element; checkRule applies a single rule on its
 * own. copy duplicates the element through the FormContext copy step and swaps each rule for its
 * mapped copy. compareTo orders elements by their field's page, then order, then vertical and then
 * horizontal position.
 */
package app.form.rules;

import app.AppUtil;
import app.form.model.FormNode;
import app.form.model.PathUtils;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class InputElement extends FormContext implements Comparable {
  /**
   * Shared instance built with the private constructor, without a form field; toString prints null
   * for the field in that case.
   */
  public static final InputElement EMPTY = new InputElement();
  private List rules = new LinkedList();
  private String label;
  private boolean mandatory = false;
  private boolean checkedWhileFilling = false;

  /**
   * Rejecting null means every element made through this constructor has a field, which fill,
   * checkRule and compareTo read without checks.
   */
  public InputElement(FormNode formObject) {
    if (formObject == null) {
      throw new NullPointerException("FormObject is null!");
    } else {
      this.setFormField(formObject);
    }
  }

  private InputElement() {
  }

  private String getLabel() {
    return this.label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  private boolean isMandatory() {
    return this.mandatory;
  }

  public final void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  private boolean isCheckedWhileFilling() {
    return this.checkedWhileFilling;
  }

  public final void setCheckedWhileFilling(boolean checkedWhileFilling) {
    this.checkedWhileFilling = checkedWhileFilling;
  }

  private List getRules() {
    return this.rules;
  }

  public final void addRule(FieldType rule) {
    this.rules.add(rule);
  }

  /**
   * Same steps as copy: the base copy supplies the new element, the scalar fields are carried
   * over, and each rule is replaced by its copyReplacing result or shared when that is null.
   */
  private InputElement copyInto(Collection objectCopies, Map copyReferences) {
    InputElement result = (InputElement) super.copy(objectCopies, copyReferences);
    result.label = this.label;
    result.mandatory = this.mandatory;
    result.checkedWhileFilling = this.checkedWhileFilling;
    Iterator iter = this.rules.iterator();
    while (iter.hasNext()) {
      FieldType original = (FieldType) iter.next();
      FieldType copy = original.copyReplacing(copyReferences);
      if (copy == null) {
        result.rules.add(original);
      } else {
        result.rules.add(copy);
      }
    }
    return result;
  }

  protected final FormContext createEmpty() {
    return new InputElement();
  }

  public final void fill(Map errors, FillMode fillMode) {
    // In FILL_IN mode only elements flagged checkedWhileFilling are validated; any other mode
    // always goes on to the checks.
    if (fillMode == FillMode.FILL_IN && !this.checkedWhileFilling) {
      return;
    }
    // An empty mandatory field records a message built from the normalized label, a space and the
    // label itself, and the rules are skipped.
    if (this.mandatory && this.getFormField().isEmpty()) {
      errors.put(this, AppUtil.normalize(this.label, true) + " " + this.label + " kitöltése kötelező!");
      return;
    }
    // Stops at the first rule that fails.
    Iterator iter = this.rules.iterator();
    // The loop body is empty: the update clause calls checkRule, and a false result ends the loop
    // through the condition, so no later rule is evaluated.
    boolean passed;
    for (passed = true; passed && iter.hasNext(); passed = checkRule(
        errors, (FieldType) iter.next())) {
      ;
    }
  }

  public final boolean checkRule(Map errors, FieldType rule) {
    // An empty field passes every rule, leaving emptiness to the mandatory check in fill;
    // non-empty values go to rule.check with the shared errors map.
    return this.getFormField().isEmpty() ? true : rule.check(this, errors);
  }

  /**
   * Starts from the FormContext hash and mixes in the same fields that equals compares.
   */
  public final int hashCode() {
    int prime = 31;
    int result = super.hashCode();
    result = prime * result + (this.label == null ? 0 : this.label.hashCode());
    result = prime * result + (this.mandatory ? 1231 : 1237);
    result = prime * result + (this.checkedWhileFilling ? 1231 : 1237);
    result = prime * result + (this.rules == null ? 0 : this.rules.hashCode());
    return result;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // obj.getClass() below is reached only after super.equals has returned true for obj.
    if (!super.equals(obj)) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    InputElement other = (InputElement) obj;
    if (this.label == null) {
      if (other.label != null) {
        return false;
      }
    } else if (!this.label.equals(other.label)) {
      return false;
    }
    if (this.mandatory != other.mandatory) {
      return false;
    }
    if (this.checkedWhileFilling != other.checkedWhileFilling) {
      return false;
    }
    if (this.rules == null) {
      if (other.rules != null) {
        return false;
      }
    } else if (!this.rules.equals(other.rules)) {
      return false;
    }
    return true;
  }

  public final String toString() {
    String mObjectS = this.getFormField() == null ? "null"
        : this.getFormField().getPageNumber() + "::" + PathUtils.toPath(this.getFormField(), true);
    return "InputElement [mFormObject=" + mObjectS + ", mMandatory=" + this.mandatory + ", mCheckedWhileFilling="
        + this.checkedWhileFilling + ", mRules=" + this.rules + "]";
  }

  /**
   * Same page, order, startY, startX ordering as compareTo.
   */
  private int compareForSort(InputElement other) {
    return this.getFormField().getPageNumber() == other.getFormField().getPageNumber()
        ? this.getFormField().getOrder() - other.getFormField().getOrder() == 0
        ? this.getFormField().getStartY() - other.getFormField().getStartY() == 0
        ? this.getFormField().getStartX() - other.getFormField().getStartX()
        : this.getFormField().getStartY() - other.getFormField().getStartY()
        : this.getFormField().getOrder() - other.getFormField().getOrder()
        : this.getFormField().getPageNumber() - other.getFormField().getPageNumber();
  }

  public final FormContext copy(Collection objectCopies, Map copyReferences) {
    InputElement result = (InputElement) super.copy(objectCopies, copyReferences);
    result.label = this.label;
    result.mandatory = this.mandatory;
    result.checkedWhileFilling = this.checkedWhileFilling;
    Iterator iter = this.rules.iterator();
    while (iter.hasNext()) {
      FieldType original = (FieldType) iter.next();
      FieldType copy = original.copyReplacing(copyReferences);
      if (copy == null) {
        result.rules.add(original);
      } else {
        result.rules.add(copy);
      }
    }
    return result;
  }

  /**
   * Returns the first non-zero difference of page number, order, startY and startX; e.g. same page
   * and order with startY 10 versus 25 gives -15, placing this element first. Differences are
   * plain int subtractions, so only their sign is meaningful.
   */
  public final int compareTo(Object obj) {
    InputElement other = (InputElement) obj;
    return this.getFormField().getPageNumber() == other.getFormField().getPageNumber()
        ? this.getFormField().getOrder() - other.getFormField().getOrder() == 0
        ? this.getFormField().getStartY() - other.getFormField().getStartY() == 0
        ? this.getFormField().getStartX() - other.getFormField().getStartX()
        : this.getFormField().getStartY() - other.getFormField().getStartY()
        : this.getFormField().getOrder() - other.getFormField().getOrder()
        : this.getFormField().getPageNumber() - other.getFormField().getPageNumber();
  }

}
