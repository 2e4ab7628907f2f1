/*
 * Writes the value that the ParameterMap stored under name holds for property, HTML-escaped and
 * followed by a line break. A missing map or a missing value writes only the line break.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import net.wm.common.map.ParameterMap;

public class TagParameter extends BaseTagSupport
{
	private String property;

	public void setProperty(String value)
	{
		this.property = value;
	}

	public String getProperty()
	{
		return this.property;
	}

	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();
		try
		{
			Object obj = lookup(pageContext,this.name,this.scope);
			if(obj!=null)
			{
				// An object that is not a ParameterMap fails this cast; the exception is logged
				// and rethrown as a JspTagException.
				String value = ((ParameterMap)obj).getString(property);
				if(value==null)
				{
					out.println("");
				}
				else
				{
					out.println(htmlEscape(value));
				}
			}
			else
			{
				out.println("");
			}
		}
		catch(Exception ioe)
		{
		  log.error(ioe);
			throw new JspTagException(ioe.toString());
		}
		return SKIP_BODY;
	}

	public int doEndTag()
	{
		return EVAL_PAGE;
	}

	/**
	 * Escapes the five HTML-special characters, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 * Callers pass only non-null strings.
	 */
	private static String htmlEscape(String str)
	{
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
