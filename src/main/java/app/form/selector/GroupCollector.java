package app.form.selector;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.form.model.FormNode;
import app.form.model.PathUtils;

/**
 * A {@link GroupCollector} osztály felelős a mezőcsoportok összegyűjtéséért.
 *
 */
public final class GroupCollector {

  /**
   * A mezőcsoportokat leíró {@link FormModel}.
   */
  private final FormModel form;

  /**
   * A {@link FieldMap} objektumok listája, amelyeket a {@link GroupCollector} gyűjt össze.
   */
  private final List groups = new ArrayList();

  /**
   * Számláló a mezőhöz nem rendelt csomópontok kulcsaihoz.
   */
  private int counter = 0;

  /**
   * Összegyűjti a mezőcsoportokat az XML csomópontok és az adott tabhoz tartozó
   * {@link FormModel} objektum alapján.
   *
   * @param nodes A gyökér-csomópontok, a bekezdésekhez.
   * @param tab   Aktív tab.
   * @param form  A csoportokat meghatározó {@link FormModel}.
   *
   * @return {@link FieldMap} objektumok listája.
   */
  public static List collect(final List nodes, final int tab, final FormModel form) {
    if ((nodes == null) || (form == null)) {
      return Collections.emptyList();
    }

    return new GroupCollector(nodes, tab, form).getGroups();
  }

  /**
   * A {@link GroupCollector} osztály konstruktora.
   *
   * @param nodes XML csomópontok listája.
   * @param tab   Legyen beállítva a tab a mezők gyűjtéséhez.
   * @param form  A csoportokat meghatározó {@link FormModel}.
   */
  private GroupCollector(final List nodes, final int tab, final FormModel form) {
    this.form = form;

    if ((nodes == null) || (form == null)) {
      return;
    }

    final List assocs = buildTree(PathUtils.filterByLevel(nodes, tab));
    for (Iterator i = assocs.iterator(); i.hasNext();) {
      final AssocNode assoc = (AssocNode) i.next();

      assignGroup(assoc);
    }
  }

  /**
   * Létrehozza a {@link AssocNode} objektum fáját a megadott {@link FormNode} objektum listájából.
   * A fa csomópontjai a {@link AssocNode} objektumok, amelyek a {@link FormNode} csomópontok XML
   * elérési utakkal társítva.
   *
   * @param nodes A {@link FormNode} csomópontok listája.
   *
   * @return A {@link AssocNode} objektumok listája a fából.
   */
  private List buildTree(final List nodes) {

    if (nodes == null) {
      return Collections.emptyList();
    }

    final List result = new ArrayList();
    // Sorts the given list in place, so the children lists of nodes are reordered too.
    Collections.sort(nodes);

    for (Iterator i = nodes.iterator(); i.hasNext();) {
      final FormNode node = (FormNode) i.next();

      AssocNode parent = null;

      String key;

      // The assignment only runs for required nodes. A required node with non-empty first text
      // gets an entry keyed by that text.
      if (node.isRequired() && StringUtils.isNotEmpty(key = PathUtils.firstText(node))) {
        parent = new AssocNode(key, node);
        result.add(parent);
      }

      // 50: group node
      if (node.getNodeType() == 50) {
        // A group node with no entry of its own gets one keyed "@", so its children are still
        // kept. Nested results become its children.
        if (parent == null) {
          parent = new AssocNode("@", node);
          result.add(parent);
        }

        parent.getChildren().addAll(buildTree(node.getChildren()));
      }
    }
    return result;
  }

  /**
   * A megadott {@link AssocNode} csoportot hozzárendeli a megfelelő gyermek csoporthoz, ha van.
   *
   * @param node A {@link AssocNode} csoport, amelyet hozzá kell rendelni az űrlap gyermek csoportjához.
   */
  private void assignGroup(final AssocNode node) {
    // The group comes from the first direct non-group child whose field is an id or main field.
    // Scanning stops once a group is found and a nested group node has been seen.
    boolean childGroup = false;
    FieldGroup group = null;

    for (Iterator i = node.getChildren().iterator(); i.hasNext();) {

      if (childGroup && (group != null)) {
        break;
      }

      final AssocNode child = (AssocNode) i.next();

      if (child.isGroup()) {
        childGroup = true;

      } else if (group == null) {
        final FormField field = form.findFieldFor(child.getFormObject());
        if ((field != null) && (field.isIdFlag() || field.isMainFlag())) {
          group = field.getGroup();
        }
      }
    }

    if (group != null) {
      final FieldMap map = group.newFieldMap();
      assignFields(node, group, map);
      if (map.hasEntries()) {
        groups.add(map);
      }
    }

    // Nested group nodes are handled separately, so each level can produce its own FieldMap. Maps
    // with no entries are dropped.
    if (childGroup) {
      for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
        final AssocNode child = (AssocNode) i.next();

        if (child.isGroup()) {
          assignGroup(child);
        }
      }
    }
  }

  /**
   * Rendeli a {@link FormField} nevét a megfelelő mezőkhöz a {@link FieldMap} csoport alapján.
   *
   * @param root  A {@link AssocNode} objektum, amely tartalmazza az űrlap csomópontokat.
   * @param group A {@link FieldGroup} objektum, amely tartalmazza az űrlap mezőket.
   * @param map   A {@link FieldMap} objektum, amely tartalmazza az űrlap mezők összerendelt csomópontjait.
   */
  private void assignFields(final AssocNode root, final FieldGroup group, final FieldMap map) {

    for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
      final AssocNode node = (AssocNode) i.next();

      if (node.isGroup()) {
        assignFields(node, group, map);
        continue;
      }

      if (PathUtils.matchPosition(node.getXmlPath(), group.getXmlGroup()) >= 0) {

        boolean unassigned = true;

        for (Iterator j = group.getFields().iterator(); j.hasNext();) {

          final FormField field = (FormField) j.next();

          // A node gets a field name only when the match is exactly 2, while
          // FormModel.findFieldFor accepts 2 or more. The first matching field wins.
          if (PathUtils.matchPosition(node.getXmlPath(), field.getXmlPath()) == 2) {
            map.put(field.getFieldName(), node.getFormObject());
            unassigned = false;
            break;
          }
        }

        if (unassigned) {
          // The counter is shared by all groups of one collect call, so keys "~1", "~2" and so on
          // stay unique. The "~" must match the prefix FieldMap.isIndexKey checks.
          ++counter;
          map.put("~" + counter, node.getFormObject());
        }
      }
    }
  }

  /**
   * A {@link #groups} változóban lévő elemek listáját adja vissza.
   *
   * @return A {@link FieldMap} objektumok listája.
   */
  private List getGroups() {
    return groups;
  }
}
