/*
 * Holds the settings for a phrase entry: constants for types and categories, key names for each
 * field, and public fields for one entry.
 */
package unnamed;

public final class PhraseConfig {

    public static final String TYPE_FACE = "face";
    public static final String TYPE_ANI = "ani";
    public static final String TYPE_CARTOON = "cartoon";
    public static final String TYPE_NONE = "";

    public static final String CATEGORY_EMOTION = "心情";
    public static final String CATEGORY_IDLE = "休闲";
    public static final String CATEGORY_FUNNY = "搞怪";
    public static final String CATEGORY_INDIFFERENT = "管不着";


    /**
     * Each key name pairs with a field below; for example, KEY_ORDER_NUMBER goes with orderNumber
     * and KEY_IS_HOT with hot.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_PHRASE = "phrase";
    public static final String KEY_URL = "url";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_IS_HOT = "is_hot";
    public static final String KEY_IS_COMMON = "is_common";
    public static final String KEY_ORDER_NUMBER = "order_number";

    public String phrase;
    public String url;
    public String category;
    public String type;
    public int orderNumber;
    public String name;
    public boolean hot;
    public boolean common;

    public int index;

    public int count;

}
