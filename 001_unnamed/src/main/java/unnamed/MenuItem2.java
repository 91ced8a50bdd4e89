/*
 * Menu entry data with kind, title, url, icon and priority, and no behaviour.
 */
package unnamed;

/** 菜单项 */
public final class MenuItem2 {
	public int kind;

	public String title;

	public String url;

	public String icon;

	public int priority;
}
