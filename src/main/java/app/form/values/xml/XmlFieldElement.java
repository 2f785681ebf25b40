package app.form.values.xml;

import app.form.selector.FieldGroup;
import app.form.selector.FormField;

/**
 * Represents a field that relates a map field to its xml path element.
 */
public class XmlFieldElement extends FormField {

  /**
   * Set only by the package constructor. Elements built with the public constructor keep a null
   * group.
   */
  XmlFieldGroup group;

  /**
   * Creates an instance of the xml element.
   *
   * @param mapField   field name in the input field <code>Map</code>.
   * @param xml        path to base where to search for XML element.
   * @param direct     indication from field selection from where to read the info in the XML.
   * @param filterable filterable flag of the element.
   */
  public XmlFieldElement(String mapField, String xml, boolean direct, boolean filterable) {
    super(mapField, xml, direct, filterable);
  }

  /**
   * Creates an instance of the xml element escorted by the group instance.
   *
   * @param owner      group the element belongs to.
   * @param mapField   field name in the input field <code>Map</code>.
   * @param xml        path to base where to search for XML element.
   * @param direct     indication from field selection from where to read the info in the XML.
   * @param filterable filterable flag of the element.
   */
  XmlFieldElement(XmlFieldGroup owner, String mapField, String xml, boolean direct, boolean filterable) {
    // The base FormField is set up first, then the owner is attached.
    this(mapField, xml, direct, filterable);
    this.group = owner;
  }

  public XmlFieldGroup getOwnerGroup() {
    return group;
  }

  /**
   * Exposes the owner through the FieldGroup type. This is null when no owner was given.
   */
  @Override
  public FieldGroup getGroup() {
    return getOwnerGroup();
  }
}
