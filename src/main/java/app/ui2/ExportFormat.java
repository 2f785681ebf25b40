/*
 * Export format choices, with ALL offered alongside the HTML, PDF and DOC formats.
 */
package app.ui2;

public enum ExportFormat {
   ALL,
   HTML,
   PDF,
   DOC
}
