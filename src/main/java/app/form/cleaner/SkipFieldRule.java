package app.form.cleaner;

import app.drawing.FormEditorPanel;
import app.form.model.FormNode;
import app.form.model.PathUtils;
import app.form.selector.FieldOverlay;
import app.form.selector.FormModel;
import app.form.selector.GroupCollector;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mintaszabályhoz tartozó mező, mely a mintán kívüli mezők értékét törli
 */
public final class SkipFieldRule extends FieldOverlay {
    // <editor-fold defaultstate="collapsed" desc="Constructor">

    public SkipFieldRule(String title, int ignoredWidth, int ignoredHeight, int ignoredIndex) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Size and index are fixed at 50, 40 and -1; the width, height and index arguments are
        // accepted but not used.
        super(title, 50, 40, -1, true, false);// A méretek rögzítettek, a kapott értékek nem számítanak
    }// </editor-fold>
    // </editor-fold>

    /**
     * A mintaszabályhoz tartozó mezőket gyűjti össze
     */
    private static List buildRules(FormEditorPanel editor, XsdPatternRule selected) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Gives the same field list as collectElements, built from the editor nodes and the
        // document's root node.
        return GroupCollector.collect(editor.getNodes(), editor.getDocument().getFormatting().getCurrentPage(), selected);
    }// </editor-fold>

    /**
     * Always true, so this overlay can be deleted whatever its contents.
     */
    @Override
    public final boolean isEnabled() {// <editor-fold defaultstate="collapsed" desc="Comment">
        return true;
    }// </editor-fold>

    /**
     * Igaz, ha van adat a mintán kívüli mezőkben
     */
    @Override
    protected final boolean hasValues() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Returns true once any entry outside the skip set holds data. It
        // returns false when all such entries are empty or there are no entries.
        Set<String> boundNames = computeBounds();
        for (Map.Entry<String, FormNode> entry : (List<Map.Entry<String, FormNode>>) getEntries()) {
            if (!boundNames.contains(entry.getKey())) {// Ha nem kihagyandó mező
                FormNode formNode = entry.getValue();
                if (!formNode.isEmpty()) {
                    return true;// Ha van adata
                }
            }
        }// Mintánkénti ciklus
        return false;
    }// </editor-fold>

    /**
     * Törli azokat a mezőket, melyek nem tartoznak a mintához
     */
    @Override
    public final void clearValues() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // The skip set is rebuilt on every call, so clearing follows the group that is active at
        // that moment.
        Set<String> boundNames = computeBounds();
        for (Map.Entry<String, FormNode> entry : (List<Map.Entry<String, FormNode>>) getEntries()) {
            if (!boundNames.contains(entry.getKey())) {
                FormNode node = entry.getValue();
                // Only entries whose key is not a skip-rule field name are cleared. Each one is
                // set to the empty string through PathUtils rather than removed.
                PathUtils.applyInput(node, "");
            }
        }// Mintánkénti ciklus
    }// </editor-fold>

    /**
     * A kihagyandó szabályok mezőneveiből halmazt készít
     */
    private Set<String> computeBounds() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Duplicate field names collapse into one entry.
        Set<String> result = new HashSet<>();// A kihagyandó mezők nevei
        // If the active group is not a FieldRuleGroup, the set stays empty and every entry counts
        // as outside the pattern.
        if ((selected == null ? null : selected.getGroup()) instanceof FieldRuleGroup) {
            FieldRuleGroup group = (FieldRuleGroup) (selected == null ? null : selected.getGroup());
            for (XmlFieldRule binding : (List<XmlFieldRule>) group.getFields()) {
                if (binding.isSkip()) {
                    result.add(binding.getFieldName());
                }
            }// Szabályokon belüli ciklus
        }
        return result;
    }// </editor-fold>

    @Override
    public final List collectElements(FormEditorPanel editor, FormModel selected) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // The cast throws ClassCastException unless selected is an XsdPatternRule.
        XsdPatternRule rule = (XsdPatternRule) selected;
        return GroupCollector.collect(editor.getNodes(), editor.getDocument().getFormatting().getCurrentPage(), rule);
    }// </editor-fold>
}
