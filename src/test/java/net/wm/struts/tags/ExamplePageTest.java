/*
 * Tests the web app's custom tags and chart servlet by starting an embedded TomEE container and
 * fetching the rendered JSP over HTTP. The static start method deploys the app once for the whole
 * class, and each test reads pages through get, which keeps one session cookie in a shared static
 * field. As a result, every request in every test runs in the same session.
 */
package net.wm.struts.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wm.struts.common.Options;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExamplePageTest {

	static Container container;
	static String base;
	static String cookie;

	@BeforeClass
	public static void start() throws Exception {
		// A random free HTTP port avoids clashes with other servers; base is built from the port
		// the configuration actually chose.
		container = new Container(new Configuration().randomHttpPort());
		// 上下文路径带大写字母
		container.deployClasspathAsWebApp("/YSFP", new File("src/main/webapp"));
		base = "http://localhost:" + container.getConfiguration().getHttpPort();
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	static byte[] get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null)
			conn.setRequestProperty("Cookie", cookie);
		// Reading a header sends the request. Only the first name=value pair before ';' is kept,
		// so later requests replay the session.
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null)
			cookie = setCookie.substring(0, setCookie.indexOf(';'));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, so the loop copies the whole body in 4096-byte chunks.
		for (int len; (len = in.read(buf)) >= 0;)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	static String page(String query) throws Exception {
		return new String(get("/YSFP/index.jsp?" + query), "UTF-8");
	}

	static void contains(String html, String part) {
		// The whole page goes into the failure message so a miss shows what was rendered.
		assertTrue(part + " in " + html, html.indexOf(part) >= 0);
	}

	@Test
	public void rendersEachTag() throws Exception {
		// The query decodes to "<b>&". It must come back HTML-escaped in the text, and with each
		// '%' re-encoded as %25 inside the sort link.
		String html = page("q=%3Cb%3E%26");
		contains(html, "<p>共12张发票");
		contains(html, "<p>每页5张</p>");
		contains(html, "查询：&lt;b&gt;&amp;");
		contains(html, "<h1>发票认证 &lt;示例&gt; &amp; 标签</h1>");
		contains(html, "<option selected value=\"02\">代开发票</option>");
		contains(html, "<A href=\"javascript:headertj('/YSFP/index.jsp?q=%253Cb%253E%2526&sortCol=fphm&sortType=asc');\">发票号码</A>");
		contains(html, "<tr class=\"odd\">\n    <td>1</td>\n    <td>10000001</td>\n    <td>2024年01月01日</td>\n    <td>100.50</td>\n    <td>相符</td>");
		contains(html, "<tr class=\"even\">\n    <td>2</td>");
		contains(html, "<td>3</td>\n    <td>10000003</td>\n    <td>2024年01月03日</td>\n    <td>301.50</td>\n    <td></td>");
		contains(html, "<td>5</td>\n    <td>10000005</td>\n    <td>2024年01月05日</td>\n    <td>502.50</td>\n    <td>相符大额</td>");
		assertTrue(html.indexOf("<td>6</td>") < 0);
		// With 12 rows at 5 per page, the page count is ceil(12/5) = 3.
		contains(html, "共[<b>12</b>]条记录&nbsp;&nbsp;共[<b>3</b>]页");
		contains(html, "href=\"javascript:tj(1);\">下一页</A>");
		contains(html, "<a href=\"query.do\">查询</a>");
		contains(html, "无管理权限");
		assertTrue(html.indexOf("admin.do") < 0);
		assertTrue(html.indexOf("无查询权限") < 0);

		// Page numbers are zero-based: the first page links to tj(1), and page=2 is the last page,
		// holding rows 11–12. Row numbers restart at 1 on each page.
		html = page("page=2");
		contains(html, "第[<b>11</b>]条～第[<b>12</b>]条");
		contains(html, "<td>1</td>\n    <td>10000011</td>\n    <td>2024年01月11日</td>\n    <td>1,105.50</td>");
		contains(html, "上一页");
		assertTrue(html.indexOf("下一页") < 0);

		// 首次访问，没有查询串
		html = new String(get("/YSFP/index.jsp"), "UTF-8");
		contains(html, "headertj('/YSFP/index.jsp?sortCol=fphm&sortType=asc&');");
	}

	@Test
	public void optionsTakeNumericCodes() {
		List list = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			Map row = new HashMap();
			// The codes are Integers while the selected value is the string "2", so selection must
			// compare the codes as text.
			row.put("dm", new Integer(i));
			row.put("mc", "类" + i);
			list.add(row);
		}
		assertEquals("<option value=\"1\">类1</option>\n<option selected value=\"2\">类2</option>\n",
				new Options(list, "dm", "mc", "2").getHtml());
	}

	@Test
	public void servesChartImageOnce() throws Exception {
		String html = page("");
		int at = html.indexOf("/YSFP/viewChart?imageid=");
		String src = html.substring(at, html.indexOf('"', at));
		contains(html, src + "\" width=\"400\" height=\"250\">");
		byte[] png = get(src);
		assertTrue(png.length > 100);
		// A PNG file starts with byte 0x89 followed by "PNG", so bytes 1–3 are checked.
		assertEquals("PNG", new String(png, 1, 3));
		// A second fetch of the same image id returns an empty body, so each chart image is served
		// only once.
		assertEquals(0, get(src).length);
	}

	@Test
	public void forwardsWhenListIsEmpty() throws Exception {
		assertEquals("<html><body>无数据</body></html>", page("empty=1").trim());
	}
}
