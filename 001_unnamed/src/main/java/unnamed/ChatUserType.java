/*
 * Chat peer kinds, each carrying a string value identical to its constant name, so getValue() and
 * name() return the same text for every constant.
 */
package unnamed;

public enum ChatUserType {
    tempgroup("tempgroup"),
    group("group"),
    ecpuser("ecpuser"),
    publicuser("publicuser"),
    notecpuser("notecpuser"),
    unknownuser("unknownuser"),
    greeting("greeting"),
    batchmsg("batchmsg"),
    helper("helper"),
    system("system");

    private String value;

    private ChatUserType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
