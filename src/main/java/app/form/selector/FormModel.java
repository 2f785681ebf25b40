package app.form.selector;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.form.model.FormNode;
import app.form.model.PathUtils;

/**
 * A {@link FieldGroup} csoportokat és azok mezőit tartalmazó modell.
 *
 */
public class FormModel {

  /**
   * A {@link FieldGroup} csoportokat tartalmazó lista.
   */
  private final List groups;

  /**
   * A mező nevek halmaza, amiket fő mezőnek kell tekinteni.
   */
  private final Set mainFieldNames = new HashSet();

  /**
   * A mező nevek halmaza, amiket azonosítónak kell tekinteni.
   */
  private final Set idFieldNames = new HashSet();

  /**
   * Példányosít.
   *
   * @param groups A {@link FieldGroup} csoportokat tartalmazó lista.
   */
  public FormModel(final List groups) {
    super();
    // The list is kept as given. The name sets below are built only once, so fields added to a
    // group later never count as main or id fields.
    this.groups = groups;

    for (Iterator i = groups.iterator(); i.hasNext();) {
      final FieldGroup group = (FieldGroup) i.next();

      for (Iterator j = group.getFields().iterator(); j.hasNext();) {
        final FormField field = (FormField) j.next();

        if (field.isMainFlag()) {
          mainFieldNames.add(field.getFieldName());
        }

        if (field.isIdFlag()) {
          idFieldNames.add(field.getFieldName());
        }
      }
    }
  }

  /**
   * Visszaadja az űrlap mezőt a megfelelő csomópontok alapján.
   *
   * @param node {@link FormNode} objektum.
   *
   * @return Megfelelő {@link FormField}, vagy {@code null}.
   */
  public final FormField findFieldFor(final FormNode node) {
    // Tries each text of the node, then groups in list order, then fields in order. The first
    // match returns, accepting a field match of 2 or more.
    final String[] texts = PathUtils.getTexts(node);

    for (int i = 0, len = texts.length; i < len; i++) {
      final String[] parts = PathUtils.splitPath(texts[i]);

      for (Iterator j = groups.iterator(); j.hasNext();) {
        final FieldGroup group = (FieldGroup) j.next();

        if (PathUtils.matchPosition(parts, group.getXmlGroup()) >= 0) {
          for (Iterator k = group.getFields().iterator(); k.hasNext();) {
            final FormField field = (FormField) k.next();

            if (PathUtils.matchPosition(parts, field.getXmlPath()) >= 2) {
              return field;
            }
          }
        }
      }
    }
    return null;
  }

  public final List getGroups() {
    return groups;
  }

  /**
   * Fő mező?
   *
   * @param nodeName String.
   *
   * @return boolean
   */
  public final boolean isMainField(final String nodeName) {
    // Matches by name only: a name flagged main in any group counts as main everywhere.
    return mainFieldNames.contains(nodeName);
  }

  /**
   * Azonosító mező?
   *
   * @param nodeName a vizsgálandó csomópont neve
   *
   * @return True, ha a csomópont neve azonosító mező neve
   */
  public final boolean isIdField(final String nodeName) {
    return idFieldNames.contains(nodeName);
  }
}
