package app.drawing;

/**
 * Header or footer section of a form document. The document keeps one of each; nothing is drawn
 * into them yet.
 */
public final class Section {
}
