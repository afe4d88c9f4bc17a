package es.valrarex.posplus.model;

/**
 * Entry of a drawer or option list: an icon, the icon shown while selected, and a title.
 */
public class DrawerItem {

	private int icon;
	private int selectedIcon;
	private String title;

	public DrawerItem(int icon, int selectedIcon, String title) {
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.title = title;
	}

	public int getIcon() { return icon; }

	public int getSelectedIcon() { return selectedIcon; }

	public String getTitle() { return title; }

}
