/*
 * Holds one more-apps grid entry as three immutable strings; AdHelper.loadAppList creates one per
 * app in the feed, and the grid reads them back through the getters.
 */
package viewhelper;

/**
 * One app of the more-apps grid: its title, its store package and the URL of its icon.
 */
public class GridItem {
    private final String title;
    private final String packageName;
    private final String iconUrl;

    public GridItem(String title, String packageName, String iconUrl) {
        this.title = title;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
