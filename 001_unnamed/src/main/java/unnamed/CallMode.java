/*
 * Pairs the synchronous and asynchronous call modes with fixed string codes read through
 * getModeCode().
 */
package unnamed;

/**
 * 请求响应模式。<br/>
 */
public enum CallMode {

	synchronous("0"), asynchronous("1");

	private String modeCode;

	CallMode(String modeCode) {
		this.modeCode = modeCode;
	}

	public final String getModeCode() {
		return modeCode;
	}
}
