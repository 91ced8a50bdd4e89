/*
 * Public mutable holder for a number and its label, plus two type-name string constants.
 */
package unnamed;

public final class AccountEntry {

    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_ACCOUNT = "account";

    public String number;
    public String label;
}
