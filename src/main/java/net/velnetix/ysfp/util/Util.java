/*
 * Helpers for the verification flow: drop duplicate rows before the batch insert, build an error
 * receipt document, and render an XMLDatastore as a GB2312 string.
 */
package net.velnetix.ysfp.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.ifaces.YcrzIface;
import net.wm.common.XMLDatastore;

import org.jdom.Element;
import org.jdom.output.Format;

public class Util {
  private DateFormat df=new SimpleDateFormat("yyyyMMdd");
  //插入到数据库中
  public int insertRzmx(YcrzIface iface,List list) throws Exception
  {
    List lst=new ArrayList();
    // Duplicates are found with Map.equals, so rows with equal key/value pairs collapse. The first
    // occurrence is kept in order, so the element at index 0, which insertRzmx treats as the
    // header, stays first.
    for(int i=0;i<list.size();i++)
    {
      Map map=(Map)list.get(i);
      //去除重复的记录，只有当不在集合中才加入
      if(!lst.contains(map))
        lst.add(map);
    }
    return iface.insertRzmx(lst);
  }
  //向回执Xml中添加错误节点
  public String addHkXml(XMLDatastore xmlData,String errorMsg) throws Exception
  {
    Element els=xmlData.createRootElement("package");
    Element el=xmlData.addElement(els,"packagehead",null);
    xmlData.addElement(el,"pk","");
    xmlData.addElement(el,"nsrsbh","");
    xmlData.addElement(el,"rzfs","");

    // The receipt head fields are left empty. Its single row carries code -9, today's date as
    // yyyyMMdd and the given message.
    el=xmlData.addElement(els,"record",null);
    el=xmlData.addElement(el,"row",null);
    xmlData.addElement(el,"fpdm","");
    xmlData.addElement(el,"fphm","");
    xmlData.addElement(el,"rzjg_dm","-9");
    xmlData.addElement(el,"rzjg_rq",df.format(new Date()));
    xmlData.addElement(el,"rzjg_sm",errorMsg);
    return getXmlByString(xmlData);
  }

  /**
   * 获得xml字符串
   * @param xml XMLDatastore
   * @return String
   * @throws Exception
   */
  public String getXmlByString(XMLDatastore xml) throws Exception
  {
    // Keeps the XML declaration and the GB2312 encoding in the output, and writes empty elements
    // with open and close tags instead of the short form.
    Format userFormat=Format.getCompactFormat();
    userFormat.setIndent("  ");
    userFormat.setExpandEmptyElements(true);
    userFormat.setEncoding("GB2312");
    userFormat.setOmitDeclaration(false);
    userFormat.setOmitEncoding(false);
    return xml.getXML(null,userFormat);
  }
}
