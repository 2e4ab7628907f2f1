/*
 * Prints its body only when UserInfo says the session's user is not allowed the path given by
 * property. That path is resolved against the request URI, and the context path is stripped before
 * the check.
 */
package net.wm.struts.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.wm.common.UserInfo;

public class TagNotSecurity extends BodyTagSupport
{
	private String property = null;

	public void setProperty(String value)
	{
		this.property = value;
	}

	public String getProperty()
	{
		return property;
	}

	public int doAfterBody() throws JspTagException
	{
		BodyContent body = getBodyContent();
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		try
		{
			JspWriter out = body.getEnclosingWriter();

			String contextPath = (request.getContextPath() == null) ? ""
					: request.getContextPath();

			String path = null;

			// Paths starting with "/ty_mks" in any case are used as given. Others are resolved
			// against the directory of the lowercased URI: URI "/app/a/list.jsp" and property
			// "edit.do" give "/app/a/edit.do".
			if (property.toLowerCase().startsWith("/ty_mks"))
			{
				// 使用绝对地址
				path = property;
			}
			else
			{
				path = request.getRequestURI().toLowerCase();

				int slashIndex = path.lastIndexOf("/");
				path = path.substring(0, slashIndex + 1) + property;
			}

			// The prefix match uses the lowercased context path, so with context "/App" the path
			// "/app/a/edit.do" becomes "/a/edit.do".
			if (contextPath != null && path.startsWith(contextPath.toLowerCase())) // 如果以上下文路径开始
				path = path.substring(contextPath.length());
			if (!UserInfo.getUserInfo(pageContext.getSession()).isAllow(path))
				// 无此权限时输出标签体
				out.print(body.getString());
			return SKIP_BODY;
		}
		catch (Exception ioe)
		{
			throw new JspTagException(ioe.toString());
		}
	}
}
