package unnamed;

/**
 * 通话详单权值计算需要用到的类
 * 
 *
 */
final class PhoneWeight {

    /**
     * 权值
     */
    public long weight;

    /**
     * 最早的一条通话记录
     */
    public final long firstDate;

    final CallLogWeightTask owner;

    /**
     * Constructor of this class
     * 
     * @param outer
     * @param _weight
     * @param _firstDate
     */
    public PhoneWeight(final CallLogWeightTask outer,final long _weight, final long _firstDate) {
        owner = outer;
        // weight stays mutable so later profiles for the same number can add to it; firstDate is
        // fixed at creation.
        weight = _weight;
        firstDate = _firstDate;
    }
}
