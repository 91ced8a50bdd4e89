/*
 * Loads drawables from a theme package whose name is stored in the "theme" settings, and falls
 * back to the app's own resources. getThemeResources resolves the Resources of that package.
 * applyThemeDrawable looks up a named resource there and sets it as a view's background or an
 * ImageView's image. saveThemeName and loadThemeName store and read the chosen name. Each method
 * reads the name fresh from SettingsPrefs on every call.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

public final class ThemeResourceUtil {

    private static final String THEME_TAG = "ChangeTheme";

    private static Resources getThemeResources(Context context) {
        Resources resources = null;

        String themeName = loadThemeName(context);
        try {
            // A package that is not installed raises NameNotFoundException, which is logged, and
            // the method then returns null.
            if (context.getPackageName().equals(themeName)) {
                String packageName = context.getPackageName();
                resources = context.getPackageManager().getResourcesForApplication(packageName);
            } else {
                resources = context.getPackageManager().getResourcesForApplication(themeName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resources;
    }

    private static void applyThemeDrawable(Context context, Resources themeResources, View view, String imgName,
            String type, String tag) {
        String themeName = loadThemeName(context);

        // Returns without any change when there are no theme resources or no view.
        if (themeResources == null || view == null) {
            return;
        }
        try {
            // getIdentifier returns 0 when the theme package has no such resource, which selects
            // the path that uses the app's own resources.
            int id = themeResources.getIdentifier(imgName, type, themeName);
            if (id != 0) {
                // Only the type "drawable" is applied. Tag "background" sets the view's
                // background, and tag "src" casts the view to ImageView, so that view must be an
                // ImageView. Any other type or tag does nothing, and tag must be non-null.
                if ("drawable".equals(type)) {
                    if (tag.equals("background")) {
                        view.setBackgroundDrawable(themeResources.getDrawable(id));
                    } else if (tag.equals("src")) {
                        ((ImageView) view).setImageDrawable(themeResources.getDrawable(id));
                    } else {
                        return;
                    }
                }
            } else {
                // 主题包中没有该资源时使用本应用的资源
                id = context.getResources().getIdentifier(imgName, type, context.getPackageName());
                if ("drawable".equals(type)) {
                    if (tag.equals("background")) {
                        view.setBackgroundDrawable(context.getResources().getDrawable(id));
                    } else if (tag.equals("src")) {
                        ((ImageView) view).setImageDrawable(context.getResources().getDrawable(id));
                    } else {
                        return;
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same "theme" preferences that loadThemeName reads.
     */
    private static void saveThemeName(Context context, String themeName) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context, "theme");
        prefs.setThemeName(themeName);
    }

    private static String loadThemeName(Context context) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context, "theme");
        return prefs.getThemeName();
    }

}
