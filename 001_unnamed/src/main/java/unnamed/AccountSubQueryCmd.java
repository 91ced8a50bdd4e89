/*
 * Builds an account sub-query request whose body is an empty info element, and parses the reply
 * into the inherited success flag or, on failure, an error code.
 */
package unnamed;

public final class AccountSubQueryCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 59;

	@Override
	public final void parse(String message)
	{
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
			success = true;
		else
			errorCode = XmlUtil.getElement(message, "code");
	}

	@Override
	public final String build()
	{
		// The inherited buffer is cleared first so text from an earlier build on this object is
		// not carried into the new request.
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ACCOUNTSUBQUERY.getCode();
		super.command = EcpCommand2.ECP_CMD_ACCOUNTSUBQUERY.getCommand();
		buffer.append("<info>");
		buffer.append("</info>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
