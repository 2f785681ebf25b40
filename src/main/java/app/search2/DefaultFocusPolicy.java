/*
 * Layout-based focus traversal for the case search window that makes the window's title field the
 * default focus target.
 */
package app.search2;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Default
 * 
 *
 */
final class DefaultFocusPolicy extends LayoutFocusTraversalPolicy {

	/**
	 * View reference
	 */
	private CaseSearchWindow owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	DefaultFocusPolicy(CaseSearchWindow owner) {
		this.owner = owner;
	}

	/**
	 * getDefaultComponent
	 */
	@Override
	public final Component getDefaultComponent(Container ct) {
		// The container argument is ignored, so the same title field is returned for every
		// container.
		return owner.titleField;
	}

}
