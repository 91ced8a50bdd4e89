/*
 * Pairs three digest choices with string values; the md5 value is its own name rather than a
 * digit.
 */
package unnamed;

/**
 * 摘要算法类型枚举。<br/>
 */
public enum DigestType {

	none("0"), customize("1"), md5("md5");

	private String digestValue;

	DigestType(String digestValue) {
		this.digestValue = digestValue;
	}

	public final String getDigestValue() {
		return this.digestValue;
	}
}
