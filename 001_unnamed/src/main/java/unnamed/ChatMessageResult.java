package unnamed;

import android.os.Bundle;

/**
 * 接收聊天消息结果
 */
public final class ChatMessageResult extends BaseResult {

    public static final int SERIAL_NUM = 65544;
    final ChatMessageTask owner;
    /**
     * ok					是否插入消息
     * message_id   		消息表ID
     * account	      		发送方
     * nickName	   		昵称
     * content				内容
     * message_receive_id	消息Key
     */
    public Bundle bundle;

    public ChatMessageResult(ChatMessageTask owner, Bundle bundle) {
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
