/*
 * Holds an item's id and label with a selected flag. The flag starts true and can be changed only
 * from this package, as MultiSpinner does.
 */
package link.nesh.apps.channel.multispinner;

public class SpinnerItem {

    private final String id;
    private final String label;
    private boolean selected = true;

    public SpinnerItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
