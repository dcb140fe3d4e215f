package link.nesh.apps.nscore.ui.list;

public interface StateListener {
	void onShown();
	void onHidden();
}
