/*
 * Appends output for a FormContext to a StringBuilder, returning a boolean.
 */
package app.form.rules;

public interface Printer {

  public boolean print(FormContext ctx, StringBuilder sb);
}
