package link.nesh.apps.nscore.ui.list;

public interface ItemListener {
	void onItemSelected(int index);
	boolean onItemLongClick(int index, int selectedIndex);
	void onItemMoved(int fromIndex, int toIndex);
}
