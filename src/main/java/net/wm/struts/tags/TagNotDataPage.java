package net.wm.struts.tags;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.jsp.JspException;

public class TagNotDataPage extends BaseTagSupport
{
	private String noDataFoundPage = "";

	public void setNoDataFoundPage(String noDataFoundPage)
	{
		this.noDataFoundPage = noDataFoundPage;
	}

	/**
	 * At the end of the tag, looks up the named object and measures whether it holds data. When
	 * the object is null or empty, the request is forwarded to noDataFoundPage, the attribute is
	 * removed and the rest of the page is skipped. Arrays, collections, maps, iterators and
	 * enumerations are accepted, and any other type raises a JspException.
	 */
	public int doEndTag() throws JspException
	{
		try
		{
			int len = 0;
			Object obj = lookup(pageContext, name, scope);
			if (obj != null)
			{
				if (obj.getClass().isArray())
				{
					// Arrays
					try
					{
						// The cast succeeds only for object arrays. Primitive arrays throw
						// ClassCastException and are counted in the catch by copying each element
						// into a list.
						len = Arrays.asList((Object[]) obj).size();
					}
					catch (ClassCastException e)
					{
						int length = Array.getLength(obj);
						ArrayList c = new ArrayList(length);
						for (int i = 0; i < length; i++)
						{
							c.add(Array.get(obj, i));
						}
						len = c.size();
					}
				}
				else if (obj instanceof Collection)
				{
					// Collection
					len = ((Collection) obj).size();
				}
				else if (obj instanceof Iterator)
				{
					// Iterator
					len = ((Iterator) obj).hasNext() ? 1 : 0;
				}
				else if (obj instanceof Map)
				{
					// Map
					len = ((Map) obj).size();
				}
				else if (obj instanceof Enumeration)
				{
					// Enumeration
					len = ((Enumeration) obj).hasMoreElements() ? 1 : 0;
				}
				else
				{
					// Unknown iteration object type
					JspException e = new JspException(new Exception("iterate.iterator"));
					throw e;
				}
				// Iterators and enumerations are only probed with a has-next check, so len is a
				// real count only for arrays, collections and maps. A value of zero means no data.
				if (len <= 0)
				{
					RequestDispatcher rdisp = pageContext.getRequest().getRequestDispatcher(noDataFoundPage);
					// forward runs before removeAttribute, so the target page still sees the
					// attribute; SKIP_PAGE then stops this page.
					rdisp.forward(pageContext.getRequest(), pageContext.getResponse());
					removeAttribute(name, scope);
					return SKIP_PAGE;
				}
				else
					return SKIP_BODY;
			}
			else
			{
				RequestDispatcher rdisp = pageContext.getRequest().getRequestDispatcher(noDataFoundPage);
				rdisp.forward(pageContext.getRequest(), pageContext.getResponse());
				removeAttribute(name, scope);
				return SKIP_PAGE;
			}
		}
		catch (Exception ex)
		{
			// Every failure is logged and rethrown with only its message, including the
			// unknown-type exception and forward errors.
			log.error(ex);
			throw new JspException(ex.getMessage());
		}
	}
}
