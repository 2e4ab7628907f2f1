/*
 * Renders a paging bar for a PaginatedList found under name. The bar shows record totals and the
 * record range, first, previous, next and last links, up to seven numbered page links, and a
 * script whose tj function loads a zero-based page. The total record count comes from the
 * attribute named by pages, either an Integer or a List whose first map's first value holds it.
 * Without that attribute the page count and the last-page link are left out. Links rebuild the URL
 * from the "URI" request attribute and the query string with its page parameter removed.
 */
package net.wm.struts.tags;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;

import net.wm.common.PaginatedList;

public class TagPage  extends BaseTagSupport
{
	private String pages;

	public String getPages()
	{
		return pages;
	}

	public void setPages(String name)
	{
		this.pages = name;
	}

	public int doEndTag() throws JspTagException
	{   
		try
		{  
			HttpServletRequest request=(HttpServletRequest)this.pageContext.getRequest();
			StringBuffer strBuf = new StringBuffer("");

			/* 取得PaginatedList对象 */
			Object obj = lookup(pageContext,name,scope);                
			// A value of -1 marks an unknown total; the defaults below are replaced from the list.
			int recordCount = -1;
			int pageSize = 50;
			int pageIndex = 0;

			// Anything other than a PaginatedList makes the tag write nothing.
			if (obj==null || !(obj instanceof PaginatedList))
				return EVAL_PAGE;

			if(pages!=null)
			{
				Object obj1 = lookup(pageContext,pages,scope);
				if(obj1!=null && obj1 instanceof List)
				{    
					// Only the first row's first map value is read. An empty list or a non-numeric
					// value throws, and the exception is reported as a JspTagException.
					Map m = (Map)((List)obj1).get(0);
					Object value = m.values().iterator().next();
					if (value != null)
					{
						recordCount = Integer.parseInt(String.valueOf(value));
					}
				}
				else if(obj1!=null && obj1 instanceof java.lang.Integer)
				{
					recordCount = ((Integer)obj1).intValue();
				}                               
			}

			PaginatedList pil=(PaginatedList)obj;                                                                         
			String queryString = request.getQueryString();
			String strURI=(String)request.getAttribute("URI");
			pageSize = pil.getPageSize();
			pageIndex = pil.getPageIndex();
			int curRecordCount = pil.size();
			// The page parameter is stripped so the script can append a fresh "&page=". For
			// example, "a=1&page=3&b=2" loses "&page=3", giving "a=1&b=2", and "page=3&a=1" loses
			// "page=3&", giving "a=1".
			if (queryString == null)
			{
				queryString = "";
			}
			else if (queryString.indexOf("&page=") >= 0)
			{
				String param = queryString.substring(queryString.indexOf("&page=") + 1);
				if (param.indexOf("&") >= 0)
				{
					param = param.substring(0,param.indexOf("&"));
				}
				queryString = replace(queryString,"&"+param,"");
			}
			else if (queryString.startsWith("page="))
			{
				String param = queryString.substring(queryString.indexOf("page"));
				if (param.indexOf("&") >= 0)
				{
					param = param.substring(0,param.indexOf("&") + 1);
				}
				queryString = replace(queryString,param,"");
			}
			
			// This is ceiling division: 101 records at 50 per page give (101+49)/50 = 3 pages.
			int pageCount = recordCount > -1 ? (recordCount + pageSize - 1) / pageSize :  0;

			strBuf.append("<script>\n");
			// gotoPages rejects key codes outside the allowed digit and editing keys. On key 10 or
			// 13 it passes the typed one-based page minus one to tj.
			strBuf.append("  function gotoPages(vll)");
			strBuf.append("  {");
			strBuf.append("    var key = event.keyCode;\n");
			strBuf.append("    if((key>57 || key<48) && (key>105 || key<96) && key != 8 && key != 13 && key != 46)");
			strBuf.append("    {");
			strBuf.append("      alert('请输入数字！');");
			strBuf.append("      return false;");
			strBuf.append("    }");
			strBuf.append("    else if(key == 10 || key == 13)");
			strBuf.append("    {");
			strBuf.append("      if(vll == '')");
			strBuf.append("      {");
			strBuf.append("        alert('请输入页数！');");
			strBuf.append("        return false;");
			strBuf.append("      }");
			strBuf.append("      else");
			strBuf.append("      {");
			strBuf.append("        tj(vll-1);");
			strBuf.append("        return true;");
			strBuf.append("      }");
			strBuf.append("    }");
			strBuf.append("  }");
			strBuf.append("  function document.onkeydown()");
			strBuf.append("  {");
			strBuf.append("    switch(window.event.keyCode)");
			strBuf.append("    {");
			// Cases 33 to 36 load the previous page (never below 0), the next page (clamped to the
			// last page when the total is known), the last page (0 when the total is unknown) and
			// the first page.
			strBuf.append("      case 33 : tj(" + (pageIndex > 0 ? pageIndex - 1 : 0) + "); break;");
			strBuf.append("      case 34 : tj(" + ((recordCount > -1 && pageIndex >= (recordCount + pageSize - 1) / pageSize - 1) ? (recordCount + pageSize - 1) / pageSize - 1 : pageIndex + 1) + "); break;\n");
			strBuf.append("      case 35 : tj(" + (recordCount > -1 ? ((recordCount + pageSize - 1) / pageSize) - 1 : 0) + "); break;\n");
			strBuf.append("      case 36 : tj(0); break;\n");
			strBuf.append("      default : break;\n");
			strBuf.append("    }");
			strBuf.append("  }");
		  // After a POST, the first form is resubmitted to the paging URL so its fields are sent
		  // again; otherwise the browser navigates to the URL.
		  if (request.getMethod().equalsIgnoreCase("POST"))
      {
		    strBuf.append("function tj(v12){ \n");
        strBuf.append("  var url = '" + jsEscape(strURI) + "?" + jsEscape(queryString) + "&page='+v12;");
        strBuf.append("  if(document.all.div_waiting)");
        strBuf.append("  {");
        strBuf.append("    waiting();");
        strBuf.append("  }");
		    strBuf.append("  document.forms[0].action=url;");
		    strBuf.append("  document.forms[0].method='POST';");
		    strBuf.append("  document.forms[0].submit();");
		    strBuf.append("} \n"); 
      }
      else
      {  
			  strBuf.append("function tj(v12)");
			  strBuf.append("{");
			  strBuf.append("  var url = '" + jsEscape(strURI) + "?" + jsEscape(queryString) + "&page='+v12;");
			  strBuf.append("  if(document.all.div_waiting)");
			  strBuf.append("  {");
			  strBuf.append("    waiting();");
			  strBuf.append("  }");
			  strBuf.append("  document.location=url;");
			  strBuf.append("}");
		  }
			strBuf.append("</script>\n");

			strBuf.append("<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"1\" cellspacing=\"1\"><tr class=\"css_dbpage\">");
			strBuf.append("<td>");
			if(recordCount>-1)
			{
				strBuf.append("共[<b>"+recordCount+"</b>]条记录&nbsp;&nbsp;");
				strBuf.append("共[<b>"+pageCount+"</b>]页&nbsp;&nbsp;");
			}   
			strBuf.append("每页显示[<b>"+pageSize+"</b>]条&nbsp;&nbsp;");
			strBuf.append("第[<b>"+(pageIndex+1)+"</b>]页&nbsp;&nbsp;");
			// The range is one-based and uses the rows on this page: index 2, 50 per page and 50
			// rows show records 101 to 150.
			strBuf.append("第[<b>"+((pageIndex>0 ? pageIndex : 0)*pageSize+1)+"</b>]条～第["+"<b>"+((pageIndex>0 ? pageIndex : 0)*pageSize+curRecordCount)+"</b>]条");
			strBuf.append("</td>");

			/* 当形成的页数小于一页，不形成分页单元条 */
			if (!pil.isFirstPage() || ! pil.isLastPage())
			{
				strBuf.append("<td align=\"right\">");
				// The first-page link appears only from index 2 on, because at index 1 the
				// previous-page link already leads to page 0.
				if (!pil.isFirstPage() && pageIndex > 1)
					strBuf.append(" <A title=\"首页 &#13;快捷键：Home\" href=\"javascript:tj(0);\">首页</A> ");
				else
					strBuf.append(" ");
				if (!pil.isFirstPage() && pageIndex > 0)
					strBuf.append(" <A title=\"上一页 &#13;快捷键：Page Up\" href=\"javascript:tj("+((pageIndex>0 ? pageIndex : 1) - 1)+");\">上一页</A> ");
				if (!pil.isLastPage())
				{
					strBuf.append(" <A title=\"下一页 &#13;快捷键：Page Down\" href=\"javascript:tj("+(pageIndex + 1)+");\">下一页</A> ");
					if (recordCount > -1)
						strBuf.append(" <A title=\"尾页 &#13;快捷键：End\" href=\"javascript:tj("+(((recordCount + pageSize - 1) / pageSize)-1)+");\">尾页</A>");
				}
				else
				{
					strBuf.append(" ");
				}
				/* 显示当前页附近的页码 */
				int startPage = pageIndex>3 ? pageIndex - 3 : 0;
				int endPage = startPage + 7;

				if (pageCount > 0 && endPage > pageCount)
				{
					startPage = (startPage - (endPage - pageCount)<=0) ? 0 : (startPage - (endPage - pageCount)); 
					endPage = pageCount;
				}
				for(int i=startPage;i<endPage;i++)
				{
					if(i==pageIndex)
						strBuf.append(" <span><font color=#ff0000>"+(i+1)+"</font></span>");
					else
						strBuf.append(" [<A title=\"转到第"+(i+1)+"页\" href=\"javascript:tj("+i+");\">"+(i+1)+"</A>]");
				}	
				strBuf.append("</td>");                 
			} 
			strBuf.append("</tr></table>");     
			pageContext.getOut().print(strBuf.toString());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new JspTagException(ex.toString());
		}
		return EVAL_PAGE;
	}

	public void release()
	{
		super.release();
		name = null;
	}
	
	/**
	 * Replaces each non-overlapping match from left to right, so replace("a&p=1&p=1", "&p=1", "")
	 * gives "a"; any null argument returns rStr.
	 */
	protected String replace(String rStr,String rFix,String rRep)
	{
		if (rStr == null || rFix == null || rRep == null)
			return rStr;
		int idx1 = 0;
		int idx2 = rStr.indexOf(rFix,idx1);
		int len  = rFix.length();
		StringBuffer sb = new StringBuffer();
		while(idx2 >= 0)
		{
			sb.append(rStr.substring(idx1,idx2));
			sb.append(rRep);
			idx1 = idx2 + len;
			idx2 = rStr.indexOf(rFix,idx1);
		}
		sb.append(rStr.substring(idx1,rStr.length()));
		return sb.toString();
	}

	/* 转义后嵌入脚本字符串常量 */
	private static String jsEscape(String str)
	{
		// A null input returns null, which concatenation writes as the text null. The escaping
		// leaves no literal quotes, angle brackets or line breaks in the output.
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
