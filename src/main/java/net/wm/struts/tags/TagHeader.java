/*
 * Renders a sortable list column header. It wraps the tag body in a javascript:headertj link to
 * the request attribute "URI" plus the current query string. Any old sortCol and sortType
 * parameters are stripped and replaced with ones naming this column. An arrow image marks the
 * column currently sorted. Clicking the current column toggles its direction, and any other column
 * starts ascending.
 */
package net.wm.struts.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>Description:可排序的列表表头标签</p>
 */

public class TagHeader extends BodyTagSupport {

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int doAfterBody() throws JspTagException {

    BodyContent body = getBodyContent();

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    try{
      JspWriter out = body.getEnclosingWriter();
      String sortCol = request.getParameter("sortCol");
      String sortType = request.getParameter("sortType");

      String path = request.getContextPath() == null ? "" : request.getContextPath();

      StringBuffer strBuf = new StringBuffer("");

      // A missing sortType counts as ascending and is not toggled. So with sortCol=price and no
      // sortType, the price header shows the asc arrow and its link again requests asc.
      if (sortType == null || sortType.trim().length() == 0) {
        sortType = "asc";
          if(name.equals(sortCol)){
            if(sortType.equals("asc"))
              strBuf.append("<img border=\"0\" src=\"" + path + "/images/asc.gif\">");
            else
              strBuf.append("<img border=\"0\" src=\"" + path + "/images/desc.gif\">");
          }
      }
      else {
        if(name.equals(sortCol)){
          if(sortType.equals("asc"))
            strBuf.append("<img border=\"0\" src=\"" + path + "/images/asc.gif\">");
          else
            strBuf.append("<img border=\"0\" src=\"" + path + "/images/desc.gif\">");
       }
       // the link toggles the current sort direction
       if(sortType.equals("asc")){
         sortType="desc";
       }else{
         sortType="asc";
       }

      }

     // The target path comes from a request attribute, not from the request URI itself.
     String queryString = request.getQueryString();
     String strURI = (String)request.getAttribute("URI");

     // With no query string, fresh parameters are built with a trailing "&". A column other than
     // the current one always starts at asc.
     if(queryString == null){
        if(name.equals(sortCol)){
         queryString = "sortCol=" + name + "&sortType=" + sortType + "&";
        }else{
          queryString = "sortCol=" + name + "&sortType=asc&";
        }
     }else{
        // strip existing sortCol/sortType parameters before appending new ones
        boolean sortColFirst = false;

        // Stripping works on the raw text. For example, "sortCol=a&sortType=asc&page=2" loses
        // "sortCol=a" and becomes "&sortType=asc&page=2", with sortColFirst set.
        if(queryString.indexOf("&sortCol")>=0){
            String param = queryString.substring(queryString.indexOf("sortCol"));

            if(param.indexOf("&")>=0)
               param = param.substring(0,param.indexOf("&"));

            queryString = replace(queryString,"&"+param,"");
        }else if(queryString.indexOf("sortCol")>=0){
          String param = queryString.substring(queryString.indexOf("sortCol"));

          if(param.indexOf("&")>=0)
             param = param.substring(0,param.indexOf("&"));

          queryString = replace(queryString,param,"");
          sortColFirst = true;

        }

        if(queryString.indexOf("&sortType")>=0){
           String param = queryString.substring(queryString.indexOf("sortType"));

           if(param.indexOf("&")>=0)
               param = param.substring(0,param.indexOf("&")+(sortColFirst ? 1 : 0));

            queryString = replace(queryString,"&"+param,"");
        }else if(queryString.indexOf("sortType")>=0){
            String param = queryString.substring(queryString.indexOf("sortType"));

            if(param.indexOf("&")>=0)
               param = param.substring(0,param.indexOf("&")+(sortColFirst ? 1 : 0));

            queryString = replace(queryString,param,"");
        }

        // Appending then gives "page=2&sortCol=a&sortType=desc" for the current column a, or
        // "...&sortType=asc" for another column.
        if(name.equals(sortCol)){

          queryString = queryString + "&sortCol=" + name + "&sortType=" + sortType;
        }else{
          queryString = queryString + "&sortCol=" + name + "&sortType=asc";
        }


     }

      // percent-encode characters that could break out of the javascript/HTML attribute;
      // '%' is encoded as well because a javascript: URL is percent-decoded before it runs
      String target = strURI + "?" + queryString;
      target = replace(replace(replace(replace(replace(target, "\\", "%5C"),
          "'", "%27"), "\"", "%22"), "<", "%3C"), ">", "%3E");
      // This must run after the other replacements. For example, "a'b" becomes "a%27b" and then
      // "a%2527b", which decodes once back to "a%27b".
      target = replace(target, "%", "%25");

      strBuf.append("<A href=\"javascript:headertj('"+target+"');\">");
      strBuf.append(body.getString());
      strBuf.append("</A> ");

      out.print(strBuf.toString());
    }
    catch(Exception ex){
      ex.printStackTrace();
      throw new JspTagException(ex.toString());
    }

    return SKIP_BODY;
  }

  /**
   * Replaces every non-overlapping occurrence from left to right, and returns the input unchanged
   * if any argument is null. For example, replace("a&b&c", "&", "") gives "abc".
   */
  protected String replace(String rStr, String rFix, String rRep) {
    if (rStr == null || rFix == null || rRep == null) return rStr;

    int idx1 = 0;
    int idx2 = rStr.indexOf(rFix, idx1);
    int len = rFix.length();
    StringBuffer sb = new StringBuffer();

    while (idx2 >= 0) {
      sb.append(rStr.substring(idx1, idx2));
      sb.append(rRep);
      idx1 = idx2 + len;

      idx2 = rStr.indexOf(rFix, idx1);
    }

    sb.append(rStr.substring(idx1, rStr.length()));

    return sb.toString();
  }
}
