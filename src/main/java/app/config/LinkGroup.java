/*
 * Pairs a display label with the settings-string field index for one link type. ViewSettings reads
 * the package-private position field directly.
 */
package app.config;

public final class LinkGroup
{
  private String label;

  int position;

  public LinkGroup(String label, int position)
  {
    this.label = label;
    this.position = position;
  }

  public final String getLabel()
  {
    return label;
  }

  private int getPosition()
  {
    return position;
  }
}
