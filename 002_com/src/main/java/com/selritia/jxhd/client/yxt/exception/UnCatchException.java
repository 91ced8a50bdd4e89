/*
 * A checked exception, so callers must catch or declare it; each constructor only passes its
 * message and cause on to Exception.
 */
package com.selritia.jxhd.client.yxt.exception;

/**
 * 需要上一层自己捕获，捕获之后给出自定义的提示内容
 */
public class UnCatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnCatchException() {
		super();
	}

	public UnCatchException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Per Throwable, the message becomes the cause's toString(), or null when the cause is null.
	 */
	public UnCatchException(Throwable throwable) {
		super(throwable);
	}

	public UnCatchException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
