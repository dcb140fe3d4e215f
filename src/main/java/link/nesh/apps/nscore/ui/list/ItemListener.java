/*
 * Callbacks, by index, for an item dismissed, moving, or moved.
 */
package link.nesh.apps.nscore.ui.list;

public interface ItemListener {
	void onItemDismiss(int index);
	boolean onItemMove(int fromIndex, int toIndex);
	void onItemMoved(int fromIndex, int toIndex);
}
