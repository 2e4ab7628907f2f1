/*
 * Base for bodyless tags. It offers the same scope mapping, lookup and attribute helpers as the
 * body-tag base. It adds printers that write a value to the page as a formatted date, a formatted
 * number, HTML-filtered text, or an img tag. For the img tag, the bytes are parked in the session
 * under a random id and fetched back through a /viewChart URL. Each printer writes noDataMessage
 * when the value is null.
 */
package net.wm.struts.tags;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import net.wm.common.util.Tools;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.ResponseUtils;

import java.util.Base64;

/**
 * <p>Description:本包含定义标签的基类及子类中可能用到的各种公共方法</p>
 */

public class BaseTagSupport extends TagSupport {

  protected static Log log = LogFactory.getLog(BaseTagSupport.class);

  protected String name = null;
  protected String scope = null;

  /**
   * Lowercase scope names mapped to PageContext constants. Lookups lowercase the name first, and
   * an unknown name makes getScope throw JspException.
   */
  static Map scopes = new HashMap();
  static {
    scopes.put("page", new Integer(PageContext.PAGE_SCOPE));
    scopes.put("request", new Integer(PageContext.REQUEST_SCOPE));
    scopes.put("session", new Integer(PageContext.SESSION_SCOPE));
    scopes.put("application", new Integer(PageContext.APPLICATION_SCOPE));
  }

  public int getScope(String scopeName) throws JspException {
    Integer zscope = (Integer) scopes.get(scopeName.toLowerCase());
    if (zscope == null)
      throw new JspException("lookup.scope error");

    return zscope.intValue();
  }

  public Object lookup(PageContext pageContext, String name, String scopeName) throws
      JspException {
    if (scopeName == null) {
      // A null scope means findAttribute searches page, request, session and application in turn.
      return pageContext.findAttribute(name);
    }
    else {
      return pageContext.getAttribute(name, getScope(scopeName));
    }
  }

  public void setName(String name) {
    this.name = name;
  }


  public void setScope(String scopeName) {
    scope = scopeName;
  }

  protected boolean isAttribute(String name, String scope) throws JspException {
    return (scope == null) ?
        (pageContext.getAttribute(name) != null) :
        (pageContext.getAttribute(name, getScope(scope)) != null);
  }

  /**
   * 将所提供的值设置到页面作用范围
   * @param name java.lang.String
   * @param value java.lang.Object
   * @param scope java.lang.String
   */
  protected void setAttribute(String name, Object value, String scope) throws
      Exception {
    // Save this property value
    if (value != null)
      if (this.scope == null) {
        // Runs only for a non-null value, so passing null never clears an existing attribute.
        pageContext.setAttribute(name, value);
      }
      else {
        pageContext.setAttribute(name, value, getScope(scope));
      }
    return;

  }

  /**
   * 将所提供已存在属性移出
   * @param name java.lang.String
   * @param scope java.lang.String
   */
  protected void removeAttribute(String name, String scope) throws Exception {
    if (this.scope == null) {
      pageContext.removeAttribute(name);
    }
    else {
      pageContext.removeAttribute(name, getScope(scope));
    }
    return;

  }


  protected Object getObject(Object bean, String property) throws Exception {
    if (bean != null)
      if (property != null) {
        // A null bean gives null, while a null property name on a real bean is an error. Nested
        // and indexed property expressions are accepted by PropertyUtils.
        return PropertyUtils.getProperty(bean, property);
      }
      else {
        JspException e = new JspException("property is not null");
        log.error(e);
        throw e;
      }
    return null;
  }

  protected void printDate(Object obj, String colFormat, String noDataMessage) throws Exception {
    if (obj == null)
      pageContext.getOut().print(noDataMessage);
    else {
      // A Date is formatted directly. A String is first parsed by Tools.strToDate and then
      // reformatted with colFormat. Any other type prints nothing at all.
      if (obj instanceof java.util.Date)
        pageContext.getOut().print(Tools.dateToStr( (java.util.Date) obj,
                                                   colFormat));
      else if (obj instanceof java.lang.String) {
        pageContext.getOut().print(Tools.dateToStr(Tools.
            strToDate( (String) obj),
                                                   colFormat));
      }
    }
  }

  protected void printNumber(Object obj, String colFormat, String noDataMessage) throws Exception {
    if (obj == null)
      pageContext.getOut().print(noDataMessage);
    else {
      // Every value is converted with String.valueOf before Tools.getDouble applies colFormat.
      pageContext.getOut().print(Tools.getDouble(String.valueOf(obj),
                                               colFormat));
    }
  }

  protected void printImage(Object obj, String type, boolean scale, int border, int width, int height,
                            String noDataMessage) throws Exception {
    if (obj == null)
      pageContext.getOut().print(noDataMessage);
    else {
      // The type is used both to render a Chart and as the type parameter in the generated URL.
      if (type == null)
        type = "jpeg";
      HttpServletRequest request = (HttpServletRequest) super.pageContext.
          getRequest();
      byte[] buf = null;
      // There are three byte sources: a raw byte[], a Chart rendered at width by height, or a
      // String decoded as MIME Base64, which skips line breaks. Any other type leaves buf null,
      // and noDataMessage is written.
      if (obj instanceof byte[])
        buf = (byte[]) obj;
      else if (obj instanceof net.wm.struts.common.Chart) {
        buf = ( (net.wm.struts.common.Chart) obj).getChartByBytes(type, width,
            height);
      }
      else if (obj instanceof java.lang.String) {
        buf = Base64.getMimeDecoder().decode( (String) obj);
      }

      if (buf != null && buf.length > 0) {
        // Scaling resizes the bytes before they are stored, so the served image already has the
        // requested size.
        if (scale)
          buf = Tools.imageScale(buf, type, width, height);
        // image bytes are kept in the session and served by /viewChart
        HttpSession session = request.getSession();
        // The session map "chartpictureinfo" maps image ids to bytes. It is created on the first
        // image, and later images are added to the same map.
        Object o = session.getAttribute("chartpictureinfo");
        String imageid = Tools.createRandomID(session);
        if (o == null) {
          HashMap hm = new HashMap();
          hm.put(imageid, buf);
          session.setAttribute("chartpictureinfo", hm);
        }
        else {
          ( (HashMap) o).put(imageid, buf);
        }

        // The border is always written, but width and height only when positive. For example,
        // border 0, width 200 and height 0 give <img border="0"
        // src="/ctx/viewChart?imageid=ID&type=jpeg" width="200">.
        StringBuffer strBuf = new StringBuffer("<img border=\"" + border +
                                               "\" src=\"");
        strBuf.append(""
                      +
                      (request.getContextPath() == null ? "" :
                       request.getContextPath()) +
                      "/viewChart?imageid=" + imageid +
                      "&type=" + type);

        strBuf.append("\"");
        if (width > 0) {
          strBuf.append(" width=\"" + width + "\"");
        }
        if (height > 0) {
          strBuf.append(" height=\"" + height + "\"");
        }
        strBuf.append(">");
        pageContext.getOut().write(strBuf.toString());
      }
      else {
        // Missing or zero-length bytes fall back to the no-data text.
        pageContext.getOut().write(noDataMessage);
      }
    }
  }

  protected void printOther(Object obj, String noDataMessage) throws Exception {
    // Null prints noDataMessage. Text that trims to "null", ignoring case, prints empty. Anything
    // else passes through ResponseUtils.filter, which escapes HTML-significant characters.
    if (obj == null)
      pageContext.getOut().print(noDataMessage);
    else
      pageContext.getOut().print( (obj == null ? "" :
                                   (obj.toString().trim().equalsIgnoreCase("null") ?
                                    "" : ResponseUtils.filter(obj.toString()))));

  }

}
