/*
 * Hook wrapped around an action call, receiving the invoker and returning its result string.
 */
package net.wm.struts.actions;

/**
 * Action拦截器
 */
public interface ActionInterceptor {
	public String intercept(ActionInvoker invoker);
}
