/*
 * Wraps a single InputElement: it is satisfied when the element's form field is empty, rebinds by
 * looking the element up in a map, and matches another leaf when both fields have equal normalized
 * values.
 */
package app.form.rules;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class LeafExpression implements Expression {

  private InputElement element;


  public LeafExpression(InputElement element) {
    // Rejecting null here lets the other methods use the element without checks.
    if (element == null) {
      throw new NullPointerException("InputElement is null!");
    }
    this.element = element;
  }


  @Override
  public final boolean isSatisfied() {
    return element.getFormField().isEmpty();
  }


  @Override
  public final Collection getInputElements() {
    return Arrays.asList(new InputElement[]{element});
  }


  @Override
  public final Expression bind(Map map) {
    // Returns null when the map has no entry, which tells CompositeExpression.bind to keep this
    // leaf.
    return map.containsKey(element) ? new LeafExpression((InputElement) map.get(element)) : null;
  }


  @Override
  public final boolean matches(Expression sat) throws ExpressionException {
    if (sat == null) {
      return false;
    } else if (getClass() != sat.getClass()) {
      if ((sat instanceof OrExpression)) {
        return sat.matches(this);
      }

      return false;
    }

    final LeafExpression exp = (LeafExpression) sat;
    return element.getFormField().getNormalizedValue().equals(exp.element.getFormField().getNormalizedValue());
  }
}
