/*
 * Tag that, at its end tag, looks up an object by name and scope and writes it as an image through
 * printImage. The type, border, size and scaling attributes set here are passed along. Numeric
 * attributes are parsed in their setters, so non-numeric text throws NumberFormatException.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspException;

public class TagImage extends BaseTagSupport {
  private String type;
  private int border;
  private int height;
  private int width;
  private boolean scale;
  private String noDataMessage = "无图片";

  public TagImage() {
    noDataMessage = "无图片";
    border = 0;
    width = 0;
    height = 0;
    scale = false;
  }

  public void setNoDataMessage(String message) {
    noDataMessage = message;
  }


  public void setBorder(String border) {
    this.border = Integer.parseInt(border);
  }


  public void setHeight(String height) {
    this.height =  Integer.parseInt(height);
  }


  public void setWidth(String width) {
    this.width =  Integer.parseInt(width);
  }


  public void setType(String type) {
    this.type = type;
  }


  public void setScale(String scale) {
    // Only "true" or "yes", ignoring case, turn scaling on. Any other text leaves it off.
    this.scale =  (scale.equalsIgnoreCase("true") || scale.equalsIgnoreCase("yes") ) ;
  }

  public int doEndTag() throws JspException {

    try {
      Object obj = lookup(pageContext, name, scope);
      printImage(obj, type, scale, border, width, height, noDataMessage);
    }
    catch (Exception ex) {
      log.error(ex);
      throw new JspException(ex.getMessage());
    }
    return EVAL_PAGE;
  }

}
