package unnamed;

/**
 * 更新头像
 */
public final class PutUserPhotoRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 40;

    /** Photo data */
    private String photoData = null;

    /**
     * Target account
     */
    private String userId = null;

    /**
     * Photo file name
     */
    private String fileName = null;

    /**
     * Constructor.
     * <p/>
     * Parameter
     * @param account  Account number
     * @param fileName  Photo file name
     * @param thumb1   Thumb data
     */
    public PutUserPhotoRequest(String account, String fileName, byte[] thumb1) {
        this.userId = account;
        this.fileName = fileName;
        this.photoData = Base64Decoder.encode(thumb1);
    }

    /**
     * Constructor.
     * <p/>
     * Parameter
     * @param userId  Account number
     * @param strMediaName  Photo file name
     * @param strThumb1   Thumb data
     */
    private PutUserPhotoRequest(String userId, String strMediaName, String strThumb1) {
        this.fileName = strMediaName;
        this.photoData = strThumb1;

    }

    /**
     * Constructor.
     */
    public PutUserPhotoRequest() {

    }


    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        String field = XmlUtil.getValue(response, "result");
        if (field.equals("ok")) {
            this.success = true;
        }
    }


    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_PUTUSERPHOTO.getCode();
        this.command = EcpCommand2.ECP_CMD_PUTUSERPHOTO.getCommand();
        xmlBuffer.append("<data"
                + " " + "userid" + "=\"" + userId + "\"" + " " + "filename" + "=\""
                + fileName + "\"" + ">");
        xmlBuffer.append(photoData);
        xmlBuffer.append("</data>");
        AppLog.logTagTwo(xmlBuffer.toString());
        return wrapRequest(xmlBuffer.toString());
    }

}
