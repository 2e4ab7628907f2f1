/*
 * Turns each occurrence of a chosen record element into a map from element name to trimmed text,
 * and passes that map to SaxInterface.process when the record element closes. setAllowedList must
 * name the record elements before parsing; with none set, process is never called. startDocument
 * creates the buffer that characters fills and endElement clears.
 */
package net.velnetix.ysfp.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.ifaces.SaxInterface;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 默认的文档解析器
 *
 */

public class SAXDefaultHandler extends DefaultHandler
{
  private StringBuffer buf;  
  private boolean dataStart = false;
  private Map map;
  private SaxInterface sIface;
  private List labelList = new ArrayList();

  /**
   * Splits on commas and lowercases each name, adding to earlier calls. "Row,Item" gives [row,
   * item], and a trailing comma adds no empty name.
   */
  public void setAllowedList(String allowedList) 
  {
    String str = "";
    for(int i=0; i<allowedList.length(); i++)
    {
      if(allowedList.charAt(i) == ',')
      {
        labelList.add(str.toLowerCase());
        str = "";
      } 
      else
      {
        str = new StringBuffer(String.valueOf(str)).append(allowedList.charAt(i)).toString();
      }
    }
    if( str.length() > 0 ) labelList.add(str.toLowerCase());
  }	
	
  public SAXDefaultHandler(SaxInterface newSIface)
  {
    sIface = newSIface;
  }

  public void startDocument() throws SAXException
  {
    buf = new StringBuffer();
  }

  public void endDocument() throws SAXException
  { 
  }

  public void startPrefixMapping(String prefix, String uri)
  {
  }

  public void endPrefixMapping(String prefix)
  {
  }
  public void startElement(String namespaceURI,String localName, 	            String fullName, Attributes attributes) throws SAXException 
  { 
    // Matching ignores case, and a nested record element replaces the current map.
    if(labelList.contains(localName.toLowerCase()))
    {
      dataStart = true;
      map = new HashMap();
    }
  }

  public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
  { 
    // The buffer holds all text since the previous end tag, and trim removes the whitespace before
    // a leaf's start tag. For <row><a>1</a><b>x</b></row> the map becomes {a=1, b=x, row=}.
    String str = buf.toString().trim();
    if(this.dataStart)
    {
      // Keys keep the element's own case. Text "null" in any case is stored as "", and a repeated
      // child name overwrites the earlier value.
      map.put(localName, str.equalsIgnoreCase("null") ? "":str);
    }
    if(labelList.contains(localName.toLowerCase()))
    {
      sIface.process(map);
      dataStart = false;
    }    
    buf.setLength(0);    
  }	
	
  public void characters(char[] chars, int start, int length) throws SAXException 
  {
      buf.append(chars, start, length);
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
  {
  }											

  public void processingInstruction(String target,String data) throws SAXException
  {
  }

  // 处理警告信息

  public void warning(SAXParseException exception)
  { 
    System.out.println("*******WARNING******");
    System.out.println("	行:	"+exception.getLineNumber());
    System.out.println("	列:	"+exception.getColumnNumber());
    System.out.println("	错误信息:	"+exception.getMessage());            
    System.out.println("********************");
  }

  // 处理错误信息

  public void error(SAXParseException exception) throws SAXException
  { 
    System.out.println("******* ERROR ******");
    System.out.println("	行:	"+exception.getLineNumber());
    System.out.println("	列:	"+exception.getColumnNumber());
    System.out.println("	错误信息:	"+exception.getMessage());            
    System.out.println("********************");
  }

  public void fatalError(SAXParseException exception) throws SAXException
  { 
    System.out.println("******** FATAL ERROR ********");
    System.out.println("	行:	"+exception.getLineNumber());
    System.out.println("	列:	"+exception.getColumnNumber());
    System.out.println("	错误信息:	"+exception.getMessage());
    System.out.println("*****************************");
  }
}
