/*
 * Prints the HTML of an Options object stored under name in scope, and nothing when it is absent.
 * An object of any other type fails the cast and is rethrown as a JspException.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import net.wm.struts.common.Options;

public class TagOptions extends BaseTagSupport
{
	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();
		try
		{
			Object tempObj = lookup(pageContext,name,scope);
			if (tempObj != null)
			{
				out.print(((Options)tempObj).getHtml());
			}else{
			  out.print("");
			}
		}
		catch (Exception ex)
		{
		  log.error(ex);
			ex.printStackTrace();
			throw new JspException(ex.toString());
		}
		return SKIP_BODY;
	}

	public int doEndTag()
	{
		return EVAL_PAGE;
	}
}
