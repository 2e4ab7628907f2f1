/*
 * Flattens a SAX parse into two maps keyed by dot-joined element paths, each holding a list of
 * values in document order. startElement extends the path and pushes a text buffer, characters
 * appends to the top buffer, and endElement pops that buffer, records its trimmed text and trims
 * the path back. Attributes are stored under the path plus the attribute name. The maps fill while
 * parsing and are read afterwards through the getters.
 */
package net.velnetix.xml.sax;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 默认的文档解析器：生成标签结构树
 * 标签为从根节点起以"."连接的节点名(如data.flag)，属性的标签再加".属性名"
 */
public class SAXDefaultHandler extends DefaultHandler
{
  // 标签 -> 节点值的ArrayList
  private HashMap valusTree = new HashMap();
  // 标签.属性名 -> 属性值的ArrayList
  private HashMap attributesTree = new HashMap();
  // 当前节点的标签
  private StringBuffer label = new StringBuffer();
  // 各层节点的文本
  private ArrayList texts = new ArrayList();

  public void startElement(String namespaceURI, String localName, String fullName, Attributes attributes) throws SAXException
  {
    if (label.length() > 0)
    {
      label.append('.');
    }
    label.append(fullName);
    texts.add(new StringBuffer());
    for (int i = 0; i < attributes.getLength(); i++)
    {
      add(attributesTree, label + "." + attributes.getQName(i), attributes.getValue(i));
    }
  }

  public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
  {
    // Text of child elements goes into the children's own buffers, so this buffer holds only the
    // element's direct text.
    StringBuffer text = (StringBuffer) texts.remove(texts.size() - 1);
    add(valusTree, label.toString(), text.toString().trim());
    // Cuts the name and its dot off the path: "data.flag" (9) minus "flag" (4) minus 1 leaves
    // "data"; for the root the result is -1, clamped to 0.
    label.setLength(Math.max(label.length() - fullName.length() - 1, 0));
  }

  public void characters(char[] chars, int start, int length) throws SAXException
  {
    if (texts.size() > 0)
    {
      ((StringBuffer) texts.get(texts.size() - 1)).append(chars, start, length);
    }
  }

  private void add(HashMap tree, String key, String value)
  {
    ArrayList values = (ArrayList) tree.get(key);
    if (values == null)
    {
      values = new ArrayList();
      tree.put(key, values);
    }
    values.add(value);
  }

  public HashMap getValusTree()
  {
    return valusTree;
  }

  public HashMap getAttributesTree()
  {
    return attributesTree;
  }

  public ArrayList getValues(String label)
  {
    ArrayList values = (ArrayList) valusTree.get(label);
    // A path never seen gives a fresh empty list rather than null.
    return values == null ? new ArrayList() : values;
  }

  public ArrayList getAttributes(String label)
  {
    ArrayList values = (ArrayList) attributesTree.get(label);
    return values == null ? new ArrayList() : values;
  }
}
