package unnamed;

import android.os.Bundle;

/**
 * 接收聊天离线群组消息结果
 */
public final class OfflineMessageResult extends BaseResult {

    public static final int SERIAL_NUM = 65545;
    final OfflineMessageTask owner;
    /**
     * ok					是否插入消息
     * message_id			消息表ID
     * groupId	  			群ID
     * gname				群名称
     * account	   	   		发送方
     * nickName	    		昵称
     * content				内容
     * message_receive_id	消息Key
     */
    public Bundle bundle;

    public OfflineMessageResult(OfflineMessageTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

}
