/*
 * Parses a byte-array XML packet with a Xerces SAX reader, and checks a packet against an XSD
 * found on the classpath. parse wraps the reader in a SAXFilter and sends both content and error
 * events to one SAXDefaultHandler. That handler is built around the caller's SaxInterface and
 * given the comma-separated node list. verify first loads the bytes through XMLDatastore and only
 * validates them once they are well-formed.
 */
package net.velnetix.ysfp.common;

import java.io.ByteArrayInputStream;

import net.velnetix.ysfp.ifaces.SaxInterface;
import net.wm.common.XMLDatastore;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * 认证数据包的解析器
 */
public class SAXReader
{
  /**
   * 解析数据包，allowedList中的每个节点结束时交给sIface处理
   * @param allowedList 以","分隔的节点名
   * @param sIface 节点数据的处理者
   * @param buf 数据包
   */
  public void parse(String allowedList, SaxInterface sIface, byte[] buf) throws Exception
  {
    // The Xerces class is named explicitly, so createXMLReader throws a SAXException if that class
    // cannot be loaded instead of picking another parser.
    XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
    // 禁止解析外部实体
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    SAXFilter myFilter = new SAXFilter(reader, "");

    // Each call builds a new reader, filter and handler, so no parser state carries over from one
    // packet to the next.
    SAXDefaultHandler handler = new SAXDefaultHandler(sIface);
    handler.setAllowedList(allowedList);
    myFilter.setContentHandler(handler);
    // The same handler also gets parse errors, so those errors reach the object that holds sIface.
    myFilter.setErrorHandler(handler);

    myFilter.parse(new InputSource(new ByteArrayInputStream(buf)));
  }

  /**
   * 按类路径上的xsd校验数据包
   * @return 校验出错的信息，符合时返回null
   */
  public String verify(byte[] xml, String xsd) throws Exception
  {
    XMLDatastore xmlData = new XMLDatastore();
    try
    {
      xmlData.loadForXMLStream(new ByteArrayInputStream(xml));
    }
    catch (Exception ex)
    {
      // Returning the message instead of throwing lets a caller treat a malformed packet and a
      // schema failure alike, as a non-null string.
      return ex.getMessage();   // 不是格式正确的XML
    }
    // getResourceAsStream resolves xsd relative to this class's package unless the name starts
    // with '/', and gives null when no such resource exists.
    return xmlData.validate(getClass().getResourceAsStream(xsd));
  }
}
