package app.form.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.form.model.PathUtils;

/**
 * Egy XML útvonal alá tartozó mezőket csoportosítja.
 *
 */
public class FieldGroup {

  /**
   * A csoport XML útvonala.
   */
  private final String[] xmlGroup;

  /**
   * A {@link FieldGroup} mezői, egy csoportban.
   */
  private final List fields = new ArrayList();


  /**
   * A példányosító.
   *
   * @param xmlGroup A csoport XML útvonala.
   */
  public FieldGroup(final String xmlGroup) {
    super();
    this.xmlGroup = PathUtils.splitPath(xmlGroup);
  }

  /**
   * Hozzáadja az új mezőt a csoporthoz.
   *
   * @param field Adott {@link FormField} objektum.
   */
  protected final void addField(final FormField field) {
    // Fields are only added through this method. Their order sets the matching order in
    // assignFields and findFieldFor, where the first match wins.
    fields.add(field);
  }

  public final String[] getXmlGroup() {
    return xmlGroup;
  }

  /**
   * Visszaadja a {@link FormField} objektumok listáját.
   *
   * @return a mezők listáját, amelyek a FormField objektumokat tartalmazzák.
   */
  public final List getFields() {
    // Read-only view that also shows fields added later.
    return Collections.unmodifiableList(fields);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + '{'
            + "xmlGroup=" + Arrays.toString(xmlGroup)
            + ", fields=" + fields +
            '}';
  }

  /**
   * Új, üres {@link FieldMap} objektumot hoz létre ehhez a csoporthoz.
   *
   * @return Az új {@link FieldMap} objektum.
   */
  public FieldMap newFieldMap() {
    // Each call returns a new empty map bound to this group; GroupCollector asks for one per group
    // node.
    return new FieldMap(this);
  }
}
