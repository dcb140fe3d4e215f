/*
 * Callbacks for an item becoming selected and for clearing that state.
 */
package link.nesh.apps.nscore.ui.list;

public interface StateListener {
	void onItemSelected();
	void onItemClear();
}
