/*
 * Inside a TagIterate, writes either the loop index or, when length is set, a position that cycles
 * through 1..length. With formats, that position picks one of the comma-separated values, written
 * plainly or as type="value". All output happens in doEndTag.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import net.wm.common.util.Tools;

public class TagIterationWrite extends TagSupport
{
	private String type = null;

	private Object[] formats = null;

	private int length = 0;

	public TagIterationWrite()
	{
		length = 0;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setFormats(String format)
	{
		this.formats = Tools.strToArr(format, ",", 0);
	}

	public int doStartTag()
	{
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException
	{
		try
		{
			int index = 0;
			// With no TagIterate ancestor, tagIta is null and the getIndex call fails, surfacing
			// as a JspTagException.
			TagIterate tagIta = (TagIterate) TagSupport.findAncestorWithClass(this, TagIterate.class);
			if (length > 0)
			{
				// The modulo maps the index onto 1..length, with 0 becoming length: length 3 and
				// indexes 1, 2, 3, 4 give 1, 2, 3, 1. That position minus one selects the format,
				// so formats needs at least length entries.
				index = tagIta.getIndex() % length;
				index = (index == 0 ? length : index);
				if (formats != null && formats.length > 0)
				{
					if (type != null)
					{
						super.pageContext.getOut().write(
								type + "=\"" + formats[index - 1] + "\"");
					}
					else
					{
						super.pageContext.getOut()
								.write((String) formats[index - 1]);
					}
				}
				else
				{
					super.pageContext.getOut().write("" + index);
				}

			}
			else
			{
				// Without a length, the index from the ancestor is written unchanged.
				super.pageContext.getOut().write("" + tagIta.getIndex());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new JspTagException(ex.toString());
		}
		return EVAL_PAGE;
	}

	public void setLength(String length)
	{
		this.length = Integer.parseInt(length);
	}
}
