/*
 * Holds a message text and a numeric code, both public and mutable.
 */
package unnamed;

/**
 * 定义错误信息结构
 * 
 */
public final class ErrorInfo {
	public String message;
	public int code;

	public ErrorInfo() {
	}
}
