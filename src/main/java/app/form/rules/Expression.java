/*
 * Common contract for rule expressions: satisfaction test, input elements, rebinding through a
 * map, and matching.
 */
package app.form.rules;

import java.util.Collection;
import java.util.Map;

public interface Expression {

  public boolean isSatisfied();


  public Collection getInputElements();


  public Expression bind(Map map);


  public boolean matches(Expression expression) throws ExpressionException;
}
