/*
 * Enumerates two calculation modes, DEFAULT and FOR_CRC.
 */
package app.form.rules;

public enum CalcMode {
  DEFAULT,
  FOR_CRC
}
