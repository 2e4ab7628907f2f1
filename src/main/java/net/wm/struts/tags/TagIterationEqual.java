/*
 * Body-tag subclass that writes its buffered body only when the property value equals
 * compareValue, ignoring case. The value is first rendered according to colType: as a date via
 * colFormat, as a number via colFormat, or otherwise as plain text. A null compareValue matches
 * only an empty rendering. When format is set, nothing is written.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.tagext.BodyContent;

import net.wm.common.util.Tools;

public class TagIterationEqual extends BaseBodyTagSupport {

  public void printObj(Object obj, BodyContent body) throws Exception {
    if (obj == null)
      body.getEnclosingWriter().print("");
    else {

      // "req_" prefix: compare against an attribute looked up by the remaining name
      if (compareValue.startsWith("req_")) {
        // The field itself is overwritten. For example, "req_userId" becomes the value of
        // attribute "userId", and that looked-up value stays in the field afterwards.
        compareValue = (String) lookup(pageContext,
            compareValue.substring(compareValue.indexOf("req_") + 4,
                                   compareValue.length()),
                                   scope);
      }

      if (colType != null && colType.equals("date")) {

        if (format == null)
          body.getEnclosingWriter().print(Tools.dateToStr( (java.util.Date) obj,
              colFormat).equalsIgnoreCase(compareValue == null ? "" : compareValue) ? body.getString() : "");

      }
      else if (colType != null && colType.equals("double")) {
        if (format == null)
          body.getEnclosingWriter().print(Tools.getDouble(String.valueOf(obj),
              colFormat).equalsIgnoreCase(compareValue == null ? "" : compareValue) ? body.getString() : "");
      }
      else {
        if (format == null)
          body.getEnclosingWriter().print( (obj == null ? "" : obj.toString()).
                                          equalsIgnoreCase(compareValue == null ?
              "" : compareValue) ? body.getString() : "");

      }

    }
  }

}
