/*
 * Prints the tag body only when the given object is strictly less than compareValue. It compares
 * as dates or as doubles, chosen by colType. A null object prints an empty string, and other types
 * or a non-null format print nothing.
 */
package net.wm.struts.tags;

import java.util.Date;

import javax.servlet.jsp.tagext.BodyContent;

import net.wm.common.util.Tools;

public class TagIterationLessThan extends BaseBodyTagSupport
{
	public void printObj(Object curObj,BodyContent bodycontent) throws Exception
	{
		if (curObj == null)
			bodycontent.getEnclosingWriter().print("");
		else
		{    
			/*读取基值*/
			if (compareValue.startsWith("req_"))
			{    
				// A "req_" prefix names a scoped attribute to compare against. Storing it back in
				// compareValue means later calls see it without the prefix and skip this lookup.
				compareValue=(String)lookup(pageContext,compareValue.substring(compareValue.indexOf("req_")+4,compareValue.length()),scope);
			}
			/*按类型进行判断*/                     
			if (colType !=null && colType.equals("date"))
			{            
				if (format == null && ((Date) curObj).getTime() < Tools.getStrToDate(compareValue,colFormat).getTime())
					bodycontent.getEnclosingWriter().print(bodycontent.getString());
			}
			else if (colType != null && colType.equals("double"))
			{          
				if (format == null)
				{  
					// The default digit pattern is written into the field, so it stays in effect
					// for the rest of this instance's use.
					if (colFormat == null)
						colFormat = "###############";
					if(Tools.getStrToDouble(String.valueOf(curObj),colFormat) < Tools.getStrToDouble(compareValue,colFormat))
						bodycontent.getEnclosingWriter().print(bodycontent.getString());
				}
			}
		}
	}
}
