/*
 * ArrayList that starts with one Favorite named after the tree's favorites node.
 */
package app.database;

import app.config.Favorite;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class TreeNodeList extends ArrayList {
	private FavoritesTree tree;

	TreeNodeList(FavoritesTree tree) {
		super();
		this.tree = tree;
		this.add(new Favorite(tree.favoritesNode.toString()));
	}
}
