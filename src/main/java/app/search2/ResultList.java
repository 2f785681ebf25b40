package app.search2;

import jComponents.AutoWidthComboBox;

import java.util.Vector;

/**
 * A combo box that forwards each selection commit to its owning search frame.
 */
public final class ResultList extends AutoWidthComboBox  {
  private AbstractSearchFrame owner;

  /**
   * Constructs a ResultList containing the elements in the specified
   * array.
   *
   * @param items  an array of Object containing the items to insert in the
   *                combo box
   */
  public ResultList(AbstractSearchFrame owner, Object items[]) {
    super(items);
    this.owner = owner;
  }

  public ResultList(AbstractSearchFrame owner, Vector items) {
    super(items);
    this.owner = owner;
  }

  /**
   * Constructs a ResultList with an empty model.
   */
  public ResultList(AbstractSearchFrame owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected final void commitSelection(AutoWidthComboBox acb) {
    // The owner must be non-null, since every commit is forwarded to it.
    owner.applyChoice(acb);
  }
}
