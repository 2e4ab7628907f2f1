/*
 * Tests the request and row map wrappers. ParameterMap and ParameterMap1 convert servlet
 * parameters by name prefix: n_ to a number, d_ to a date, b_ to binary and c_ to a clob.
 * ParameterMap1 also reads typed init-param XML. ResultMap converts database values when they are
 * read and finds keys regardless of case.
 */
package net.wm.common.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.wm.common.impl.BlobImpl;
import net.wm.common.impl.ClobImpl;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MapsTest {

	static Date date(String s) throws Exception {
		// Uses yyyy-MM-dd for 10-character strings and yyyy-MM-dd HH:mm:ss for anything else, both
		// in the default time zone.
		return new SimpleDateFormat(s.length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse(s);
	}

	static MockHttpServletRequest request() {
		// One parameter per conversion case, including a padded name, a blank value and a name
		// with two values.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("Name", " 张三 ");
		request.addParameter("blank", "  ");
		request.addParameter("ids", new String[] { "1", "2" });
		request.addParameter("n_je", "12.5");
		request.addParameter("d_rq", "2024-03-05");
		request.addParameter("d_sj", "2024-03-05 10:20:30");
		request.addParameter("d_nf", "2024");
		request.addParameter("b_data", "abc");
		request.addParameter("c_text", "long text");
		return request;
	}

	@Test
	public void parameterMapConvertsByPrefix() throws Exception {
		ParameterMap map = new ParameterMap(request());
		// The value is trimmed and found under NAME as well as name; the blank parameter is
		// dropped entirely.
		assertEquals("张三", map.get("NAME"));
		assertFalse(map.containsKey("blank"));
		// A multi-valued parameter stays a String[].
		assertArrayEquals(new String[] { "1", "2" }, (String[]) map.get("ids"));
		assertArrayEquals(new String[] { "张三" }, map.getStrings("name"));
		assertEquals(new Double(12.5), map.get("n_je"));
		assertEquals(date("2024-03-05"), map.get("d_rq"));
		assertEquals(date("2024-03-05 10:20:30"), map.get("d_sj"));
		// A bare year under d_ becomes January 1 of that year.
		assertEquals(date("2024-01-01"), map.get("d_nf"));
		// Blob positions start at 1 in JDBC, so getBytes(1, 3) reads the whole value.
		assertEquals("abc", new String(((Blob) map.get("b_data")).getBytes(1, 3)));
		assertEquals("long text", ((Clob) map.get("c_text")).getSubString(1, 9));
		// For a missing key, get gives null, while the typed getters return "", 0 or '\0' instead
		// of throwing.
		assertNull(map.get("missing"));
		assertEquals("", map.getString("missing"));
		assertEquals(0, map.getInt("missing"));
		assertEquals(0, map.getByte("missing"));
		assertEquals('\0', map.getChar("missing"));
		map.put("count", new Integer(3));
		// A non-string value put into the map reads back unchanged.
		assertEquals(new Integer(3), map.get("count"));
	}

	@Test
	public void parameterMap1ConvertsRequestAndXml() throws Exception {
		ParameterMap1 map = new ParameterMap1(request());
		// ParameterMap1 stores keys in lower case, and turns a multi-valued parameter into a List
		// instead of an array.
		assertEquals("张三", map.get("name"));
		assertEquals(Arrays.asList(new Object[] { "1", "2" }), map.get("ids"));
		assertEquals(new Double(12.5), map.get("n_je"));
		assertEquals(date("2024-03-05"), map.get("d_rq"));
		// getString formats a date-only value without time and a date-time value with seconds, as
		// given.
		assertEquals("2024-03-05", map.getString("d_rq"));
		assertEquals("2024-03-05 10:20:30", map.getString("d_sj"));
		// Unlike ParameterMap, b_ gives raw bytes rather than a Blob, and getObjects wraps the
		// single value in an array.
		assertArrayEquals("abc".getBytes(), (byte[]) map.get("b_data"));
		assertArrayEquals("abc".getBytes(), (byte[]) map.getObjects("b_data")[0]);

		// In the XML form, each init-param carries a name, a value and a type. A repeated name
		// (tag) collects into a List, and Code is stored as code.
		map = new ParameterMap1("<params>"
				+ "<init-param><param-name>count</param-name><param-value>3</param-value><param-type>int</param-type></init-param>"
				+ "<init-param><param-name>day</param-name><param-value>2024-03-05</param-value><param-type>date</param-type></init-param>"
				+ "<init-param><param-name>tag</param-name><param-value>a</param-value><param-type>string</param-type></init-param>"
				+ "<init-param><param-name>tag</param-name><param-value>b</param-value><param-type>string</param-type></init-param>"
				+ "<init-param><param-name>Code</param-name><param-value>x</param-value><param-type>string</param-type></init-param>"
				+ "<init-param><param-name>text</param-name><param-value>c</param-value><param-type>clob</param-type></init-param>"
				+ "</params>");
		assertEquals(new Integer(3), map.get("count"));
		assertEquals(date("2024-03-05"), map.get("day"));
		assertEquals(Arrays.asList(new Object[] { "a", "b" }), map.get("tag"));
		assertTrue(map.get("text") instanceof ClobImpl);
		assertEquals("x", map.get("code"));
	}

	@Test
	public void resultMapConvertsValuesAndIgnoresCase() throws Exception {
		ResultMap row = new ResultMap();
		Date now = new Date();
		// A BigDecimal reads back as its string and keeps the scale, 12.50, while getDouble gives
		// 12.5; the key's case doesn't matter.
		row.put("JE", new BigDecimal("12.50"));
		row.put("RQ", now);
		// 流每次只读出一部分
		row.put("DATA", new BlobImpl("xyz".getBytes()) {
			public InputStream getBinaryStream() {
				// SequenceInputStream returns data from only its current part on each read, "x"
				// first and then "yz". So get has to keep reading until the end to gather all
				// three bytes.
				return new SequenceInputStream(new ByteArrayInputStream("x".getBytes()), new ByteArrayInputStream("yz".getBytes()));
			}
		});
		row.put("TEXT", new ClobImpl("long text"));
		row.put("NONE", null);
		assertEquals("12.50", row.get("je"));
		assertEquals(12.5, row.getDouble("Je"), 0);
		assertEquals(now, row.get("rq"));
		assertArrayEquals("xyz".getBytes(), (byte[]) row.get("data"));
		assertEquals("long text", row.get("text"));
		// A stored null reads as "" and getInt gives 0, while a key never put still reads as null.
		assertEquals("", row.get("none"));
		assertEquals(0, row.getInt("none"));
		assertNull(row.get("missing"));
	}
}
