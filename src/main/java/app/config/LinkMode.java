/*
 * Four link display choices, written and parsed by constant name in ViewSettings.
 */
package app.config;

public enum LinkMode
{
  ICON_ONLY, DOCUMENT_NR, DOCUMENT_TITLE, EMBEDDED_ROW
}
