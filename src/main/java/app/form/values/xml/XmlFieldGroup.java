package app.form.values.xml;

import app.form.selector.FieldGroup;
import app.form.selector.FieldMap;

import java.util.Arrays;

/**
 * Represents a typed set of xml fields.
 */
public final class XmlFieldGroup extends FieldGroup {

  private final String type;

  /**
   * Creates a new instance of the xml group with assigned type for the group and the xml group.
   *
   * @param type     name of a group
   * @param xmlGroup xml path to the element that will relate all the xml elements to that group.
   */
  public XmlFieldGroup(String type, String xmlGroup) {
    // xmlGroup goes to FieldGroup. The type is kept only here and is used as the field map's name.
    super(xmlGroup);
    this.type = type;
  }

  /**
   * Creates an instance of the xml element escorted by the group instance.
   *
   * @param mapField   name of the form map field name.
   * @param xml        xml path to the element value.
   * @param direct     an indication which information the xml element holds.
   * @param filterable filterable flag of the element.
   */
  public final void addField(String mapField, String xml, boolean direct, boolean filterable) {
    // The element is created with this group as owner and registered in it, so its getOwnerGroup
    // returns this group.
    addField(new XmlFieldElement(this, mapField, xml, direct, filterable));
  }

  /**
   * Returns the type of the group.
   *
   * @return type of the xml group.
   */
  private String getType() {
    return type;
  }


  @Override
  public final String toString() {
    return getClass().getSimpleName() + '{' +
           "type=" + type +
           ", xmlGroup=" + Arrays.toString(getXmlGroup()) +
           ", fields=" + getFields() +
           '}';
  }


  /**
   * Creates the field map of the parent and sets the group type as its name.
   *
   * @return the <code>Map</code> field named after the type of this group.
   */
  @Override
  public final FieldMap newFieldMap() {
    // Every map this group creates is named after the group's type, which may be null.
    final FieldMap fieldMap = super.newFieldMap();
    fieldMap.setName(getType());

    return fieldMap;
  }

}
