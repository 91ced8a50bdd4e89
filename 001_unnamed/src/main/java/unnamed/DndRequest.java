package unnamed;

/**
 * DND request whose content is supplied ready-made.
 */
public final class DndRequest extends EcpCommand {

    /** The request content. */
    private String content;

    /** Request message Sequence. */
    public static final int SERIAL_NUM = 144;

    /**
     * Constructor.
     */
    public DndRequest() {

    }

    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param requestMsgId   message ID in request.
     * @param requestContent content in request.
     */
    public DndRequest(String requestContent, String requestMsgId) {
        this.content = requestContent;
        this.requestId = requestMsgId;
    }

    /**
     * Implements abstract method.
     *
     * @see EcpCommand#getSerialNum()
     */
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Stores the given text as the request content.
     */
    @Override
    public final void handleResponse(String strRequest) {
        this.content = strRequest;

    }

    public final String getContent() {
        return this.content;
    }


    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        this.command = EcpCommand2.ECP_CMD_DND.getCommand();
        return this.content;
    }
}
