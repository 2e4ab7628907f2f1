/*
 * Integration tests for the authentication bean, run against the embedded container and a stub
 * decryption server in a separate JVM process. Packets are built as GB2312-declared XML strings
 * from fixed ids and unique invoice numbers, sent through authenticate, and the returned
 * code-plus-message string is checked. Stored rows are then read back through the query methods.
 * The stub starts once before the bean is created and is destroyed after all tests. The
 * server-down test kills the stub and restarts it itself.
 */
package net.velnetix.ysfp.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.util.WindowSocket;
import net.wm.common.PaginatedList;
import net.wm.common.util.ReadProperties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RzEjbTest {

	static final String NSRSBH = "320100000000008";
	static final String CYR_SBH = "110100000000007";
	static final String SWJG_DM = "13201000000";

	/**
	 * Holds the current stub process; startStub replaces it each time it runs.
	 */
	static Process stub;
	static RzEjb rz;
	/**
	 * Counter behind next(). It starts at 10000 and is never reset, so every invoice number and
	 * packet key in one JVM run is distinct. That matters because stored results persist, and
	 * submitting the same invoice again changes the returned code.
	 */
	static int seq = 10000;

	@BeforeClass
	public static void start() throws Exception {
		startStub();
		rz = ((RzEjbHome) Container.lookup(RzEjbHome.JNDI_NAME)).create();
	}

	@AfterClass
	public static void stop() {
		stub.destroy();
	}

	/** 按README的命令启动解密服务器的替身 */
	static void startStub() throws Exception {
		String port = ReadProperties.getInstance("taxserverlist.properties").getProperty("win.port");
		// Runs the stub as a single-file Java source program with the current JVM's launcher and
		// passes the configured port. stderr is merged into stdout, so the first line read is
		// whatever the stub prints first.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DecryptServer.java", port)
				.redirectErrorStream(true).start();
		// readLine blocks until the stub prints its first line, so the bean is not created before
		// the stub reports it is listening. The assertion message shows that line if it says
		// anything else.
		String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		assertTrue(line, line.startsWith("DecryptServer listening"));
	}

	/**
	 * Gives today minus daysAgo as yyyyMMdd; for example, day(5) on the 10th gives the 5th of the
	 * same month.
	 */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Right-pads with spaces up to len and leaves a longer string unchanged; for example,
	 * pad("ab", 4) gives "ab  ".
	 */
	static String pad(String s, int len) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < len)
			sb.append(' ');
		return sb.toString();
	}

	/** 运输发票(01)的明文税控码 */
	static String skm(String fpdm, String fphm, String kprq, long fen) {
		// The amount is written as lowercase hex, left-padded with zeros to 12 digits; 12345
		// becomes 000000003039.
		String hex = Long.toHexString(fen);
		while (hex.length() < 12)
			hex = "0" + hex;
		// The parts are, in order: the invoice number, the date, the hex amount, a literal 0, the
		// office code, the two padded ids and fpdm. The tests change only the date or the amount
		// between this string and the row to get each mismatch code.
		return fphm + kprq + hex + "0" + SWJG_DM + pad(CYR_SBH, 20) + pad(NSRSBH, 20) + fpdm;
	}

	/**
	 * Builds one row with fixed fpdm, jqbh, fplx_dm 01, carrier id and office code; only the
	 * fields the tests vary are parameters. Values are concatenated without escaping, so they must
	 * not contain XML markup.
	 */
	static String row(String fphm, String kprq, String skm, String spr, String yfxj) {
		return "<row><fpdm>320000000000</fpdm><fphm>" + fphm + "</fphm><kprq>" + kprq + "</kprq><jqbh>499000000001</jqbh>"
				+ "<skm>" + skm + "</skm><fplx_dm>01</fplx_dm><spr_sbh>" + spr + "</spr_sbh><cyr_sbh>" + CYR_SBH
				+ "</cyr_sbh><swjg_dm>" + SWJG_DM + "</swjg_dm><yfxj>" + yfxj + "</yfxj><kjse>0</kjse></row>";
	}

	/** 一张相符的发票 */
	static String goodRow(String fphm) {
		// The amount 12345 goes with the yfxj 123.45, the date is five days back in both the row
		// and skm, and spr_sbh equals the head's NSRSBH. With 99.00 instead, the mismatch test
		// below gets a yfxj error.
		return row(fphm, day(5), skm("320000000000", fphm, day(5), 12345), NSRSBH, "123.45");
	}

	static String pack(String pk, String rows) {
		// The head carries the packet key and NSRSBH, with rzfs fixed at 1; the rows go inside
		// record.
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><package><packagehead><pk>" + pk + "</pk><nsrsbh>" + NSRSBH
				+ "</nsrsbh><rzfs>1</rzfs></packagehead><record>" + rows + "</record></package>";
	}

	static String next() {
		// Appends 000 to the incremented counter, so the first call gives 10001000. The result
		// serves as an invoice number, and with a PK prefix as a packet key.
		return String.valueOf(++seq) + "000";
	}

	@Test
	public void authenticatesAndStoresThenQueries() throws Exception {
		String pk = "PK" + next();
		String f1 = next(), f2 = next();
		// Both rows are good, so the whole packet returns 00.
		assertEquals("00认证成功", rz.authenticate(pack(pk, goodRow(f1) + goodRow(f2))));

		Map param = new HashMap();
		param.put("fprzsqid", pk);
		// Querying by packet key returns the two rows in the order sent, f1 first, with stored
		// RZJG_DM 0.
		List rows = rz.getRzmx(param);
		assertEquals(2, rows.size());
		Map first = (Map) rows.get(0);
		assertEquals(f1, first.get("fphm"));
		assertEquals("0", first.get("RZJG_DM"));
		assertEquals(NSRSBH, first.get("nsrsbh"));

		// Page index 1 with page size 1 selects the second row, which is also the last page.
		PaginatedList page = (PaginatedList) rz.getRzmx(param, 1, 1);
		assertEquals(1, page.size());
		assertEquals(f2, ((Map) page.get(0)).get("fphm"));
		assertTrue(page.isLastPage());
		// The counts come back as Integer objects, so the expected value is boxed for equals.
		assertEquals(new Integer(2), rz.getRzmxCount(param));
		assertEquals(new Integer(2), rz.getFpslmx(pk));
		Map title = (Map) rz.getRztzsTitle(param);
		assertEquals("2", title.get("fpfs"));
		assertEquals("认证管理员", title.get("crymc"));
	}

	@Test
	public void reportsMismatchesAndRejectedRows() throws Exception {
		String f = next();
		// 运费小计与税控码不符
		assertEquals("01运费小计--认证错误！",
				rz.authenticate(pack("PK" + next(), row(f, day(5), skm("320000000000", f, day(5), 12345), NSRSBH, "99.00"))));
		// 解密服务器返回-3
		f = next();
		// skm carries day(6) while the row says day(5), so only the date part differs.
		assertEquals("01机器编号、开票日期、主管税务机关代码、承运人纳税人识别号与税控码不符！",
				rz.authenticate(pack("PK" + next(), row(f, day(5), skm("320000000000", f, day(6), 12345), NSRSBH, "123.45"))));
		f = next();
		// spr_sbh 999 differs from the NSRSBH in the head.
		assertEquals("-9纳税识别号不符",
				rz.authenticate(pack("PK" + next(), row(f, day(5), skm("320000000000", f, day(5), 12345), "999", "123.45"))));
		f = next();
		// 100 days back is past the 90-day limit in the message. The date agrees in the row and in
		// skm, so only the invoice's age is wrong.
		assertEquals("-9此发票开具超过90天，请重新开具。",
				rz.authenticate(pack("PK" + next(), row(f, day(100), skm("320000000000", f, day(100), 12345), NSRSBH, "123.45"))));
		// A row holding only fpdm fails validation. The detail after the opening parenthesis
		// varies, so only the prefix is checked.
		String bad = rz.authenticate(pack("PK" + next(), "<row><fpdm>1</fpdm></row>"));
		assertTrue(bad, bad.startsWith("-9XML文件不符合标准("));
		// An unclosed document gets the same -9 prefix as a schema failure.
		bad = rz.authenticate("<package>");
		assertTrue(bad, bad.startsWith("-9XML文件不符合标准("));
	}

	@Test
	public void repeatedInvoiceIsReportedByMonth() throws Exception {
		String f = next();
		assertEquals("00认证成功", rz.authenticate(pack("PK" + next(), goodRow(f))));
		String pk = "PK" + next();
		// The same invoice in a new packet within the current month returns 03 instead of 00.
		assertEquals("03认证相符--当月已认证", rz.authenticate(pack(pk, goodRow(f))));
		// 当月已认证的结果也保存
		Map param = new HashMap();
		param.put("fprzsqid", pk);
		List rows = rz.getRzmx(param);
		assertEquals(1, rows.size());
		// The repeated result is stored with RZJG_DM 3.
		assertEquals("3", ((Map) rows.get(0)).get("RZJG_DM"));

		// 上月已认证相符的发票
		f = next();
		pk = "PK" + next();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// Calendar rolls January back to December of the year before, so SSYF is always the
		// previous month as yyyy-MM.
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		// Seeds an accepted row for f under a packet dated last month, straight into the tables,
		// so the bean finds f accepted in an earlier month.
		Container.execute(new String[] {
				"INSERT INTO YSFP_RZZB (FPRZSQID, NSRSBH, SSYF) VALUES ('" + pk + "', '" + NSRSBH + "', '" + lastMonth + "')",
				"INSERT INTO YSFP_RZMX (FPRZSQID, FPDM, FPHM, RZJG_DM) VALUES ('" + pk + "', '320000000000', '" + f + "', '0')" });
		assertEquals("02认证相符--重复认证", rz.authenticate(pack("PK" + next(), goodRow(f))));
	}

	/** 报文按GB2312收发，汉字跨两次读取也不乱码 */
	@Test
	public void decryptionServerTextKeepsChinese() throws Exception {
		// Talks to the stub directly over WindowSocket, using the address and port from
		// taxserverlist.properties.
		ReadProperties prop = ReadProperties.getInstance("taxserverlist.properties");
		WindowSocket ws = new WindowSocket(prop.getProperty("win.address"), Integer.parseInt(prop.getProperty("win.port")));
		StringBuffer skm = new StringBuffer("00000001" + day(5) + "0");
		// The prefix is 17 characters: 8 digits, a yyyyMMdd date and 0. The 200 characters add 400
		// bytes in GB2312, so the skm is 417 bytes.
		for (int i = 0; i < 200; i++)
			skm.append("税");
		ws.openSocket();
		try {
			assertEquals("<data><flag>0</flag><result>" + skm + "</result></data>",
					ws.sendData("<kprq>" + day(5) + "</kprq><skm>" + skm + "</skm><!--over-->"));
		} finally {
			// Closing in finally releases the socket even when the assertion fails.
			ws.closeSocket();
		}
	}

	@Test
	public void reportsDecryptionServerDown() throws Exception {
		stub.destroy();
		// waitFor makes sure the process has exited before authenticate runs, so the port has
		// nothing listening.
		stub.waitFor();
		try {
			String result = rz.authenticate(pack("PK" + next(), goodRow(next())));
			// Only the -4 prefix is fixed; the rest of the message is not checked.
			assertTrue(result, result.startsWith("-4"));
		} finally {
			// Restarting in finally keeps the stub up for tests that run later, since JUnit does
			// not guarantee test order.
			startStub();
		}
	}
}
