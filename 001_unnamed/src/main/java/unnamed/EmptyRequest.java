/*
 * Builds a command with an empty body and serial number 0. Building clears the shared buffer and
 * hands its empty contents to the base wrapRequest. Parsing sets success when the result value is
 * ok, and otherwise keeps the code element's text as errorCode.
 */
package unnamed;

/**
 * 空包请求<br>
 */
public final class EmptyRequest extends EcpCommand {

    public EmptyRequest() {
    }

    @Override
    public final int getSerialNum() {

        return 0;
    }

    @Override
    public final void parseResponse(final String xml) {

        if (XmlUtil.getValue(xml, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.wrapRequest(buffer.toString());

        return buffer.toString();
    }

    private String buildBody() {

        return wrapRequest(buffer.toString());
    }
}
