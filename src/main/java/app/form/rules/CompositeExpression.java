/*
 * Treats its children as a conjunction: it is satisfied only when every child is, reports the
 * input elements of all children, and rebinds or compares them child by child. The children live
 * in a mutable LinkedList that getChildren exposes directly, so callers build the tree by adding
 * to it.
 */
package app.form.rules;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeExpression implements Cloneable, Expression {

  private List children;


  public CompositeExpression() {
    children = new LinkedList();
  }


  public final List getChildren() {
    return children;
  }


  @Override
  public final boolean isSatisfied() {
    // Stops at the first unsatisfied child; with no children the result is true.
    for (final Iterator i = children.iterator(); i.hasNext(); ) {
      final Expression ex = (Expression) i.next();
      if (!ex.isSatisfied()) {
        return false;
      }
    }

    return true;
  }


  @Override
  public final Collection getInputElements() {
    final Set result = new HashSet();
    final Iterator i = children.iterator();

    while (i.hasNext()) {
      result.addAll(((Expression) i.next()).getInputElements());
    }
    return result;
  }


  @Override
  public final Expression bind(final Map map) {
    boolean isChanged = false;
    // The clone holds its own list copy, so clearing it leaves this instance's children untouched.
    final CompositeExpression ce = (CompositeExpression) clone();
    ce.children.clear();

    for (final Iterator i = children.iterator(); i.hasNext(); ) {
      final Expression expr = (Expression) i.next();
      final Expression result = expr.bind(map);
      // A null result means the child had nothing to rebind, so the original child is kept in its
      // place.
      if (result == null) {
        ce.children.add(expr);
      } else {
        isChanged = true;
        ce.children.add(result);
      }
    }

    return isChanged ? ce : null;
  }


  @Override
  public boolean matches(final Expression sat) throws ExpressionException {
    if (getClass() != sat.getClass()) {
      if ((sat instanceof OrExpression)) {
        return sat.matches(this);
      }

      return false;
    }

    final CompositeExpression exp = (CompositeExpression) sat;
    // Children are compared by position, so differing counts raise an exception instead of
    // returning false.
    if (children.size() != exp.children.size()) {
      throw new ExpressionException("List sizes do not match!");
    }

    for (int i = 0; i < children.size(); i++) {
      if (!((Expression) children.get(i)).matches((Expression) exp.children.get(i))) {
        return false;
      }
    }

    return true;
  }


  @Override
  protected Object clone() {
    try {
      final CompositeExpression ce = (CompositeExpression) super.clone();
      ce.children = new LinkedList(children);
      return ce;
    } catch (final CloneNotSupportedException e) {
      return null;
    }
  }
}
