/*
 * Sends a list of name and phone pairs to be inserted into the address book, one user element per
 * pair; the reply is ignored.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 【ECP_PABMOBIEAUTOINSERT】 插入未录入联系人到通讯录
 * <p/>
 * <b>request:</b><br>
 * <user name phone/> 列表
 * <p/>
 * <b>response:</b><br>
 */
public final class PabMobileAutoInsertCommand extends EcpCommand {
    public static final int SERIAL_NUM = 34;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * These are parallel lists: entry i of names belongs with entry i of phoneNumbers, and names
     * must hold at least as many entries as phoneNumbers.
     */
    private ArrayList phoneNumbers;
    private ArrayList names;

    public PabMobileAutoInsertCommand() {

    }

    public PabMobileAutoInsertCommand(ArrayList phoneNumbers, ArrayList names) {
        this.phoneNumbers = phoneNumbers;
        this.names = names;
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);
        cmdName = EcpCommand2.ECP_CMD_PABMOBIEAUTOINSERT.getCommand();
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBIEAUTOINSERT.getCode();

        // The loop length comes from phoneNumbers alone, so any extra names are not sent.
        final int size = phoneNumbers.size();

        // <user name="..." phone="..." />
        for (int i = 0; i < size; i++) {
            final String name = (String) names.get(i);
            String number;
            String phoneNumber = (String) phoneNumbers.get(i);
            // 去掉国家码 +86
            if (phoneNumber.startsWith("+86")) {
                number = phoneNumber.substring(3);
            } else {
                number = phoneNumber;
            }
            // A null name is written as an empty name. A null phone number throws at startsWith.
            buffer.append("<user name=\"").append(name != null ? XmlUtil.escapeXml(name) : "")
                    .append("\" phone=\"").append(XmlUtil.escapeXml(number))
                    .append("\"/>");
        }

        return packRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
