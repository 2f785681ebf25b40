/*
 * Navigation targets: next or previous item or title, or the current one.
 */
package jComponents;

enum NavigationKind {
    Next,
    NextTitle,
    Prev, 
    PrevTitle,
    Actual
}
