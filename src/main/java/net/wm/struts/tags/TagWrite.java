/*
 * Custom JSP tag that prints one HTML-escaped property of a bean found by the inherited name and
 * scope, or a fallback message when no bean is found.
 */
package net.wm.struts.tags;

import javax.servlet.jsp.JspTagException;

import org.apache.struts.util.ResponseUtils;

public class TagWrite extends BaseTagSupport {
    private String property = null;
    private String noDataMessage = "无数据";

    public void setProperty(String property) {
        this.property = property;
    }
    public void setNoDataMessage(String name) {
        this.noDataMessage= name;
    }
    /**
     * The tag body is never evaluated; all output happens in doEndTag.
     */
    public int doStartTag() {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException {
        try {
            Object bean = lookup(pageContext, name, scope);
            if (bean != null) {
                // A null property value prints as the text null, not the fallback message.
                pageContext.getOut().print( ResponseUtils.filter(String.valueOf(getObject(bean,property))) );
            }
            else
            {
                pageContext.getOut().print( noDataMessage );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new JspTagException(ex.toString());
        }
        return EVAL_PAGE;
    }


}
