/*
 * Base for body tags that act once their body has been buffered. doAfterBody looks up a bean by
 * name and optional scope and reads the colName property with BeanUtils. It hands that value, with
 * the body content, to the subclass's printObj, which decides what to write. The class also shares
 * several helpers: mapping scope names to PageContext constants, checking, setting and removing
 * page attributes, and turning arrays, collections, iterators, maps and enumerations into one
 * Iterator.
 */
package net.wm.struts.tags;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.IteratorAdapter;

/**
 * <p>Description:本包含定义迭代标签的基类及子类中可能用到的各种公共方法</p>
 */

public abstract class BaseBodyTagSupport extends BodyTagSupport {

  protected static Log log = LogFactory.getLog(BaseBodyTagSupport.class);

  protected String name = null;
  protected String colName = null;
  protected String colType = null;
  protected String colFormat = null;
  protected String compareValue = null;
  protected String format = null;
  private Object tempObj = null;

  protected String scope = null;

  /**
   * Keys are lowercase, and getScope lowercases its argument, so "Session" also matches. An
   * unknown name throws JspException, and a null name fails in toLowerCase.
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
      // Without a scope, findAttribute searches page, request, session and application in that
      // order and returns the first match.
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

  public void setCompareValue(String value) {
    compareValue = value;
  }

  public void setFormat(String value) {
    format = value;
  }


  public void setColName(String colName) {
    this.colName = colName;
  }

  public void setColType(String colType) {
    this.colType = colType;
  }

  public void setColFormat(String colFormat) {
    this.colFormat = colFormat;
  }

  protected Iterator objToIterator(Object obj) throws Exception {

    Iterator it = null;
    if (obj != null) {
      if (obj.getClass().isArray()) {
        try {
          // The cast to Object[] fails for primitive arrays such as int[]. The catch then boxes
          // each element through reflection, so int[]{1,2} iterates as Integer 1 and Integer 2.
          it = Arrays.asList((Object[]) obj).iterator();
        }
        catch (ClassCastException e) {
          // Array of primitive types
          int length = Array.getLength(obj);
          ArrayList c = new ArrayList(length);
          for (int i = 0; i < length; i++) {
            c.add(Array.get(obj, i));
          }
          it = c.iterator();
        }
      }
      else if (obj instanceof Collection) {
        it = ((Collection) obj).iterator();
      }
      else if (obj instanceof Iterator) {
        it = (Iterator) obj;
      }
      else if (obj instanceof Map) {
        // Maps are iterated as Map.Entry objects, not as bare values.
        it = ((Map) obj).entrySet().iterator();
      }
      else if (obj instanceof Enumeration) {
        it = new IteratorAdapter((Enumeration) obj);
      }
      else {
        JspException e = new JspException(new Exception("iterate.iterator"));
        log.error(e);
        throw e;
      }
    }
    // Null input yields a null iterator, not an empty one, so callers must check for it.
    return it;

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
        // Reached only for a non-null value. A null value stores nothing and leaves any existing
        // attribute in place.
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
        // A null bean returns null without error, while a non-null bean with no property name
        // throws. PropertyUtils also accepts nested and indexed expressions such as "a.b" or
        // "list[0]".
        return PropertyUtils.getProperty(bean, property);
      }
      else {
        JspException e = new JspException("property is not null");
        log.error(e);
        throw e;
      }
    return null;
  }

  public int doAfterBody() throws javax.servlet.jsp.JspTagException {
    try {
      // The body is processed exactly once, because the method returns SKIP_BODY. Any failure is
      // logged and rethrown as a JspTagException carrying only the message.
      Object obj = lookup(pageContext, name, scope);
      printObj(getObject(obj, colName), getBodyContent());
    }
    catch (Exception ex) {
      log.error(ex);
      throw new JspTagException(ex.getMessage());
    }
    return SKIP_BODY;

  }

  /**
   * Receives the property value, which is null when the bean is absent, and the buffered body.
   * Implementations write their output through the body's enclosing writer.
   */
  public abstract void printObj(Object obj, BodyContent body) throws Exception;

}
