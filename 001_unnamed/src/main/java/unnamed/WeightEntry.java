package unnamed;

/**
 * 这是保存短信WAP PUSH权值时暂存的类
 * 
 * 
 */
public final class WeightEntry {

    /**
     * 权值
     */
    public long weight;

    /**
     * 记录数量
     */
    public int count;

    /**
     * 记录类别
     */
    public int type;

    /**
     * Constructor of this class
     * 
     * @param w
     * @param t
     * @param c
     *            未使用，数量总是从0开始
     */
    public WeightEntry(final long w, final int t, final int c) {
        // w is stored as weight as given; SmsWeightTask passes a record date here.
        weight = w;
        type = t;
        // count always starts at 0 whatever c is, so it counts only records added after the first.
        count = 0;
    }

    /**
     * get weight
     * @return
     */
    private long getWeight() {
        return weight;
    }

    /**
     * set weight
     * @param _weight
     */
    private void setWeight(final long _weight) {
        weight = _weight;
    }

    /**
     * get count
     * @return
     */
    private int getCount() {
        return count;
    }

    /**
     * set count
     * @param _count
     */
    private void setCount(final int _count) {
        count = _count;
    }

    /**
     * get type
     * @return
     */
    private int getType() {
        return type;
    }

    /**
     * set type
     * @param _type
     */
    private void setType(final int _type) {
        type = _type;
    }
}
