/*
 * A single-method callback that an interceptor calls to run the wrapped action and get its result
 * string.
 */
package net.wm.struts.actions;

/**
 * Action调用者，由拦截器执行
 */
public interface ActionInvoker {
	public String invoke();
}
