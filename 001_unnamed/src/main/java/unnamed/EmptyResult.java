/*
 * Body-less packet with serial 0: setBody ignores data, getBody returns null, and getInstance
 * returns one shared instance.
 */
package unnamed;

/**
 * 空的结果。<br>
 *
 */
public final class EmptyResult extends BasePacket {

	/**
	 * 唯一标识结构的序列号
	 */
	public final static int SERIAL = 0;
	
	public EmptyResult(){
		super(SERIAL);
	}
	
	@Override
	public final void setBody(byte[] data) {
	}

	@Override
	public final byte[] getBody() {
		return null;
	}
	
	private static EmptyResult INSTANCE = new EmptyResult();
	
	public static EmptyResult getInstance(){
		return INSTANCE;
	}

}
