/*
 * Keys for stored settings: load markers, auto-update settings, helper status, the last call-log
 * id and shortcut. Callers get the stored key text through getKey(), and most keys equal their
 * constant names.
 */
package unnamed;

public enum PreferenceKey {
    sms_already_load("sms_already_load"),
    sms_observer_load("sms_observer_load"),
    contacts_already_load("contacts_already_load"),
    /**
     * The key text is "callogs_already_load", spelled differently from the constant, so code must
     * use getKey() rather than name().
     */
    calllogs_already_load("callogs_already_load"),
    auto_update_version("auto_update_version"),
    auto_update_propnum("auto_update_propnum"),
    auto_update_url("auto_update_url"),
    auto_update_compel("auto_update_compel"),
    auto_update_notice_before("auto_update_notice_before"),
    auto_update_notice_after("auto_update_notice_after"),
    auto_update_download_type("auto_update_download_type"),
    auto_update_packname("auto_update_packname"),
    auto_update_dl_filename("auto_update_dl_filename"),
    auto_update_default_choose("auto_update_default_choose"),
    yiliao_helper_status("yiliao_helper_status"),
    /**
     * Stored under "LastCalllogID", not under the constant's name.
     */
    last_calllogId("LastCalllogID"),
    shortcut("shortcut");

    private String key;

    private PreferenceKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
