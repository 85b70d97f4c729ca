/*
 * Pairs a channel name with whether its tick is set. Only the tick has a setter.
 */
package norvorio.reliance.digitaltv;

/**
 * A channel of the favourites list with its tick.
 */
public class States {
	String name;
	boolean selected;

	public States(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
