/*
 * Plain holder for update check results; hasUpdate defaults to false and info to a placeholder
 * message.
 */
package unnamed;

public final class UpdateInfo2 {
    public boolean hasUpdate = false;

    public String version;
    public String url;
    public String info = "暂无更新信息";
}
