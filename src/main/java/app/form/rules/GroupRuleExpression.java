/*
 * Lists the input elements of one group constraint, split into required and optional elements,
 * each kept in insertion order. copyReplacing maps the elements through a copy map, and equals and
 * hashCode compare the two lists positionally.
 */
package app.form.rules;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GroupRuleExpression {
  private List requiredObjects = new LinkedList();
  private List optionalObjects = new LinkedList();

  /**
   * Both getters return the live lists, so additions through them change equality and the hash.
   */
  public final List getRequiredObjects() {
    return requiredObjects;
  }

  public final List getOptionalObjects() {
    return optionalObjects;
  }

  public final void addRequiredObject(InputElement object) {
    requiredObjects.add(object);
  }

  public final void addOptionalObject(InputElement object) {
    optionalObjects.add(object);
  }

  // Returns null when no object was replaced through the map.
  public final GroupRuleExpression copyReplacing(Map map) {
    // Walks both lists, taking the map's value for an element when present and the element itself
    // otherwise, so sizes and order are unchanged; e.g. required [a, b] with a mapped to a' yields
    // [a', b]. The result is discarded unless at least one element was replaced.
    GroupRuleExpression result = new GroupRuleExpression();
    boolean modified = false;
    Iterator iter = this.requiredObjects.iterator();
    while (iter.hasNext()) {
      InputElement original = (InputElement) iter.next();
      InputElement copy = (InputElement) map.get(original);
      if (copy != null) {
        modified = true;
        result.addRequiredObject(copy);
      } else {
        result.addRequiredObject(original);
      }
    }
    iter = this.optionalObjects.iterator();
    while (iter.hasNext()) {
      InputElement original = (InputElement) iter.next();
      InputElement copy = (InputElement) map.get(original);
      if (copy != null) {
        modified = true;
        result.addOptionalObject(copy);
      } else {
        result.addOptionalObject(original);
      }
    }
    if (!modified) {
      return null;
    }
    return result;
  }

  public final int hashCode() {
    // Mixes optionalObjects first and requiredObjects second with multiplier 31, matching the two
    // lists equals compares.
    int i = (31 + (this.optionalObjects == null ? 0 : this.optionalObjects.hashCode())) * 31;
    return i + (this.requiredObjects == null ? 0 : this.requiredObjects.hashCode());
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    GroupRuleExpression other = (GroupRuleExpression) obj;
    if (this.optionalObjects == null) {
      if (other.optionalObjects != null) {
        return false;
      }
    } else if (!this.optionalObjects.equals(other.optionalObjects)) {
      return false;
    }
    if (this.requiredObjects == null) {
      if (other.requiredObjects != null) {
        return false;
      }
    } else if (!this.requiredObjects.equals(other.requiredObjects)) {
      return false;
    }
    return true;
  }

  public final String toString() {
    return "GroupRuleExpression [mRequiredObjects=" + this.requiredObjects + ", mOptionalObjects="
        + this.optionalObjects + "]";
  }

}
