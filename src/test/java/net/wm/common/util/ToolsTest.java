/*
 * Checks the date, number, split and image helpers in Tools, and the caching in ReadProperties.
 * Property sets are loaded once per name, from the classpath or from a given stream.
 */
package net.wm.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void convertsDatesBothWays() throws Exception {
		Date d = Tools.strToDate("2024-03-05 10:20:30");
		assertEquals("2024-03-05 10:20:30", Tools.dateToStr(d, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-03-05", Tools.dateToStr(d, null));
		// A four-digit year parses as January 1.
		assertEquals("2024-01-01", Tools.dateToStr(Tools.strToDate("2024"), null));
		// "2024-3" is 6 characters, none of the handled lengths 4, 10 or 19, so the result is
		// null.
		assertNull(Tools.strToDate("2024-3"));
		assertEquals(Tools.strToDate("2024-03-05"), Tools.getStrToDate("2024-03-05", null));
		assertEquals(Tools.strToDate("2024-03-05"), Tools.getStrToDate("05/03/2024", "dd/MM/yyyy"));
		// From 2024-03-05, 26 days reach March 31, 30 more reach April 30 and 31 more reach May
		// 31, which is 87 days. The last 3 land on 2024-06-03.
		assertEquals("2024-06-03", Tools.dateToStr(Tools.addDay(Tools.strToDate("2024-03-05"), "date", 90), null));
	}

	@Test
	public void formatsNumbersAndSplits() throws Exception {
		assertEquals("1,234.50", Tools.getDouble("1234.5", "#,##0.00"));
		assertEquals("1234.5", Tools.getDouble("1234.5", null));
		assertEquals(1234.5, Tools.getStrToDouble("1,234.50", "#,##0.00"), 0);
		// The pattern has no decimal point, yet parsing still reads 12.5, because
		// DecimalFormat.parse is not limited by the pattern's digit count.
		assertEquals(12.5, Tools.getStrToDouble("12.5", "###############"), 0);
		assertEquals(12.5, Tools.getStrToDouble("12.5", null), 0);
		// The separator is quoted, so '.' splits literally and '|' stays in the text; limit 2
		// stops after the first comma.
		assertArrayEquals(new String[] { "a", "b|c" }, Tools.strToArr("a.b|c", ".", 0));
		assertArrayEquals(new String[] { "a", "b,c" }, Tools.strToArr("a,b,c", ",", 2));
	}

	@Test
	public void scalesImageKeepingProportions() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", out);
		// For 200x100 into 50x50, rate = min(50/200, 50/100) = 0.25, which gives 50x25.
		BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(Tools.imageScale(out.toByteArray(), "jpeg", 50, 50)));
		assertEquals(50, scaled.getWidth());
		assertEquals(25, scaled.getHeight());
	}

	@Test
	public void readsPropertiesOnceFromClasspathOrStream() {
		ReadProperties prop = ReadProperties.getInstance("taxserverlist");
		// The name with and without .properties returns the same cached instance.
		assertSame(prop, ReadProperties.getInstance("taxserverlist.properties"));
		assertEquals("true", prop.getProperty("rz.file.validate"));
		assertNull(prop.getProperty("no.such.key"));
		// Loads the properties from the given stream under the name stream-test.
		ReadProperties fromStream = ReadProperties.getInstance("stream-test", new ByteArrayInputStream("a=1".getBytes()));
		assertEquals("1", fromStream.getProperty("a"));
	}
}
