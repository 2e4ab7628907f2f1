/*
 * Body-tag subclass that writes its buffered body only when the property value is greater than or
 * equal to compareValue. Dates are compared by millisecond time after compareValue is parsed with
 * Tools.getStrToDate and colFormat. Numbers are compared after both sides pass through
 * Tools.getStrToDouble. Other colTypes, or a set format, write nothing.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.tagext.BodyContent;

import net.wm.common.util.Tools;

public class TagIterationGreaterEqual extends BaseBodyTagSupport {

  public void printObj(Object obj, BodyContent body) throws Exception {
    if (obj == null) {
      body.getEnclosingWriter().print("");
    }
    else {

      // "req_" prefix: compare against an attribute looked up by the remaining name
      if (compareValue.startsWith("req_")) {
        compareValue = (String) lookup(pageContext,
            compareValue.substring(compareValue.indexOf("req_") + 4,
                                   compareValue.length()),
                                   scope);
      }

      if (colType != null && colType.equals("date")) {

        if (format == null) {
          if ( ( (java.util.Date) obj).getTime() >=
              Tools.getStrToDate(compareValue, colFormat).getTime()
              )
            body.getEnclosingWriter().print(body.getString());
        }

      }
      else if (colType != null && colType.equals("double")) {
        if (format == null) {
          // A default of fifteen '#' is used when no pattern is given. It is stored in the field,
          // so it stays for later rows of the same tag instance.
          if (colFormat == null)
            colFormat = "###############";

          if ( Tools.getStrToDouble(String.valueOf(obj),
              colFormat)
              >=
              Tools.getStrToDouble(compareValue,
              colFormat)
              )
            body.getEnclosingWriter().print(body.getString());

        }
      }
    }
  }

}
