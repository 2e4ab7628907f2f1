/*
 * Sits between an XMLReader and the handlers, dropping the start tags, end tags and text of
 * elements whose local name is on a denied list and passing all other events on unchanged. Denial
 * goes by name, not by subtree: with "secret" denied, <secret><v>1</v></secret> reaches the
 * handler as <v>1</v>.
 */
package net.velnetix.ysfp.common;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class SAXFilter extends XMLFilterImpl
{
  private String currentElement;
  private List m_deniedList;
  private List m_allowedList;

  public SAXFilter(XMLReader parent, String deniedList)
  {
    super(parent);
    m_deniedList = new ArrayList();
    m_allowedList = new ArrayList();

    setDeniedList(deniedList);
  }

  /**
   * Set list of elements to deny
   */
  public void setDeniedList(String deniedList)
  {
    // Names are appended to the existing list, and repeats are skipped except for the last
    // segment, so "a,a" gives [a, a]. That last segment is added only when str is not the ""
    // literal, which is the case after a trailing comma or for an empty string.
    String str = "";
    if( deniedList != null )
    {
      for(int i=0; i<deniedList.length(); i++)
      {
        if(deniedList.charAt(i) == ',')
        {
          if(!m_deniedList.contains(str))
            m_deniedList.add(str);
          str = "";
        }
        else
        {
          str = new StringBuffer(String.valueOf(str)).append(deniedList.charAt(i)).toString();
        }
      }
      // Don't forget the last one...
      if(str != "") m_deniedList.add(str);
    }
  }

  /**
   * Set list of elements to allow
   */
  private void setAllowedList(String allowedList)
  {
    String str = "";
    if( allowedList != null )
    {
      for(int i=0; i<allowedList.length(); i++)
      {
        if (allowedList.charAt(i) == ',')
        {
          if (!m_allowedList.contains(str))
            m_allowedList.add(str);
          str = "";
        } else
        {
          str = new StringBuffer(String.valueOf(str)).append(allowedList.charAt(i)).toString();
        }
      }
      // Don't forget the last one...
      if(str != "") m_allowedList.add(str);
    }
  }


  public void startElement(String namespaceURI,String localName, 	            String fullName, Attributes attributes) throws SAXException 
  { 
    this.currentElement = localName;
    if(!m_deniedList.contains(localName))
    {
      super.startElement(namespaceURI, localName, fullName, attributes);
    }
  }

  public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
  { 
    if(!m_deniedList.contains(localName))
    {
      super.endElement(namespaceURI, localName, fullName);
    }
  }	

  public void characters(char[] buffer, int start, int length) throws SAXException
  {
    // Text is judged by the most recently started element, so in <x><d/>tail</x> with d denied,
    // "tail" is dropped too.
    if(!m_deniedList.contains(this.currentElement))
    {
      super.characters(buffer, start, length);
    }
  }		
}
