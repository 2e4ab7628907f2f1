/*
 * Prints the tag body unless the object, turned into text, equals compareValue ignoring case.
 * Dates are turned into text with Tools.dateToStr, doubles with Tools.getDouble (both using
 * colFormat), and other types with toString. A non-null format suppresses all output.
 */
package net.wm.struts.tags;

import java.util.Date;

import javax.servlet.jsp.tagext.BodyContent;

import net.wm.common.util.Tools;

public class TagIterationNotEqual extends BaseBodyTagSupport
{
	public void printObj(Object curObj,BodyContent bodycontent) throws Exception
	{
		if(curObj == null)
			bodycontent.getEnclosingWriter().print("");
		else
		{
			/* 读取基值 */
			if (compareValue.startsWith("req_"))
			{
				// The value looked up from scope replaces the field, so later calls compare
				// against it directly.
				compareValue = (String) lookup(pageContext,compareValue.substring(compareValue.indexOf("req_") + 4,compareValue.length()),scope);
			}
			/* 按类型进行判断 */
			if (colType != null && colType.equals("date"))
			{
				// Equality is tested on the formatted text, so colFormat must match the form in
				// which compareValue was written.
				if (format == null)
					bodycontent.getEnclosingWriter().print(Tools.dateToStr((Date)curObj,colFormat).equalsIgnoreCase(compareValue == null ? "" : compareValue) ? "" : bodycontent.getString());
			}
			else if (colType != null && colType.equals("double"))
			{
				if (format == null)
					bodycontent.getEnclosingWriter().print(Tools.getDouble(String.valueOf(curObj),colFormat).equalsIgnoreCase(compareValue==null ? "" : compareValue) ? "" : bodycontent.getString());
			}
			else
			{
				if (format == null)
				{
					// A null compareValue counts as the empty string, so the body prints for every
					// object whose text is not empty.
					bodycontent.getEnclosingWriter().print(((curObj == null ? "" : curObj.toString()).equalsIgnoreCase(compareValue == null ? "" : compareValue)) ? "" : bodycontent.getString());
				}
			}
		}
	}
}
