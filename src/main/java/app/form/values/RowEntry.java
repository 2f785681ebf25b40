/*
 * Immutable pair linking a partner to the checkbox that decides whether saveSelected adds it to
 * the register.
 */
package app.form.values;

import javax.swing.JCheckBox;

final class RowEntry {
  private final Partner party;
  private final JCheckBox checkBox;
  public RowEntry(Partner p, JCheckBox b) {
    party = p;
    checkBox = b;
  }
  public final Partner getParty() { return party; }
  public final JCheckBox getCheckBox() { return checkBox; }
}
