/*
 * Wraps a form node and renders it as the node's text followed by its one-based page number and
 * its X offset.
 */
package app.form.model;

public final class PagePosition {
  private FormNode node;

  public PagePosition(FormNode node) {
    super();
    this.setNode(node);
  }

  @Override
  public final String toString() {
    // Page numbers count from zero, hence the plus one: page index 2 is shown as "oldal=3".
    return new StringBuilder().append(node.toString()).append(" oldal=").append(node.getPageNumber() + 1).append(", sorsz=")
        .append(node.getOffsetX()).toString();
  }

  public final FormNode getNode() {
    return node;
  }

  private void setNode(FormNode node) {
    this.node = node;
  }

}
