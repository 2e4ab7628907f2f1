/*
 * Renders a list of maps as HTML option elements for a select list, built once in the constructor
 * and read back through getHtml.
 */
package net.wm.struts.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 生成HTML立体菜单【Options】</p>
 * <p>Description: 通过List或Map对象生成HTML立体菜单</p>
 */
public class Options implements Serializable
{
  /**
   * Holds the generated markup that getHtml returns as text.
   */
  StringBuffer strBuf=null;

  /**
   * 生成HTML立体菜单
   * @param  list java.util.List对象
   * @param  code list对象的Map对象Key健名,options的value属性值
   * @param  name list对象的Map对象Key健名,options的名称属性值
   * @param  value list对象的Map对象Map对象Key健名的值,默认为选中对象
   */
  public Options( List list, String code, String name, String value)
  {
    strBuf=new StringBuffer("");

    // Any exception, such as a null list or a non-Map element, is printed and ends the loop, so
    // getHtml returns only the options built before it.
    try{
      for(int i=0;i<list.size();i++){
        Map map=(Map)list.get(i);

        // Selection compares value case-insensitively with the code's string form, so a null map
        // value is compared as the text null.
        if(value != null && value.equalsIgnoreCase(String.valueOf(map.get(code)))){
          strBuf.append("<option selected value=\""+escapeHtml(map.get(code))+"\">"+escapeHtml(map.get(name))+"</option>\n");
        }else{
          strBuf.append("<option value=\""+escapeHtml(map.get(code))+"\">"+escapeHtml(map.get(name))+"</option>\n");
        }
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  public String getHtml(){
    return strBuf.toString();
  }

  private static String escapeHtml(Object obj){
    // Replaces the five HTML-significant characters so a value cannot end the attribute or open a
    // tag; null becomes the text null.
    String s = String.valueOf(obj);
    StringBuffer sb = new StringBuffer(s.length());
    for(int i=0;i<s.length();i++){
      char c = s.charAt(i);
      switch(c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
