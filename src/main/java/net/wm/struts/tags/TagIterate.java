/*
 * JSP body tag that walks the object found by name and scope, turned into an iterator. It exposes
 * each element as a page attribute named id and flushes the body once per element. doStartTag sets
 * up the iterator and the first element, doAfterBody writes the buffered body and advances, and
 * doEndTag removes the attribute and drops the iterator.
 */
package net.wm.struts.tags;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * <p>Description:迭代标签，逐个将集合元素以id放入页面作用范围并输出标签体</p>
 */

public class TagIterate extends BaseBodyTagSupport {

  private Iterator iterator = null;

  /** 当前元素的序号，从1开始 */
  private int index = 0;

  public int getIndex() {
    return index;
  }

  public int doStartTag() throws JspException {
    try {
      iterator = objToIterator(lookup(pageContext, name, scope));
      index = 0;
      // A missing or empty collection skips the body entirely and leaves index at 0.
      return next() ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }
    catch (Exception ex) {
      log.error(ex);
      throw new JspTagException(ex.getMessage());
    }
  }

  public int doAfterBody() throws JspTagException {
    try {
      // The body is written before advancing, so the last element's output is flushed before
      // SKIP_BODY ends the loop.
      printObj(null, getBodyContent());
      return next() ? EVAL_BODY_AGAIN : SKIP_BODY;
    }
    catch (Exception ex) {
      log.error(ex);
      throw new JspTagException(ex.getMessage());
    }
  }

  public int doEndTag() throws JspException {
    try {
      removeAttribute(id, "page");
    }
    catch (Exception ex) {
      log.error(ex);
      throw new JspTagException(ex.getMessage());
    }
    iterator = null;
    return EVAL_PAGE;
  }

  /**
   * 取下一个元素放入页面作用范围
   * @return 是否还有元素
   */
  private boolean next() throws Exception {
    if (iterator == null || !iterator.hasNext())
      return false;
    index++;
    setAttribute(id, iterator.next(), "page");
    return true;
  }

  /**
   * 输出本次迭代的标签体
   */
  public void printObj(Object obj, BodyContent body) throws Exception {
    body.writeOut(body.getEnclosingWriter());
    body.clearBody();
  }

}
