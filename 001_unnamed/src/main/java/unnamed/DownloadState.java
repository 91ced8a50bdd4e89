/*
 * Download and install states carried as numeric strings from "-1" to "5".
 */
package unnamed;

public enum DownloadState {
    notdownload("-1"),
    downloading("0"),
    uninstall("1"),
    installed("2"),
    have_update("3"),
    paused("4"),
    used("5"),
    /**
     * used and not_new both carry "5", so that value alone cannot tell the two apart.
     */
    not_new("5");

    /**
     * A separate int scale for task activity, not tied to the enum's string values.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;

    private String value;

    private DownloadState(String value) {
        this.value = value;
    }

    private String getValue() {
        return this.value;
    }
}
