/*
 * Lists three document kinds; the constants carry no data or behaviour.
 */
package app.search2;

enum DocumentType
{
 DOCUMENT,
 FORM,
 TEMPLATE
}
