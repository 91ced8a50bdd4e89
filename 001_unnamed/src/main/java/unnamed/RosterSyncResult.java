/*
 * Carries roster sync progress for RosterSyncTask. The keys are listed in the bundle doc below,
 * with serial 65537. dispose drops the bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * 拉取全部好友表数据
 * 
 */
public final class RosterSyncResult extends BaseResult {

    public static final int SERIAL_NUM = 65537;
    final RosterSyncTask owner;
    /**
     * account		用户账号
     * finish		是否拉取完毕
     * ok			处理结果
     * showRoster	是否显示通信录
     */
    public Bundle bundle;

    public RosterSyncResult(RosterSyncTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void dispose() {
        bundle = null;
        super.dispose();
    }
}
