/*
 * Holds one composite expression and one OrExpression, both created empty in the constructor and
 * returned as the same instances on every call.
 */
package app.form.rules;

public final class ExpressionHolder {

  private CompositeExpression expressions;
  private OrExpression alternatives;


  public ExpressionHolder() {
    expressions = new CompositeExpression();
    alternatives = new OrExpression();
  }


  public CompositeExpression getExpressions() {
    return expressions;
  }


  public OrExpression getAlternatives() {
    return alternatives;
  }
}
