/*
 * Alternatives: matches a satisfied expression only when this is satisfied too, otherwise when
 * that expression matches any child.
 */
package app.form.rules;

import java.util.Iterator;

public final class OrExpression extends CompositeExpression {

  @Override
  public final boolean matches(Expression sat) throws ExpressionException {
    if (sat.isSatisfied()) {
      return isSatisfied();
    } else {
      final Iterator i = getChildren().iterator();
      while (i.hasNext()) {
        if (sat.matches((Expression) i.next())) {
          return true;
        }
      }
    }
    return false;
  }
}
