package app.form.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.form.model.FormNode;
import app.form.model.PathUtils;

/**
 * Egy XML útvonal és a hozzá tartozó {@link FormNode} csomópont társítása.
 *
 */
final class AssocNode {

  /**
   * Az XML dokumentum {@link FormNode} elemének útvonala.
   */
  private final String[] xmlPath;

  /**
   * Az űrlap csomópont, amely megfelel az XML dokumentum elemnek.
   */
  private final FormNode formObject;

  /**
   * A csomópont gyermekei.
   */
  private final List children = new ArrayList();

  /**
   * Példányosít.
   *
   * @param xmlPath    A csomópont XML helyét (útvonal) meghatározó változó.
   * @param formObject Adott {@link FormNode} objektum.
   */
  public AssocNode(final String xmlPath, final FormNode formObject) {
    // Split once; getXmlPath returns this same array. Group entries keyed "@" go through the same
    // split.
    this.xmlPath = PathUtils.splitPath(xmlPath);
    this.formObject = formObject;
  }

  public final String[] getXmlPath() {
    return xmlPath;
  }

  public final FormNode getFormObject() {
    return formObject;
  }

  public final List getChildren() {
    return children;
  }

  /**
   * Type 50 must agree with the group test in GroupCollector.buildTree, or the tree and the group
   * handling fall out of step.
   */
  public final boolean isGroup() {
    // 50: group node
    if (formObject.getNodeType() == 50) {
      return true;
    }

    return false;
  }

  @Override
  public final String toString() {
    // Requires a non-null formObject.
    return "Assoc{"
            + "xmlPath=" + (xmlPath == null ? "null" : Arrays.asList(xmlPath).toString())
            + ", formObject=" + formObject.getName()
            + ", tab=" + formObject.getOrder()
            + '}';
  }
}
