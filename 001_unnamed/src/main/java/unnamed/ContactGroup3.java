/*
 * Contact group kinds; each constant's label is its name in lowercase, so WEIBOFRIEND gives
 * "weibofriend", and getLabel() is the only way to read it.
 */
package unnamed;

public enum ContactGroup3 {
    CLOUD("cloud"),
    COMPANY("company"),
    ADDRESS("address"),
    ECPUSER("ecpuser"),
    FRIEND("friend"),
    CLUSTER("cluster"),
    HANDPHONE("handphone"),
    SHARE("share"),
    RECENT("recent"),
    GREETING("greeting"),
    WEIBOFRIEND("weibofriend"),
    INDEXTITLE("indextitle"),
    PLUGIN("plugin"),
    CIRCLE("circle"),
    STRANGER("stranger");

    private String label;

    private ContactGroup3(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
