/*
 * Holds the cross-field constraints of one group of form elements: a single optional/required
 * expression, lists of or, xor, unique and equal expressions built from elements, search
 * expression holders, field-type rules each tied to an element, seven message strings, an omit set
 * and three flags. The lists, map and set are filled through the add methods or the live getters.
 * copyReplacing rebuilds the rule against a map from old objects to their copies and returns null
 * when nothing was replaced. equals and hashCode cover every field, so two rules with the same
 * contents compare equal.
 */
package app.form.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupRule {
  /**
   * Kept as one expression, unlike the other kinds; copyReplacing calls copyReplacing on it
   * directly, so it is expected to be set before a copy is made.
   */
  private GroupRuleExpression optionalRequiredExpression;
  /**
   * This and the next three lists hold GroupRuleExpression entries in insertion order, and List
   * equality is positional, so order matters for equals and hashCode.
   */
  private List orExpressions = new LinkedList();
  private List xorExpressions = new LinkedList();
  private List uniqueExpressions = new LinkedList();
  private List equalExpressions = new LinkedList();
  /**
   * Holds ExpressionHolder entries, each with an expressions list and an alternatives list whose
   * terms copyReplacing binds through the map.
   */
  private List searchExpressions = new LinkedList();
  /**
   * Keyed by FieldType with the InputElement it applies to as the value, so adding a second
   * element for an equal field type replaces the first.
   */
  private Map inputTypeRules = new HashMap();
  /**
   * Message strings for the constraint kinds; they are stored as given and take part in equals and
   * hashCode.
   */
  private String requiredSetsRequiredMessage;
  private String optionalSetsRequiredMessage;
  private String missingOrMessage;
  private String failingXorMessage;
  private String failingUniqueMessage;
  private String failingEqualMessage;
  private String failingSearchMessage;
  /**
   * Elements to leave out of selection; copyReplacing swaps each one for its mapped copy when the
   * map has a key for it.
   */
  private Set omitSelectionElements = new HashSet();
  /**
   * The three flags are copied unchanged by copyReplacing and included in equality.
   */
  private boolean omitFromExportCheck = false;
  private boolean mandatory = false;
  private boolean checkedWhileFilling = false;

  public final GroupRuleExpression getOptionalRequiredExpression() {
    return optionalRequiredExpression;
  }

  public final void setOptionalRequiredExpression(GroupRuleExpression optionalRequiredExpression) {
    this.optionalRequiredExpression = optionalRequiredExpression;
  }

  /**
   * Returns the live list, not a copy, so a caller adding to it changes this rule and its hash
   * code.
   */
  public final List getOrExpressions() {
    return orExpressions;
  }

  public final List getXorExpressions() {
    return xorExpressions;
  }

  public final List getUniqueExpressions() {
    return uniqueExpressions;
  }

  public final List getEqualExpressions() {
    return equalExpressions;
  }

  public final List getSearchExpressions() {
    return searchExpressions;
  }

  /**
   * Live map as well; entries added through it bypass addInputTypeRule but behave the same.
   */
  public final Map getInputTypeRules() {
    return inputTypeRules;
  }

  /**
   * The add methods append, so the same expression can be added more than once and will then count
   * twice in equality.
   */
  public final void addOrExpression(GroupRuleExpression expression) {
    orExpressions.add(expression);
  }

  public final void addXorExpression(GroupRuleExpression expression) {
    xorExpressions.add(expression);
  }

  public final void addUniqueExpression(GroupRuleExpression expression) {
    uniqueExpressions.add(expression);
  }

  public final void addEqualExpression(GroupRuleExpression expression) {
    equalExpressions.add(expression);
  }

  /**
   * Search entries are ExpressionHolder objects, so this takes a different type from the other add
   * methods.
   */
  public final void addSearchExpression(ExpressionHolder expression) {
    searchExpressions.add(expression);
  }

  /**
   * A put into the HashMap, so lookup and overwriting depend on FieldType's equals and hashCode.
   */
  public final void addInputTypeRule(FieldType fieldType, InputElement inputElement) {
    inputTypeRules.put(fieldType, inputElement);
  }

  public final String getRequiredSetsRequiredMessage() {
    return requiredSetsRequiredMessage;
  }

  public final void setRequiredSetsRequiredMessage(String requiredSetsRequiredMessage) {
    this.requiredSetsRequiredMessage = requiredSetsRequiredMessage;
  }

  public final String getOptionalSetsRequiredMessage() {
    return optionalSetsRequiredMessage;
  }

  public final void setOptionalSetsRequiredMessage(String optionalSetsRequiredMessage) {
    this.optionalSetsRequiredMessage = optionalSetsRequiredMessage;
  }

  public final String getMissingOrMessage() {
    return missingOrMessage;
  }

  public final void setMissingOrMessage(String missingOrMessage) {
    this.missingOrMessage = missingOrMessage;
  }

  public final String getFailingXorMessage() {
    return failingXorMessage;
  }

  public final void setFailingXorMessage(String failingXorMessage) {
    this.failingXorMessage = failingXorMessage;
  }

  public final String getFailingUniqueMessage() {
    return failingUniqueMessage;
  }

  public final void setFailingUniqueMessage(String failingUniqueMessage) {
    this.failingUniqueMessage = failingUniqueMessage;
  }

  public final String getFailingEqualMessage() {
    return failingEqualMessage;
  }

  public final void setFailingEqualMessage(String failingEqualMessage) {
    this.failingEqualMessage = failingEqualMessage;
  }

  public final String getFailingSearchMessage() {
    return failingSearchMessage;
  }

  public final void setFailingSearchMessage(String failingSearchMessage) {
    this.failingSearchMessage = failingSearchMessage;
  }

  /**
   * Live set; there is no add method, so callers add elements through this getter.
   */
  public final Set getOmitSelectionElements() {
    return omitSelectionElements;
  }

  public final boolean isOmitFromExportCheck() {
    return omitFromExportCheck;
  }

  public final void setOmitFromExportCheck(boolean omitFromExportCheck) {
    this.omitFromExportCheck = omitFromExportCheck;
  }

  public final boolean isMandatory() {
    return mandatory;
  }

  public final void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public final boolean isCheckedWhileFilling() {
    return checkedWhileFilling;
  }

  public final void setCheckedWhileFilling(boolean checkedWhileFilling) {
    this.checkedWhileFilling = checkedWhileFilling;
  }

  // Returns null when nothing was replaced through the map.
  public final GroupRule copyReplacing(Map map, boolean full) {
    // Builds a new rule where every element or expression that has an entry in the map is replaced
    // by its copy and all others are shared with this rule; modified records whether any
    // replacement happened. With full false, the whole rule is rebuilt this way. With full true,
    // search holders are extended in place on this rule, and unique expressions are kept alongside
    // their copies.
    GroupRule result = new GroupRule();
    boolean modified = false;
    // Null from the expression copy means none of its elements are in the map, so the original
    // instance is shared instead.
    GroupRuleExpression optionalExpressionCopy = this.optionalRequiredExpression.copyReplacing(map);
    if (optionalExpressionCopy != null) {
      modified = true;
      result.optionalRequiredExpression = optionalExpressionCopy;
    } else {
      result.optionalRequiredExpression = this.optionalRequiredExpression;
    }
    // Same keep-or-replace step for each or expression, then the xor and equal lists below; list
    // order is preserved.
    Iterator iter = this.orExpressions.iterator();
    while (iter.hasNext()) {
      GroupRuleExpression original = (GroupRuleExpression) iter.next();
      GroupRuleExpression copy = original.copyReplacing(map);
      if (copy != null) {
        modified = true;
        result.addOrExpression(copy);
      } else {
        result.addOrExpression(original);
      }
    }
    iter = this.xorExpressions.iterator();
    while (iter.hasNext()) {
      GroupRuleExpression original = (GroupRuleExpression) iter.next();
      GroupRuleExpression copy = original.copyReplacing(map);
      if (copy != null) {
        modified = true;
        result.addXorExpression(copy);
      } else {
        result.addXorExpression(original);
      }
    }
    iter = this.equalExpressions.iterator();
    while (iter.hasNext()) {
      GroupRuleExpression original = (GroupRuleExpression) iter.next();
      GroupRuleExpression copy = original.copyReplacing(map);
      if (copy != null) {
        modified = true;
        result.addEqualExpression(copy);
      } else {
        result.addEqualExpression(original);
      }
    }
    iter = this.searchExpressions.iterator();
    while (iter.hasNext()) {
      ExpressionHolder original = (ExpressionHolder) iter.next();
      // In full mode each term that binds through the map is appended to this holder's own lists
      // beside the original, so the holder ends up with both; the result gets no search holders,
      // and modified is not set here.
      if (full) {
        // Iterating a snapshot lets bound terms be appended to the live child list without
        // disturbing the iterator, which on a fail-fast list would otherwise throw
        // ConcurrentModificationException.
        ArrayList expressionSnapshot = new ArrayList(original.getExpressions().getChildren());
        Iterator termIterator = expressionSnapshot.iterator();
        while (termIterator.hasNext()) {
          Expression expression = (Expression) termIterator.next();
          Expression bound = expression.bind(map);
          if (bound != null) {
            original.getExpressions().getChildren().add(bound);
          }
        }
        ArrayList alternativeSnapshot = new ArrayList(original.getAlternatives().getChildren());
        termIterator = alternativeSnapshot.iterator();
        while (termIterator.hasNext()) {
          Expression expression = (Expression) termIterator.next();
          Expression bound = expression.bind(map);
          if (bound != null) {
            original.getAlternatives().getChildren().add(bound);
          }
        }
      } else {
        // Otherwise a fresh holder mirrors the original term by term, using the bound term where
        // bind returns one and the original where it returns null; e.g. expressions [a, b] with
        // only b binding to b' give [a, b'] and set modified.
        ExpressionHolder copy = new ExpressionHolder();
        Iterator termIterator = original.getExpressions().getChildren().iterator();
        while (termIterator.hasNext()) {
          Expression expression = (Expression) termIterator.next();
          Expression bound = expression.bind(map);
          if (bound != null) {
            copy.getExpressions().getChildren().add(bound);
            modified = true;
          } else {
            copy.getExpressions().getChildren().add(expression);
          }
        }
        termIterator = original.getAlternatives().getChildren().iterator();
        while (termIterator.hasNext()) {
          Expression expression = (Expression) termIterator.next();
          Expression bound = expression.bind(map);
          if (bound != null) {
            copy.getAlternatives().getChildren().add(bound);
            modified = true;
          } else {
            copy.getAlternatives().getChildren().add(expression);
          }
        }
        result.addSearchExpression(copy);

      }
    }
    // In full mode the result keeps every original unique expression followed by its copy when one
    // exists, e.g. [u1, u2] with only u2 mapped gives [u1, u2, u2']; these copies do not set
    // modified.
    if (full) {
      List uniqueCopies = new LinkedList();
      Iterator uniqueIterator = this.uniqueExpressions.iterator();
      while (uniqueIterator.hasNext()) {
        GroupRuleExpression original = (GroupRuleExpression) uniqueIterator.next();
        result.addUniqueExpression(original);
        GroupRuleExpression copy = original.copyReplacing(map);
        if (copy != null) {
          result.addUniqueExpression(copy);
          uniqueCopies.add(copy);
        }
      }
      // When nothing else changed, the copies are appended to this rule's own unique list instead,
      // and the method still returns null below, so the caller receives no new rule while this one
      // has grown.
      if (!modified) {
        uniqueIterator = uniqueCopies.iterator();
        while (uniqueIterator.hasNext()) {
          this.addUniqueExpression((GroupRuleExpression) uniqueIterator.next());
        }
      }
    } else {
      // Plain mode treats unique expressions like the other lists, replacing in place and setting
      // modified.
      iter = this.uniqueExpressions.iterator();
      while (iter.hasNext()) {
        GroupRuleExpression original = (GroupRuleExpression) iter.next();
        GroupRuleExpression copy = original.copyReplacing(map);
        if (copy != null) {
          result.addUniqueExpression(copy);
          modified = true;
        } else {
          result.addUniqueExpression(original);
        }
      }
    }
    // Each entry's element is looked up in the map and its field type copied; if either changed,
    // the entry is added with the replaced part and the unchanged part kept as it was.
    iter = this.inputTypeRules.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      // The mapped value is read as a FormContext and cast to InputElement when added, so the map
      // must hold InputElement copies for element keys.
      FormContext valueCopy = (FormContext) map.get(entry.getValue());
      FieldType fieldType = ((FieldType) entry.getKey()).copyReplacing(map);
      if (valueCopy != null || fieldType != null) {
        modified = true;
        result.addInputTypeRule(fieldType == null ? (FieldType) entry.getKey() : fieldType,
            (InputElement) (valueCopy == null ? entry.getValue() : valueCopy));
      } else {
        result.addInputTypeRule((FieldType) entry.getKey(), (InputElement) entry.getValue());
      }
    }
    // This return comes before the flags, messages and omit set are copied, so a mapping that
    // touches only omitSelectionElements never counts as a modification.
    if (!modified) {
      return null;
    }
    result.omitFromExportCheck = this.omitFromExportCheck;
    result.mandatory = this.mandatory;
    result.checkedWhileFilling = this.checkedWhileFilling;
    result.failingXorMessage = this.failingXorMessage;
    result.missingOrMessage = this.missingOrMessage;
    result.optionalSetsRequiredMessage = this.optionalSetsRequiredMessage;
    result.requiredSetsRequiredMessage = this.requiredSetsRequiredMessage;
    result.failingUniqueMessage = this.failingUniqueMessage;
    result.failingEqualMessage = this.failingEqualMessage;
    // Omitted elements are swapped for their map values; because containsKey is used rather than a
    // null check, a key mapped to null adds null to the set.
    iter = this.omitSelectionElements.iterator();
    while (iter.hasNext()) {
      InputElement element = (InputElement) iter.next();
      if (map.containsKey(element)) {
        result.omitSelectionElements.add((InputElement) map.get(element));
      } else {
        result.omitSelectionElements.add(element);
      }
    }
    return result;
  }

  /**
   * Combines fields with the multiplier-31 scheme starting from 31, using 0 for null and 1231 or
   * 1237 for true or false, over the same fields equals compares; lists and the map hash by
   * content, so the value changes whenever a live collection is modified.
   */
  public final int hashCode() {
    int result = 31 + (this.requiredSetsRequiredMessage == null ? 0 : this.requiredSetsRequiredMessage.hashCode());
    result = result * 31 + (this.optionalRequiredExpression == null ? 0 : this.optionalRequiredExpression.hashCode());
    result = result * 31 + (this.orExpressions == null ? 0 : this.orExpressions.hashCode());
    result = result * 31 + (this.xorExpressions == null ? 0 : this.xorExpressions.hashCode());
    result = result * 31 + (this.uniqueExpressions == null ? 0 : this.uniqueExpressions.hashCode());
    result = result * 31 + (this.equalExpressions == null ? 0 : this.equalExpressions.hashCode());
    result = result * 31 + (this.searchExpressions == null ? 0 : this.searchExpressions.hashCode());
    result = result * 31 + (this.inputTypeRules == null ? 0 : this.inputTypeRules.hashCode());
    result = result * 31 + (this.optionalSetsRequiredMessage == null ? 0 : this.optionalSetsRequiredMessage.hashCode());
    result = result * 31 + (this.missingOrMessage == null ? 0 : this.missingOrMessage.hashCode());
    result = result * 31 + (this.failingXorMessage == null ? 0 : this.failingXorMessage.hashCode());
    result = result * 31 + (this.failingUniqueMessage == null ? 0 : this.failingUniqueMessage.hashCode());
    result = result * 31 + (this.failingEqualMessage == null ? 0 : this.failingEqualMessage.hashCode());
    result = result * 31 + (this.failingSearchMessage == null ? 0 : this.failingSearchMessage.hashCode());
    result = result * 31 + (this.omitSelectionElements == null ? 0 : this.omitSelectionElements.hashCode());
    result = result * 31 + (this.omitFromExportCheck ? 1231 : 1237);
    result = result * 31 + (this.mandatory ? 1231 : 1237);
    result = result * 31 + (this.checkedWhileFilling ? 1231 : 1237);
    return result;
  }

  /**
   * Requires exactly the same class, then compares every field in turn with null-aware equals;
   * lists compare element by element, so the same expressions in a different order make two rules
   * unequal.
   */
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
    GroupRule other = (GroupRule) obj;
    if (this.requiredSetsRequiredMessage == null) {
      if (other.requiredSetsRequiredMessage != null) {
        return false;
      }
    } else if (!this.requiredSetsRequiredMessage.equals(other.requiredSetsRequiredMessage)) {
      return false;
    }
    if (this.optionalRequiredExpression == null) {
      if (other.optionalRequiredExpression != null) {
        return false;
      }
    } else if (!this.optionalRequiredExpression.equals(other.optionalRequiredExpression)) {
      return false;
    }
    if (this.orExpressions == null) {
      if (other.orExpressions != null) {
        return false;
      }
    } else if (!this.orExpressions.equals(other.orExpressions)) {
      return false;
    }
    if (this.xorExpressions == null) {
      if (other.xorExpressions != null) {
        return false;
      }
    } else if (!this.xorExpressions.equals(other.xorExpressions)) {
      return false;
    }
    if (this.uniqueExpressions == null) {
      if (other.uniqueExpressions != null) {
        return false;
      }
    } else if (!this.uniqueExpressions.equals(other.uniqueExpressions)) {
      return false;
    }
    if (this.equalExpressions == null) {
      if (other.equalExpressions != null) {
        return false;
      }
    } else if (!this.equalExpressions.equals(other.equalExpressions)) {
      return false;
    }
    if (this.searchExpressions == null) {
      if (other.searchExpressions != null) {
        return false;
      }
    } else if (!this.searchExpressions.equals(other.searchExpressions)) {
      return false;
    }
    if (this.inputTypeRules == null) {
      if (other.inputTypeRules != null) {
        return false;
      }
    } else if (!this.inputTypeRules.equals(other.inputTypeRules)) {
      return false;
    }
    if (this.optionalSetsRequiredMessage == null) {
      if (other.optionalSetsRequiredMessage != null) {
        return false;
      }
    } else if (!this.optionalSetsRequiredMessage.equals(other.optionalSetsRequiredMessage)) {
      return false;
    }
    if (this.missingOrMessage == null) {
      if (other.missingOrMessage != null) {
        return false;
      }
    } else if (!this.missingOrMessage.equals(other.missingOrMessage)) {
      return false;
    }
    if (this.failingXorMessage == null) {
      if (other.failingXorMessage != null) {
        return false;
      }
    } else if (!this.failingXorMessage.equals(other.failingXorMessage)) {
      return false;
    }
    if (this.failingUniqueMessage == null) {
      if (other.failingUniqueMessage != null) {
        return false;
      }
    } else if (!this.failingUniqueMessage.equals(other.failingUniqueMessage)) {
      return false;
    }
    if (this.failingEqualMessage == null) {
      if (other.failingEqualMessage != null) {
        return false;
      }
    } else if (!this.failingEqualMessage.equals(other.failingEqualMessage)) {
      return false;
    }
    if (this.failingSearchMessage == null) {
      if (other.failingSearchMessage != null) {
        return false;
      }
    } else if (!this.failingSearchMessage.equals(other.failingSearchMessage)) {
      return false;
    }
    if (this.omitSelectionElements == null) {
      if (other.omitSelectionElements != null) {
        return false;
      }
    } else if (!this.omitSelectionElements.equals(other.omitSelectionElements)) {
      return false;
    }
    if (this.omitFromExportCheck != other.omitFromExportCheck) {
      return false;
    }
    if (this.mandatory != other.mandatory) {
      return false;
    }
    if (this.checkedWhileFilling != other.checkedWhileFilling) {
      return false;
    }
    return true;
  }

  /**
   * Labels each field with an m-prefixed name and prints the contained lists and map through their
   * own toString.
   */
  public final String toString() {
    return "GroupRule [mOptionalRequiredExpression=" + this.optionalRequiredExpression + ", mOrExpressions=" + this.orExpressions
        + ", mXorExpressions=" + this.xorExpressions + ", mUniqueExpressions=" + this.uniqueExpressions
        + ", mEqualExpressions=" + this.equalExpressions + ", mSearchExpressions=" + this.searchExpressions
        + ", mInputTypeRules=" + this.inputTypeRules + ", mRequiredSetsRequiredMessage="
        + this.requiredSetsRequiredMessage + ", mOptionalSetsRequiredMessage=" + this.optionalSetsRequiredMessage
        + ", mMissingOrMessage=" + this.missingOrMessage + ", mFailingXorMessage=" + this.failingXorMessage
        + ", mFailingUniqueMessage=" + this.failingUniqueMessage + ", mFailingEqualMessage="
        + this.failingEqualMessage + ", mFailingSearchMessage=" + this.failingSearchMessage
        + ", mOmitSelectionElements=" + this.omitSelectionElements + ", mOmitFromExportCheck="
        + this.omitFromExportCheck + ", mMandatory=" + this.mandatory + ", mCheckedWhileFilling="
        + this.checkedWhileFilling + "]";
  }

}
