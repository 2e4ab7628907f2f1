/*
 * Parses an XML document from a file path, an input stream or a byte array through a Xerces reader
 * wrapped in a SAXFilter, then answers lookups of element values and attribute values kept by the
 * handler of the last parse. Each parse overload builds a new reader, filter and handler, so a
 * later parse replaces the results of an earlier one. All lookup methods read defaultHandler,
 * which starts as null, so calling any of them before a parse throws NullPointerException.
 */
package net.velnetix.xml.sax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.velnetix.ysfp.common.SAXFilter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SAXReader
{
  // 默认的文档解析器
  private SAXDefaultHandler defaultHandler = null;

  private static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  private static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  private static final String SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

  /**
   * 解析指定的文档文件
   * @param fileName: 具体文档的[绝对路径]
   */
  public void parse(String fileName)
  {
    // Parse and I/O failures are caught and only printed, so the method returns normally with
    // defaultHandler still pointing at the handler of the failed parse.
    try
    {
      // 取得读取器SAXParser
      XMLReader reader = XMLReaderFactory .createXMLReader("org.apache.xerces.parsers.SAXParser");
      // 禁止解析外部实体
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // With both features off, the parser does not read external general or parameter entities
      // referenced by the document.
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // An empty denied list adds no names: the loop never runs and the leftover string is still
      // the "" literal. As a result the filter passes every element and text event through to the
      // handler.
      SAXFilter myFilter = new SAXFilter(reader, "");

      // 实例默认的文档解析器SAXDefaultHandler
      this.defaultHandler = new SAXDefaultHandler();

      // 给解析器设置默认的文档解析器SAXDefaultHandler
      myFilter.setContentHandler(defaultHandler);
      // One handler receives both the content callbacks and the warning and error callbacks of the
      // parse.
      myFilter.setErrorHandler(defaultHandler);

      // 开始解析文档
      myFilter.parse(fileName);
    }
    catch (IOException ioe)
    {
      // Only the message is printed; the caller gets no exception or return value that signals the
      // failure.
      System.out.println("读入文件时错: " + ioe.getMessage());
    }
    catch (SAXException se)
    {
      System.out.println("剖析文件时错: " + se.getMessage());
    }
  }

  /**
   * 解析XML文件
   * @param byteStream: 一个byteStream字节流
   */
  public void parse(InputStream byteStream)
  {
    // Same steps as the file-path overload, except that the stream is wrapped in an InputSource
    // with no encoding, so the parser takes the encoding from the bytes and the XML declaration.
    try
    {
      // 取得读取器SAXParser
      XMLReader reader = XMLReaderFactory .createXMLReader("org.apache.xerces.parsers.SAXParser");
      // 禁止解析外部实体
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXFilter myFilter = new SAXFilter(reader, "");

      // 实例默认的文档解析器SAXDefaultHandler
      this.defaultHandler = new SAXDefaultHandler();

      // 给解析器设置默认的文档解析器SAXDefaultHandler
      myFilter.setContentHandler(defaultHandler);
      myFilter.setErrorHandler(defaultHandler);

      // 开始解析文档
      myFilter.parse(new InputSource(byteStream));
    }
    catch (IOException ioe)
    {
      System.out.println("读入文件时错: " + ioe.getMessage());
    }
    catch (SAXException se)
    {
      System.out.println("剖析文件时错: " + se.getMessage());
    }
  }

  /**
   * 解析XML文件
   * @param buf: 一个byte[]数组
   */
  public void parse(byte[] buf)
  {
    // Same steps again; the array is read through a ByteArrayInputStream, so the whole document
    // must already be in memory.
    try
    {
      // 取得读取器SAXParser
      XMLReader reader = XMLReaderFactory .createXMLReader("org.apache.xerces.parsers.SAXParser");
      // 禁止解析外部实体
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXFilter myFilter = new SAXFilter(reader, "");

      // 实例默认的文档解析器SAXDefaultHandler
      this.defaultHandler = new SAXDefaultHandler();

      // 给解析器设置默认的文档解析器SAXDefaultHandler
      myFilter.setContentHandler(defaultHandler);
      myFilter.setErrorHandler(defaultHandler);

      // 开始解析文档
      myFilter.parse(new InputSource(new ByteArrayInputStream(buf)));
    }
    catch (IOException ioe)
    {
      System.out.println("读入文件时错: " + ioe.getMessage());
    }
    catch (SAXException se)
    {
      System.out.println("剖析文件时错: " + se.getMessage());
    }
  }

  /**
   * 取得到了Value值得标签结构树
   * @return HashMap: 表示相关于默认文档解析器的标签结构树
   */
  public HashMap getValusTree()
  {
    return this.defaultHandler.getValusTree();
  }

  /**
   * 取得到了属性值得标签结构树
   * @return HashMap: 表示相关于默认文档解析器的标签结构树
   */
  public HashMap getAttributesTree()
  {
    return this.defaultHandler.getAttributesTree();
  }

  /**
   * 取得属性值:标签结构树中的"某个标签/标签属性"的第一个值
   * @return String: Value值的字符串
   */
  public String getValue(String label)
  {
    // Index 0 selects the first value, so a label with no values gives "" instead of an exception,
    // as long as the handler returns a list.
    return this.getValue(label, 0);
  }

  /**
   * 返回XML节点的标签值
   * @param label:存放页面所对应属性的key值
   * @param intIndex:所取值的序号
   * @return String: 属性值，序号超出范围时返回空串
   */
  public String getValue(String label, int intIndex)
  {
    ArrayList lstValue = this.defaultHandler.getValues(label);
    // Example: for values ["44"], index 0 gives "44" and index 1 gives "". A negative index passes
    // the size test and makes ArrayList.get throw IndexOutOfBoundsException.
    return (lstValue.size() > intIndex) ? (lstValue.get(intIndex).toString()) : "";
  }

  /**
   * 取得属性值:标签结构树中的"某个标签/标签属性"的全体值
   * @return ArrayList: Value值的ArrayList对象
   */
  public ArrayList getValues(String label)
  {
    return this.defaultHandler.getValues(label);
  }

  /**
   * 取得属性值:标签结构树中的"某个标签/标签属性"的某个属性的第一个值
   * @return String: Attribute对的字符串
   */
  public String getAttribute(String label)
  {
    return this.getAttribute(label, 0);
  }

  /**
   * 返回XML节点的属性
   * @param label:存放页面所对应属性的key值
   * @param intIndex:所取值的序号
   * @return String: 属性值，序号超出范围时返回空串
   */
  public String getAttribute(String label, int intIndex)
  {
    ArrayList lstValue = this.defaultHandler.getAttributes(label);
    // Same range rule as getValue: an index at or past the list size gives "", and a negative
    // index throws.
    return (lstValue.size() > intIndex) ? (lstValue.get(intIndex).toString()) : "";
  }

  /**
   * 取得属性值:标签结构树中的"某个标签/标签属性"的某个属性的全体值
   * @return ArrayList: Attribute值的ArrayList对象
   */
  public ArrayList getAttributes(String label)
  {
    return this.defaultHandler.getAttributes(label);
  }

  /**
   * Test
   */
  public static void main(String[] args)
  {
    try
    {
      // Parses a short GBK-declared document from bytes and prints the first value stored under
      // the dotted label path; the empty catch ignores any exception.
      SAXReader reader = new SAXReader();
      reader.parse("<?xml version=\"1.0\" encoding=\"GBK\"?><business id=\"mismatch\"><group><data name=\"returnCode\" value=\"44\"/><data name=\"returnMessage\" value=\"CTAIS应用发生异常:请求的服务号不正确\"/></group></business>".getBytes());
      System.out.println(reader.getAttribute("business.group.data.name"));
    }
    catch(Exception e)
    {
    }
  }
}
