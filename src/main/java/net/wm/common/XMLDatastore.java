/*
 * Holds one JDOM document that callers build in code or load from XML text or streams, then query
 * by XPath, edit, validate against a W3C XML Schema, transform with XSLT and serialize to text.
 * Most operations have three overloads: an XPath string, an XPath plus an index, and an Element.
 * The first two resolve to one element through selectSingleNode, which evaluates selectNodes
 * against the root element, and then call the Element form. loadForList turns a list of row
 * objects into child elements. It appends paging elements when the list is a PaginatedList. All
 * methods share the single jdomDoc field, so XPath queries need a root set by createRootElement or
 * by a load first.
 */
package net.wm.common;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.ProcessingInstruction;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXNotRecognizedException;

import net.velnetix.ysfp.common.FormatHandler;

public class XMLDatastore{
    /**
     * Used by loadForList for Date values whose time of day is exactly 00:00:00; dfhms is used for
     * every other Date.
     */
    protected DateFormat df = new SimpleDateFormat("yyyy-MM-dd",java.util.Locale.SIMPLIFIED_CHINESE);
    protected DateFormat dfhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",java.util.Locale.SIMPLIFIED_CHINESE);

    /**
     * Each load call replaces this document; it stays null if the no-argument constructor's parser
     * setup fails.
     */
    private org.jdom.Document jdomDoc; //jdom組織出來的XML文檔

    /**
     * Builds an empty JAXP DOM document and converts it to JDOM, giving a document with no root
     * element yet.
     */
    public XMLDatastore() {
        try {
 		    DocumentBuilderFactory docfact = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = docfact.newDocumentBuilder();
			org.w3c.dom.Document doc = builder.newDocument();
			this.jdomDoc = convert(doc);
        }
        catch(FactoryConfigurationError ex){
 		    // Failures are only printed here, so construction still succeeds and jdomDoc is left
 		    // null.
 		    ex.printStackTrace();
        }
        catch(ParserConfigurationException ex){
		    ex.printStackTrace();
        }
    }

    /**
     * Unlike the no-argument constructor, parser errors propagate, and the new document already
     * has its root element.
     */
    public XMLDatastore(String rootElementName) throws Exception{
        DocumentBuilderFactory docfact = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = docfact.newDocumentBuilder();
        org.w3c.dom.Document doc = builder.newDocument();
        this.jdomDoc = convert(doc);
        this.createRootElement(rootElementName);
    }

    /**
     * The field is assigned only after build returns, so a parse error leaves the previous
     * document in place; the exception is printed and rethrown.
     */
    public void loadForXMLString(String xmlString) throws Exception{
      try {
        SAXBuilder jdomBuilder = new SAXBuilder();
        // no external entities while parsing
        jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        this.jdomDoc = jdomBuilder.build(new StringReader(xmlString));
      }
      catch (JDOMException e) {
        e.printStackTrace();
        throw e;
      }
      catch(Exception e){
        e.printStackTrace();
        throw e;
      }
    }

    /**
     * The stream is not closed here; the caller closes it, as main does after loading.
     */
    public void loadForXMLStream(InputStream in) throws Exception{
      try {
        SAXBuilder jdomBuilder = new SAXBuilder();
        // no external entities while parsing
        jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        this.jdomDoc = jdomBuilder.build(in);
      }
      catch (JDOMException e) {
        e.printStackTrace();
        throw e;
      }
      catch(Exception e){
        e.printStackTrace();
        throw e;
      }
    }

    /**
     * Creates a new RESULTS root, which replaces any existing root and its content, and adds the
     * rows under it.
     */
    public void loadForList(List list,String rowName) throws Exception{
     this.loadForList(createRootElement("RESULTS"),list,rowName,null);
    }

    /**
     * rootNode is an XPath expression; with index -1 the rows go under its last match.
     */
    public void loadForList(String rootNode,List list,String rowName) throws Exception{
      this.loadForList(this.selectSingleNode(rootNode,-1),list,rowName,null);
    }

    public void loadForList(Element rootNode,List list,String rowName) throws Exception{
      this.loadForList(rootNode,list,rowName,null);
    }

    /**
     * Adds one rowName element per list item under rootElement, with one child per column. Map
     * items use their keys as child names; other items use column0, column1 and so on. For
     * example, a Collection item ["a", null] with rowName ROW gives ROW with column0 holding "a"
     * and column1 holding empty text.
     */
    public void loadForList(Element rootElement,List list,String rowName,Format[] format) throws Exception{
      Object obj = null;
      Object objValue = null;
      Element rowNode = null;
      Iterator dmio = null;
      // A null list adds nothing, not even the paging block.
      if(list!=null){
        for(int i=0;i<list.size();i++){
          rowNode = this.addElement(rootElement,rowName,null);
          obj = list.get(i);
          dmio = null;
          // Iterator and Enumeration items are consumed while their columns are written.
          if(obj instanceof java.util.Map)
            dmio = ((Map) obj).keySet().iterator();
          else if(obj instanceof java.util.Collection)
            dmio = ((Collection) obj).iterator();
          else if(obj instanceof java.util.Iterator)
            dmio = (Iterator) obj;
          else if(obj instanceof java.util.Enumeration)
            dmio = new org.apache.struts.util.IteratorAdapter(((Enumeration) obj));
          else
            dmio = java.util.Collections.singletonList(obj).iterator();
          int k = 0;
          Object tmpstr = null;
          while(dmio.hasNext()){
	          // k counts columns for map items too, so a format entry is matched by iteration
	          // position in every case.
	          tmpstr = "column"+(k++);
            objValue = dmio.next();
            if(obj instanceof Map){
              // For a map the iterated value is the key, whose toString becomes the element name,
              // so keys must be legal XML element names.
              tmpstr = objValue;
              objValue = ((Map)obj).get(tmpstr);
            }

            if(objValue!=null){
              if(objValue instanceof byte[]){
                objValue = java.util.Base64.getMimeEncoder().encodeToString((byte[])objValue);
              }
              else if(objValue instanceof java.util.Date){
                java.util.Calendar cd = new GregorianCalendar();
                cd.setTime((java.util.Date)objValue);
                int hr = cd.get(Calendar.HOUR_OF_DAY);
                int mi = cd.get(Calendar.MINUTE);
                int se = cd.get(Calendar.SECOND);
                // A Date at exactly midnight is written as the day only, while one at 00:00:30
                // gets the full date-and-time pattern.
                if(hr==0 && mi==0 && se==0) objValue = df.format((java.util.Date)objValue);
                else objValue = dfhms.format((java.util.Date)objValue);
              }

            }
            else
              objValue = "";
            // k was already incremented, so k-1 is this column's index. The Format receives the
            // value after the Base64, date and null conversions, so for those cases it gets a
            // String. With format {null, fmt}, only column1 passes through fmt.
            if(format!=null && k-1 < format.length && format[k-1] != null)
              objValue = format[k-1].format(objValue);
            else
              objValue = String.valueOf(objValue);
            this.addElement(rowNode,tmpstr.toString(),String.valueOf(objValue));
          }
        }

        // When the list is also a PaginatedList, a PAGES element follows the rows; PAGERCORDCOUNT
        // holds the list's size.
        if(list instanceof PaginatedList){
          PaginatedList TempPL = (PaginatedList)list;
          rowNode = this.addElement(rootElement,"PAGES",null);
          this.addElement(rowNode,"PAGESIZE",""+TempPL.getPageSize());
          this.addElement(rowNode,"PAGEINDEX",""+TempPL.getPageIndex());
          this.addElement(rowNode,"PAGERCORDCOUNT",""+TempPL.size());
          this.addElement(rowNode,"ISPREVIOUSPAGEAVAILABLE",""+TempPL.isPreviousPageAvailable());
          this.addElement(rowNode,"ISNEXTPAGEAVAILABLE",""+TempPL.isNextPageAvailable());
          this.addElement(rowNode,"ISFIRSTPAGE",""+TempPL.isFirstPage());
          this.addElement(rowNode,"ISMIDDLEPAGE",""+TempPL.isMiddlePage());
          this.addElement(rowNode,"ISLASTPAGE",""+TempPL.isLastPage());
        }
      }
    }

    /**
     * Builds a DOM document from the JDOM tree; getElementsByTagName and transformNode use it so
     * they see the tree as it is at call time.
     */
    private org.w3c.dom.Document convert(org.jdom.Document doc) throws org.jdom.JDOMException{
      org.jdom.output.DOMOutputter output_dom = new org.jdom.output.DOMOutputter();
      return output_dom.output(doc);
    }

    private org.jdom.Document convert(org.w3c.dom.Document doc){
      org.jdom.input.DOMBuilder jdomBuilder = new org.jdom.input.DOMBuilder();
		  return jdomBuilder.build(doc);
    }

    /**
     * setRootElement replaces any existing root, so earlier content under the old root leaves the
     * document.
     */
    public Element createRootElement(String rootElementName){
       Element rootNode = new Element(rootElementName);
       this.jdomDoc.setRootElement(rootNode);
       return rootNode;
    }

    /**
     * The instruction is appended to the document's top-level content, so main adds it before the
     * root to place it ahead of the root in the output.
     */
    public void addProcessingInstruction(String PIName,String xslFile){
      ProcessingInstruction pi = new ProcessingInstruction(PIName,xslFile);
      this.jdomDoc.addContent(pi);
      return;
    }


    public int getChildsLength(String XPathNodeName) throws Exception{
      return this.getChildsLength(XPathNodeName,-1);
    }

    /**
     * An index of -1 or one past the last match selects the last match.
     */
    public int getChildsLength(String XPathNodeName,int index) throws Exception{
      return this.getChildsLength(this.selectSingleNode(XPathNodeName,index));
    }

    /**
     * A null node or any other failure is printed and counted as 0 children.
     */
    public int getChildsLength(Element node){
      try{
        return node.getChildren().size();
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
      return 0;
    }

    /**
     * Counts the XPath matches; a bad expression is printed and gives 0.
     */
    public int getLength(String XPathNodeName){
      try{
        return this.selectNodes(XPathNodeName).size();
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
      return 0;
    }

    /**
     * Add the Child Element
     * @param XPathNodeName String For example //Record
     * @param childElementName String
     * @param childElementValue String
     * @return Element
     * @throws Exception
     */

    public Element addElement(String XPathNodeName,String childElementName,String childElementValue) throws Exception{
      // With -1 the child goes under the last match, so "//Record" with three matches adds to the
      // third.
      return this.addElement(this.selectSingleNode(XPathNodeName,-1), childElementName, childElementValue);
    }

    public Element addElement(String XPathNodeName, int index, String childElementName,String childElementValue) throws Exception{
      return this.addElement(this.selectSingleNode(XPathNodeName,index), childElementName, childElementValue);
    }

    /**
     * A null value leaves the new element without text; it is appended after the parent's existing
     * content.
     */
    public Element addElement(Element parentElement,String childElementName,String childElementValue){
      Element newNode = new Element(childElementName);
      if(childElementValue!=null) newNode.setText(childElementValue);
      parentElement.addContent(newNode);
      return newNode;
    }

    public Element setSingleAttributeValue(String XPathNodeName,String attributeName, String attributeValue) throws Exception{
      return this.setSingleAttributeValue(XPathNodeName,-1,attributeName,attributeValue);
    }

    public Element setSingleAttributeValue(String XPathNodeName,int index,String attributeName, String attributeValue) throws Exception{
      return this.setSingleAttributeValue(this.selectSingleNode(XPathNodeName,index),attributeName,attributeValue);
    }

    /**
     * setAttribute replaces any attribute of the same name on the node.
     */
    public Element setSingleAttributeValue(Element node,String attributeName, String attributeValue) {
      node.setAttribute(attributeName, attributeValue);
      return node;
    }

    public String selectSingleAttributeValue(String XPathNodeName,String attributeName) throws Exception {
      return this.selectSingleAttributeValue(XPathNodeName, -1, attributeName);
    }

    public String selectSingleAttributeValue(String XPathNodeName,int index,String attributeName) throws Exception {
      // JDOM's getAttribute returns null when the attribute is absent, so getValue then throws
      // NullPointerException.
      return this.selectSingleAttribute(XPathNodeName,index,attributeName).getValue();
    }

    public org.jdom.Attribute selectSingleAttribute(String XPathNodeName,String attributeName) throws Exception{
      return this.selectSingleAttribute(XPathNodeName, -1, attributeName);
    }

    public org.jdom.Attribute selectSingleAttribute(String XPathNodeName,int index,String attributeName) throws Exception{
      return this.selectSingleAttribute(this.selectSingleNode(XPathNodeName,index), attributeName);
    }

    public org.jdom.Attribute selectSingleAttribute(Element node,String attributeName) throws Exception{
      return node.getAttribute(attributeName);
    }

    /**
     * Runs on a freshly built DOM document, so the returned nodes are DOM nodes, not the JDOM
     * elements held in jdomDoc.
     */
    public org.w3c.dom.NodeList getElementsByTagName(String tagName) throws Exception{
       return convert(this.jdomDoc).getElementsByTagName(tagName);
    }

    public Element setSingleNodeText(String xPathNodeName,String nodeText) throws Exception{
       return this.setSingleNodeText(xPathNodeName,-1,nodeText);
    }

    public Element setSingleNodeText(String xPathNodeName,int index,String nodeText) throws Exception{
      return this.setSingleNodeText(this.selectSingleNode(xPathNodeName,index),nodeText);
    }

    /**
     * JDOM's setText replaces all content of the node, child elements included.
     */
    public Element setSingleNodeText(Element node,String nodeText){
      node.setText(nodeText);
      return node;
    }

    public String selectSingleNodeText(String xPathNodeName) {
       return this.selectSingleNodeText(xPathNodeName,-1);
    }

    /**
     * Any failure, including no match, is printed and gives null.
     */
    public String selectSingleNodeText(String xPathNodeName,int index) {
      try{
        return this.selectSingleNode(xPathNodeName,index).getText();
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
      return null;
    }

    /**
     * An index of -1 or one past the end is clamped to the last match. With 3 matches, index 5 or
     * -1 becomes 2. With no matches the clamp gives -1 and get throws, and any other negative
     * index also throws.
     */
    public Element selectSingleNode(String xPathNodeName,int index) throws Exception{
       List allNodes = this.selectNodes(xPathNodeName);
       if (index == -1 || index >= allNodes.size())
         index = allNodes.size()-1;
       Element entNode = (Element)allNodes.get(index);
       return entNode;
    }

    /**
     * The expression is evaluated relative to the root element; absolute paths such as //Package
     * still search the whole document. Non-element matches such as text or attributes cause the
     * Element cast in selectSingleNode to fail.
     */
    public List selectNodes(String xPathNodeName) throws Exception{
        org.jdom.xpath.XPath xPath = org.jdom.xpath.XPath.newInstance(xPathNodeName);
        return xPath.selectNodes(this.jdomDoc.getRootElement());
    }

    public boolean removeNode(String xPathNodeName,String nodeName) throws Exception {
      return this.removeNode(xPathNodeName, -1, nodeName);
    }

    public boolean removeNode(String xPathNodeName,int index,String nodeName) throws Exception {
      return this.removeNode(this.selectSingleNode(xPathNodeName,index), nodeName);
    }

    /**
     * Removes every direct child named nodeName and returns whether any was removed.
     */
    public boolean removeNode(Element node,String nodeName) {
      return node.removeChildren(nodeName);
    }

    /**
     * Converts the tree to DOM, compiles the stylesheet into Templates, then writes the result
     * into xslOutput; closing xslInput is left to the caller.
     */
    public void transformNode(java.io.InputStream xslInput, javax.xml.transform.stream.StreamResult xslOutput)
        throws Exception{
      org.w3c.dom.Document domDocument = convert(this.jdomDoc);
      javax.xml.transform.Source xmlSource = new javax.xml.transform.dom.DOMSource(domDocument);
      StreamSource xslSource = new StreamSource(xslInput);

      javax.xml.transform.TransformerFactory transFactory = TransformerFactory.newInstance();
      Templates templates = transFactory.newTemplates(xslSource);
      Transformer transformer = templates.newTransformer();
      transformer.transform(xmlSource, xslOutput);

      xmlSource = null;
      xslSource = null;
      return;
  }

    /**
     * Returns null when the document is valid against the schema, the handler's message when it
     * counted errors, or the text of any exception.
     */
    public String validate(InputStream schemaStream){
        try{
            org.jdom.output.XMLOutputter outputter = new  org.jdom.output.XMLOutputter();
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            outputter.output(this.jdomDoc, bos);
            outputter = null;

            SAXParserFactory sf = SAXParserFactory.newInstance();
            sf.setNamespaceAware(true);
            sf.setValidating(true);

            SAXParser parser = sf.newSAXParser();
            // These JAXP 1.2 properties choose W3C XML Schema and its source; a parser without
            // them throws SAXNotRecognizedException, caught below.
            parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                                "http://www.w3.org/2001/XMLSchema");
            parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaSource",schemaStream);
            FormatHandler myparser = new FormatHandler();
            // The validating parser reads the serialized bytes, so the check applies to the
            // document as written out by XMLOutputter.
            parser.parse(new ByteArrayInputStream(bos.toByteArray()),myparser);

            bos.close();
            bos = null;

            int errflag = myparser.getErrNum();
            if(errflag>0){
              return myparser.getErrMessage();
            }
          }
          catch(SAXNotRecognizedException x){
            System.err.println("Your SAX parser is not JAXP 1.2 compliant.");
            return "Your SAX parser is not JAXP 1.2 compliant.";
          }
          catch(Exception x){
            x.printStackTrace();
            return x.toString();
          }
          return null;
    }

    /**
     * Returns the held document itself, so edits made through it change this store.
     */
    public org.jdom.Document getDocument(){
      return this.jdomDoc;
    }

    /**
     * Uses the compact format with two-space indents, explicit start and end tags for empty
     * elements, and always keeps the declaration and encoding.
     */
    public String getXML(String encoding) throws Exception{
      java.io.ByteArrayOutputStream byteRep = new java.io.ByteArrayOutputStream();
      //定義格式
      org.jdom.output.Format userFormat = org.jdom.output.Format.getCompactFormat();
      userFormat.setIndent("  ");
      userFormat.setExpandEmptyElements(true);
      if(encoding != null) userFormat.setEncoding(encoding);
      userFormat.setOmitDeclaration(false);
      userFormat.setOmitEncoding(false);
      this.outputXML(this.jdomDoc,byteRep,userFormat);
      // A null encoding decodes the bytes with the platform's default charset.
      if(encoding == null)
        return byteRep.toString();
      // Decodes with the same encoding the format wrote, so non-ASCII text comes back intact.
      return byteRep.toString(encoding);
    }

    /**
     * encoding is only used to decode the bytes, so it should match the encoding set in
     * userFormat.
     */
    public String getXML(String encoding,org.jdom.output.Format userFormat) throws Exception{
      java.io.ByteArrayOutputStream byteRep = new java.io.ByteArrayOutputStream();
      this.outputXML(this.jdomDoc,byteRep,userFormat);
      if(encoding == null)
        return byteRep.toString();
      return byteRep.toString(encoding);
    }

    /**
     * omitDeclaration true drops both the XML declaration and its encoding attribute.
     */
    public String getXML(String encoding , boolean omitDeclaration) throws Exception{
      java.io.ByteArrayOutputStream byteRep = new java.io.ByteArrayOutputStream();
      //定義格式
      org.jdom.output.Format userFormat = org.jdom.output.Format.getCompactFormat();
      userFormat.setIndent("  ");
      userFormat.setExpandEmptyElements(true);
      if(encoding != null) userFormat.setEncoding(encoding);
      //文件頭
      userFormat.setOmitDeclaration(omitDeclaration);
      //字集表
      userFormat.setOmitEncoding(omitDeclaration);
      this.outputXML(this.jdomDoc,byteRep,userFormat);
      if(encoding == null)
        return byteRep.toString();
      return byteRep.toString(encoding);
    }

    /**
     * Writes whichever document is passed, not necessarily the one held by this store.
     */
    public void outputXML(org.jdom.Document doc,java.io.OutputStream output,org.jdom.output.Format format) throws Exception{
        org.jdom.output.XMLOutputter xmlOutputter = new org.jdom.output.XMLOutputter(format);
       	xmlOutputter.output(doc, output);
    }

  /**
   * Builds a sample Package document, reads values back by index, prints it, then loads a file and
   * applies a stylesheet to it.
   */
  public static void main(String[] args) throws Exception{
   XMLDatastore xmlData = new XMLDatastore();
   xmlData.addProcessingInstruction("xml-stylesheet","href=\"test.xsl\" type=\"text/xsl\"");
   Element root = xmlData.createRootElement("Package");
   Element child0 = xmlData.addElement(root,"PackageHead",null);
   xmlData.addElement(child0,"BBH","1");
   xmlData.setSingleAttributeValue("//Package/PackageHead/BBH","ids","attributeText");
   xmlData.addElement(child0,"SJBBH","11111");
   xmlData.addElement(child0,"SJBLX","1111111");
   // Package is the only match, so Data is added under it and becomes the parent for the Record
   // elements.
   root = xmlData.addElement("//Package","Data",null);
   Element tempElement = xmlData.addElement(root,"Record",null);
   xmlData.addElement(tempElement,"CzrkSlh","12222222222222");
   xmlData.addElement(tempElement,"CzrkGmsfhm","ggggggggggggggg");
   tempElement = xmlData.addElement(root,"Record",null);
   xmlData.addElement(tempElement,"CzrkSlh","5555555555555555");
   xmlData.addElement(tempElement,"CzrkGmsfhm","hhhhhhhhhhh");
   tempElement = xmlData.addElement(root,"Record",null);
   xmlData.addElement(tempElement,"CzrkSlh","12222222222222");
   xmlData.addElement(tempElement,"CzrkGmsfhm","ggggggggggggggg");
   tempElement = xmlData.addElement(root,"Record",null);
   xmlData.addElement(tempElement,"CzrkSlh","5555555555555555");
   xmlData.addElement(tempElement,"CzrkGmsfhm","hhhhhhhhhhh");
   tempElement = xmlData.addElement(root,"Record1",null);
   xmlData.addElement(tempElement,"CzrkSlh","888888888888888");
   xmlData.addElement(tempElement,"CzrkGmsfhm","hhhhhhhhhhh");

   // Four CzrkSlh elements sit under Record (Record1's are excluded), so i runs 0 to 3 and each
   // index picks that match directly.
   for(int i=0;i<xmlData.getLength("//Package/Data/Record/CzrkSlh");i++){
       System.out.println(xmlData.selectSingleNodeText("//Package/Data/Record/CzrkSlh",i));
       System.out.println(xmlData.selectSingleNodeText("//Package/Data/Record/CzrkGmsfhm",i));
   }

   // Data has four Record children plus one Record1, so this prints 5.
   System.out.println(xmlData.getChildsLength("//Package/Data"));
   // The text becomes "11"; the ids attribute set earlier is kept, since setText changes only
   // content.
   xmlData.setSingleNodeText("//Package/PackageHead/BBH","11");
   System.out.println(xmlData.getXML("UTF-8"));

   java.io.File f1 = new java.io.File("d:\\xml.xml");
   java.io.File f2 = new java.io.File("d:\\xsl.xsl");

   // A second store is loaded from the file and transformed, independent of the document built
   // above.
   XMLDatastore fileData = new XMLDatastore();
   FileInputStream in1 = new FileInputStream(f1);
   fileData.loadForXMLStream(in1);
   in1.close();

   java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
   FileInputStream in2 = new FileInputStream(f2);
   fileData.transformNode(in2, new javax.xml.transform.stream.StreamResult(baos));
   in2.close();

  System.out.println(baos.toString("UTF-8"));
   Double value = new Double("12.2322322");
   System.out.println(value);
  }
}
