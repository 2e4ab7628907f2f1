/*
 * Prints the toString of the object stored under name in scope, with "messages" as the default
 * name. It prints nothing when no object is found.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class TagMessages extends BaseTagSupport
{
	public TagMessages()
	{
		name = "messages";
	}

	public int doStartTag() throws JspException
	{
		try
		{
			Object tempObj = lookup(pageContext, name, scope);
			if (tempObj != null)
			{
				pageContext.getOut().println(tempObj);
			}
		}
		catch (Exception ioe)
		{
			JspTagException ex = new JspTagException(ioe.toString());
			throw ex;
		}
		return SKIP_BODY;
	}

	public int doEndTag()
	{
		return EVAL_PAGE;
	}
}
