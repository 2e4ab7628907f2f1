/*
 * Checks that DefaultActionInterceptor.intercept returns whatever string the ActionInvoker
 * returns.
 */
package net.wm.struts.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultActionInterceptorTest {

	@Test
	public void returnsWhatTheInvokerReturns() {
		assertEquals("success", new DefaultActionInterceptor().intercept(new ActionInvoker() {
			public String invoke() {
				return "success";
			}
		}));
	}
}
