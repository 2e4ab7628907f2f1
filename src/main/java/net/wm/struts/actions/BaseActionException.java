/*
 * Unchecked exception for action failures, offering the four standard RuntimeException
 * constructors.
 */
package net.wm.struts.actions;

/**
 * Action异常
 */
@SuppressWarnings("serial")
public class BaseActionException extends RuntimeException {

	public BaseActionException() {
		super();
	}

	public BaseActionException(String message) {
		super(message);
	}

	public BaseActionException(Throwable cause) {
		super(cause);
	}

	public BaseActionException(String message, Throwable cause) {
		super(message, cause);
	}

}
