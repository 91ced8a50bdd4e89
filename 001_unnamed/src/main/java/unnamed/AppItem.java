/*
 * Mutable holder for one app's display data; selected and checked start false, other fields keep
 * their defaults.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 这个类，主要是在我的应用时候，各应用的信息
 */
public final class AppItem {
	public String title;
	public String packageName;
	public String versionName;
	public String path;
	public boolean selected=false;
	public boolean checked=false;
	public boolean system;
	public Drawable icon;
}
