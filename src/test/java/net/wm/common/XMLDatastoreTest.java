/*
 * Exercises XMLDatastore in four ways. It builds a document element by element and reads it back
 * through XPath, and loads a paginated list of row maps into a RESULTS document with a PAGES
 * block. It runs an XSLT transform, and validates against an XSD that reports errors as a string.
 * Malformed input, from a string or a stream, must throw JDOMException.
 */
package net.wm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import net.wm.common.impl.PaginatedListImpl;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Test;

public class XMLDatastoreTest {

	/**
	 * The schema allows root a with one or two integer b children. It gives one document that
	 * passes and one that fails on type.
	 */
	static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"a\">"
			+ "<xs:complexType><xs:sequence><xs:element name=\"b\" type=\"xs:int\" maxOccurs=\"2\"/></xs:sequence>"
			+ "</xs:complexType></xs:element></xs:schema>";

	@Test
	public void buildsAndQueriesByXPath() throws Exception {
		XMLDatastore xml = new XMLDatastore();
		Element root = xml.createRootElement("Package");
		Element head = xml.addElement(root, "Head", null);
		xml.addElement(head, "BBH", "1");
		xml.setSingleAttributeValue("//Package/Head/BBH", "id", "x");
		// addElement takes either a parent Element or an XPath that selects one.
		Element data = xml.addElement("//Package", "Data", null);
		xml.addElement(xml.addElement(data, "Record", null), "Slh", "A");
		xml.addElement(xml.addElement(data, "Record", null), "Slh", "B");

		assertEquals(2, xml.getLength("//Package/Data/Record/Slh"));
		assertEquals("A", xml.selectSingleNodeText("//Package/Data/Record/Slh", 0));
		// Without an index, the last match's text is returned, and an index past the end (9) also
		// gives the last.
		assertEquals("B", xml.selectSingleNodeText("//Package/Data/Record/Slh"));
		assertEquals("B", xml.selectSingleNodeText("//Package/Data/Record/Slh", 9));
		assertNull(xml.selectSingleNodeText("//Package/None"));
		assertEquals(2, xml.getChildsLength("//Package/Data"));
		assertEquals("x", xml.selectSingleAttributeValue("//Package/Head/BBH", "id"));
		assertTrue(xml.getXML("UTF-8").indexOf("<BBH id=\"x\">1</BBH>") > 0);

		XMLDatastore copy = new XMLDatastore();
		// Output from getXML(null, true) loads into a new store with the same content.
		copy.loadForXMLString(xml.getXML(null, true));
		assertEquals("A", copy.selectSingleNodeText("//Package/Data/Record/Slh", 0));
	}

	@Test
	public void loadsListWithPagesAndBytes() throws Exception {
		List rows = new ArrayList();
		for (int i = 0; i < 3; i++) {
			Map row = new LinkedHashMap();
			row.put("NAME", "n" + i);
			row.put("DATA", "hi".getBytes());
			row.put("EMPTY", null);
			rows.add(row);
		}
		XMLDatastore xml = new XMLDatastore();
		// Three rows go in, but two ROW elements come out. The PAGES block reports size 2, index
		// 1, and the middle-page and previous-page flags.
		xml.loadForList(new PaginatedListImpl(rows, 1, 2), "ROW");
		assertEquals(2, xml.getLength("//RESULTS/ROW"));
		assertEquals("n1", xml.selectSingleNodeText("//RESULTS/ROW/NAME", 1));
		// byte[] values are written as Base64, so "hi" becomes aGk=; null values become empty
		// elements.
		assertEquals("aGk=", xml.selectSingleNodeText("//RESULTS/ROW/DATA", 0));
		assertEquals("", xml.selectSingleNodeText("//RESULTS/ROW/EMPTY", 0));
		assertEquals("2", xml.selectSingleNodeText("//RESULTS/PAGES/PAGESIZE"));
		assertEquals("1", xml.selectSingleNodeText("//RESULTS/PAGES/PAGEINDEX"));
		assertEquals("true", xml.selectSingleNodeText("//RESULTS/PAGES/ISMIDDLEPAGE"));
		assertEquals("true", xml.selectSingleNodeText("//RESULTS/PAGES/ISPREVIOUSPAGEAVAILABLE"));
	}

	@Test
	public void transformsAndValidates() throws Exception {
		XMLDatastore xml = new XMLDatastore();
		xml.loadForXMLString("<a><b>1</b><b>2</b></a>");
		StringWriter out = new StringWriter();
		// The stylesheet prints the sum of the b values, 1 + 2, as sum=3.
		xml.transformNode(new ByteArrayInputStream(("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/a\">sum=<xsl:value-of select=\"sum(b)\"/></xsl:template>"
				+ "</xsl:stylesheet>").getBytes()), new StreamResult(out));
		assertEquals("sum=3", out.toString());

		// validate returns null when the document conforms.
		assertNull(xml.validate(new ByteArrayInputStream(XSD.getBytes())));
		xml.loadForXMLString("<a><b>x</b></a>");
		String error = xml.validate(new ByteArrayInputStream(XSD.getBytes()));
		// Only the position prefix is compared; the parser's own reason text follows it.
		assertTrue(error, error.startsWith("(第2行, 第12列): 错误原因："));

		// 格式不正确的XML报错
		try {
			xml.loadForXMLString("<a><b>");
			fail();
		} catch (JDOMException expected) {
		}
		try {
			xml.loadForXMLStream(new ByteArrayInputStream("<a>".getBytes()));
			fail();
		} catch (JDOMException expected) {
		}
	}
}
