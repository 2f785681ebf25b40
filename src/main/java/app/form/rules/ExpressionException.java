/*
 * Checked exception raised when expressions cannot be compared, such as composites with different
 * child counts.
 */
package app.form.rules;

public final class ExpressionException extends Exception {


  public ExpressionException() {
    super();
  }


  public ExpressionException(String message) {
    super(message);
  }


  private ExpressionException(String message, Throwable cause) {
    super(message, cause);
  }


  private ExpressionException(Throwable cause) {
    super(cause);
  }
}
