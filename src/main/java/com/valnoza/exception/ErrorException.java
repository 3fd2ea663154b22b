/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.valnoza.exception;

/**
 * 错误异常：携带给用户看的错误信息
 */
public class ErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorException(String message) {
		super(message);
	}
}
