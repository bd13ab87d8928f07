/*
 * Exception for HTTP transport failures that keeps the status code (0 when none is given) and the
 * raw message apart from the formatted exception message.
 */
package unnamed;

public final class HttpTransportException extends Exception {
	private int statusCode;
	private String message;

	public HttpTransportException(Integer statuscode, String message) {
		super(buildMessage(statuscode, message));
		this.statusCode = statuscode != null ? statuscode : 0;
		this.message = message;
	}

	/**
	 * Status 404 with message "timeout" gives "Http Transport error[404] : timeout"; a null in
	 * either drops that part.
	 */
	private static String buildMessage(Integer statusCode, String message) {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("Http Transport error");
		if (statusCode != null) {
			localStringBuilder.append("[").append(statusCode).append("]");
		}
		localStringBuilder.append(" : ");
		if (message != null) {
			localStringBuilder.append(message);
		}
		return localStringBuilder.toString();
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	public final String getErrorMessage() {
		return this.message;
	}
}
