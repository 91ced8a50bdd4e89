/*
 * Keys for stored sync values, each returned as text by getValue().
 */
package unnamed;

public enum SyncKey {
    /**
     * The first six constants have values equal to their names.
     */
    IMSI("IMSI"),
    ISCHANGELOGIN("ISCHANGELOGIN"),
    CHECKUPDATE("CHECKUPDATE"),
    LOCALCONTACTCHANGE("LOCALCONTACTCHANGE"),
    LOCALSMS_LOADID("LOCALSMS_LOADID"),
    GETLOGO("GETLOGO"),
    /**
     * Constants ending in _etag map to uppercase text without the suffix; for example,
     * addresslist_etag gives "ADDRESSLIST".
     */
    addresslist_etag("ADDRESSLIST"),
    dlrosterinfo_simple_etag("DLROSTERINFO_SIMPLE"),
    dlrosterinfo_etag("DLROSTERINFO"),
    rostergroup_etag("ROSTERGROUP"),
    mixrostergroup_etag("MIXROSTERGROUP"),
    mixrostergroup_local_etag("MIXROSTERGROUP_LOCAL"),
    clustergroup_etag("CLUSTERGROUP"),
    pabsync_etag("PABSYNC"),
    ebasync_etag("EBASYNC"),
    sharesync_etag("SHARESYNC"),
    hasnewmessage_etag("HASNEWMESSAGE"),
    fetch_im_pub_etag("FETCH_IM_PUB");

    private String value;

    private SyncKey(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
