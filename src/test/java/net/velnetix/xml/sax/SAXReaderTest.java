/*
 * Parses a GBK packet and reads values by dotted element path. Attributes and text can be read
 * with an optional occurrence index, and text comes back trimmed. Absent paths and indexes past
 * the end give an empty string rather than null.
 */
package net.velnetix.xml.sax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SAXReaderTest
{
  @Test
  public void readsValuesAndAttributesByDottedLabel() throws Exception
  {
    SAXReader reader = new SAXReader();
    reader.parse("<?xml version=\"1.0\" encoding=\"GBK\"?><business id=\"mismatch\"><group><data name=\"returnCode\" value=\"44\"/><data name=\"returnMessage\" value=\"请求的服务号不正确\"/><flag> 0 </flag></group></business>".getBytes("GBK"));
    assertEquals("returnCode", reader.getAttribute("business.group.data.name"));
    assertEquals("请求的服务号不正确", reader.getAttribute("business.group.data.value", 1));
    assertEquals("mismatch", reader.getAttribute("business.id"));
    assertEquals("0", reader.getValue("business.group.flag"));
    // Only two data elements exist, so index 2 is past the end.
    assertEquals("", reader.getAttribute("business.group.data.name", 2));
    assertEquals("", reader.getValue("business.nothing"));
    assertEquals(2, reader.getAttributes("business.group.data.name").size());
  }
}
