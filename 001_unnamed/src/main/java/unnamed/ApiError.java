/*
 * Unchecked exception that carries a numeric error code and an optional raw response string
 * alongside its message. Only the three-argument constructor is public, and toString prints the
 * code, the message and the response on three lines.
 */
package unnamed;

public final class ApiError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String orgResponse_ = null;
	private int errorCode_ = 0;

	private ApiError(String errorMessage) {
		super(errorMessage);
	}

	private ApiError(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode_ = errorCode;
	}

	public ApiError(int errorCode, String errorMessage, String orgResponse) {
		super(errorMessage);
		this.errorCode_ = errorCode;
		this.orgResponse_ = orgResponse;
	}

	private String getOrgResponse() {
		return orgResponse_;
	}

	private int getErrorCode() {
		return errorCode_;
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode_ + "\n" + 
				"errorMessage:" + getMessage() + "\n" +
				"orgResponse:" + orgResponse_;
	}
}
