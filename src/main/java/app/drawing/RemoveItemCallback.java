/*
 * When an item is removed from the suggestion list, clears the suggestion scroll pane if the list
 * is now empty and resizes the list otherwise. It then removes the key from the session's
 * monitored-view collection for the selected object.
 */
package app.drawing;

import enter.AppStart;

import jComponents.ItemRemovedListener;

import app.form.ref.SchemaNode;

import java.util.Collection;

/**
 * Elem eltávolitásakor frissiti a felajánlási listát, és az elemet a kijelölési gyűjteményből is eltávolitja.
 * 
 */
final class RemoveItemCallback implements ItemRemovedListener {
	private FormEditorPanel owner;
	
	RemoveItemCallback(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void itemRemoved(Object key) {
		if (owner.suggestionList.getListModel().getSize() == 0) {
			FormEditorPanel.clearScrollPane(owner.suggestionScroll);
		}
		else {
			owner.sizeSuggestionList();
		}

		// The lookup key is the local name of the selected object's last annotation, or null when
		// the object has none.
		Collection tag = (Collection) AppStart.getSession().getSession().getMonitoredViews().get((owner.selectedObject.getAnnotations() == null || owner.selectedObject.getAnnotations().isEmpty() ? null : ((SchemaNode) owner.selectedObject.getAnnotations().get(owner.selectedObject.getAnnotations().size() - 1)).getLocalName()));
		
		if (tag != null) {
			tag.remove(key);
		}
	}
}
