/*
 * Prints one property of a bean found by name and scope. doStartTag reads colName from the bean
 * and hands the value to printDate, printNumber, printImage or printOther according to colType.
 * Each of these receives colFormat and noDataMessage, and the image printer also gets the size,
 * border and scale settings. The tag body is always skipped.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspTagException;

public class TagIterationSub extends BaseTagSupport
{
	private String colName = null;
	private String colType = null; // 字段类型
	private String colFormat = null; // 格式
	private int width = 0; // 图片宽度
	private int height = 0; // 图片高度
	private boolean scale; // 图片是否等比例缩放
	private int border = 0; // 图片边框

	/**
	 * Passed to every printer as its no-data text; setNoDataMessage replaces it.
	 */
	private String noDataMessage = "无权限";

	public TagIterationSub()
	{
		width = 0;
		height = 0;
		scale = false;
	}

	public void setNoDataMessage(String name)
	{
		this.noDataMessage = name;
	}

	public void setColName(String colName)
	{
		this.colName = colName;
	}

	public void setColType(String colType)
	{
		this.colType = colType;
	}

	public void setColFormat(String colFormat)
	{
		this.colFormat = colFormat;
	}

	/**
	 * Tag attributes arrive as strings, so non-numeric text makes Integer.parseInt throw
	 * NumberFormatException as soon as the attribute is set.
	 */
	public void setBorder(String border)
	{
		this.border = Integer.parseInt(border);
	}

	public void setWidth(String width)
	{
		this.width = Integer.parseInt(width);
	}

	public void setHeight(String height)
	{
		this.height = Integer.parseInt(height);
	}

	public void setScale(String scale)
	{
		// Only "true" or "yes", in any case, enable scaling, and a null attribute throws
		// NullPointerException.
		this.scale = scale.equalsIgnoreCase("true") || scale
				.equalsIgnoreCase("yes");
	}

	public int doStartTag() throws JspTagException
	{
		try
		{
			// Any failure, in the lookup or in printing, reaches the page as a JspTagException
			// that carries only the original message.
			printObject(getObject(lookup(pageContext, name, scope), colName));
			return SKIP_BODY;
		}
		catch (Exception ex)
		{
			throw new JspTagException(ex.getMessage());
		}
	}

	private void printObject(Object str) throws JspTagException
	{
		try
		{
			if (colType != null && colType.equals("date"))
			{
				printDate(str, colFormat, this.noDataMessage);
			}
			else if (colType != null && colType.equals("double"))
			{
				printNumber(str, colFormat, this.noDataMessage);
			}
			else if (colType != null && colType.equals("image"))
			{
				printImage(str, colFormat, this.scale, this.border, this.width,
						this.height, this.noDataMessage);
			}
			else
			{
				printOther(str, this.noDataMessage);
			}
		}
		catch (Exception ex)
		{
			// The stack trace is printed here before rewrapping, and doStartTag wraps the result
			// once more.
			ex.printStackTrace();
			throw new JspTagException(ex.getMessage());
		}
	}
}
