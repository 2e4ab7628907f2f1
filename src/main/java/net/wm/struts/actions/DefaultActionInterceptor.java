/*
 * Pass-through interceptor that calls the invoker directly and returns its result.
 */
package net.wm.struts.actions;

/**
 * 默认 拦截器
 */
public class DefaultActionInterceptor implements ActionInterceptor {
	public String intercept(ActionInvoker invoker) {
		return invoker.invoke();
	}
}
