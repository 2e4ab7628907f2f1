/*
 * Handles an invoice-authentication request one map at a time: a header map first, then one map
 * per invoice row. The header sets the taxpayer number and key that later rows use, starts the
 * feedback XML and queues the header for saving. Each row is checked against the header and its
 * issue date, sent over the WindowSocket, and the reply becomes a result code through CheckRzjg
 * and earlier results read via YcrzIface. Every row outcome is added to the feedback XML, and rows
 * that need saving go into sqlList. A failure clears isSuccess, after which further rows are
 * ignored.
 */
package net.velnetix.ysfp.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnetix.ysfp.ifaces.SaxInterface;
import net.velnetix.ysfp.ifaces.YcrzIface;
import net.velnetix.ysfp.util.CheckRzjg;
import net.velnetix.ysfp.util.WindowSocket;
import net.wm.common.XMLDatastore;
import net.wm.common.util.ReadProperties;
import net.wm.common.util.Tools;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class SaxInfaceImpl implements SaxInterface
{
	/**
	 * Set only by the header branch of process; each later row's spr_sbh must equal it.
	 */
	private String pNsrsbh;//报文头中的纳税人识别号
	private Logger log;
	private DateFormat df;
	/**
	 * Gates the row branch of process; once false, every later row map is skipped.
	 */
	private boolean isSuccess = true;//标志对象方法是否能继续执行
	private XMLDatastore xmlData;
	/**
	 * Maps queued for saving, in processing order; the header's slot comes first.
	 */
	private List sqlList;
	/**
	 * Taken from the header's pk and copied into each row as fprzsqid.
	 */
	private String seqValue = null;//业务主键值
	/**
	 * The month this instance was built in, as yyyy-MM; it does not change if processing crosses
	 * into a new month.
	 */
	private String pYf = null;
	private YcrzIface iface;
	private WindowSocket wSocket;
	private ReadProperties readProp;

	public SaxInfaceImpl(WindowSocket socket, YcrzIface ycrzIf, ReadProperties prop)
	{
		log = Logger.getLogger("");
		xmlData = new XMLDatastore();
		df = new SimpleDateFormat("yyyyMMdd");
		readProp = prop;
                sqlList = new ArrayList();
		pYf = getSsyf();
                wSocket = socket;
                iface = ycrzIf;
                isSuccess = true;
	}

	/**
	 * Dispatches on the map's keys: a map with packagehead is the header, a map with row is an
	 * invoice. The header must come first, since rows compare against pNsrsbh and write under the
	 * package/record element that addRzHead creates.
	 */
	public void process(Map dataMap)
	{
            if (dataMap.containsKey("packagehead"))	//报文头
            {
                try
                {
                    pNsrsbh = dataMap.get("nsrsbh").toString();
                    seqValue = dataMap.get("pk").toString();
                    dataMap.put("ssyf", pYf);
                    dataMap.put("fprzsqid", seqValue);
                    dataMap.put("cjswjg", readProp.getProperty("db.cjswjg"));
                    dataMap.put("czydm", readProp.getProperty("db.czydm"));
                    // Takes the raw bytes of the property value as ISO-8859-1 and decodes them as
                    // GB2312, so GB2312 text read byte for byte from the property file comes out
                    // as proper characters.
                    dataMap.put("crymc", new String(readProp.getProperty("db.crymc").getBytes("ISO8859-1"), "GB2312"));
                    dataMap.put("nsrsbh", pNsrsbh);
                    addRzHead(dataMap);
                    List rList = iface.getPrimaryKey(dataMap);
                    // With no existing key the header map is queued; otherwise an empty map takes
                    // its place, so the first entry in sqlList always stands for the header.
                    if (rList == null || rList.size() == 0)
                    {
                    	sqlList.add(dataMap);
                    }
                    else
                    {
                    	sqlList.add(new HashMap());
                    }
		}
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    isSuccess = false;
                    // A header failure writes a standalone error package instead of the normal
                    // head.
                    addHkXml(ex.getMessage());
		}
            }
            else if (dataMap.containsKey("row") && isSuccess)//报文体
            {
                // Start time for the used time figure in each row's log line.
                long beginTime = new Date().getTime();
                String result = null;
                String errorMsg = null;
                String spr_Sbh = null;

                try
                {
                    spr_Sbh = dataMap.get("spr_sbh").toString();
                    // A mismatched row gets code -9 in the XML but is never added to sqlList.
                    if (!spr_Sbh.equals(pNsrsbh)) {	//销方识别号与报文头不符时不进行认证
                        dataMap.put("rzjg_dm", "-9");
                        dataMap.put("rzjg_sm", "纳税识别号不符");
                        addRzRow(dataMap);
                        log.info((new StringBuffer("pk=")).append(seqValue).append("{[jqbh=").append(dataMap.get("jqbh")).append("][fpdm=").append(dataMap.get("fpdm")).append("][fphm=").append(dataMap.get("fphm")).append("][rzjgdm=-9]").append("[rzjgsm=").append("纳税识别号不符").append("][used time=").append(new Date().getTime() - beginTime).append("ms]").append("}").toString());
                        return;
                    }
                    // Replaces the yyyyMMdd string with a Date; getWinString casts this value to
                    // Date. A parse error reaches the catch below and stops all later rows.
                    dataMap.put("kprq", df.parse(dataMap.get("kprq").toString()));
                    if (!validDate((Date)dataMap.get("kprq")))
                    {
                    dataMap.put("rzjg_dm", "-9");
                    dataMap.put("rzjg_sm", "此发票开具超过90天，请重新开具。");
                    addRzRow(dataMap);
                    log.info((new StringBuffer("pk=")).append(seqValue).append("{[jqbh=").append(dataMap.get("jqbh")).append("][fpdm=").append(dataMap.get("fpdm")).append("][fphm=").append(dataMap.get("fphm")).append("][rzjgdm=-9]").append("[rzjgsm=").append("此发票开具超过90天，请重新开具。").append("][used time=").append(new Date().getTime() - beginTime).append("ms]").append("}").toString());
                    return;
                    }
                    dataMap.put("fprzsqid", seqValue);
                    // The request is the element list from getWinString followed by the
                    // <!--over--> marker.
                    String sendStr = (new StringBuffer()).append(getWinString(dataMap)).append("<!--over-->").toString();
                    String str = wSocket.sendData(sendStr);
                    if (str != null && str.length() > 0)
                    {
                        net.velnetix.xml.sax.SAXReader sreader = new net.velnetix.xml.sax.SAXReader();
                        sreader.parse(str.getBytes("UTF-8"));
                        String flag = sreader.getValue("data.flag");
                        String decrypted = sreader.getValue("data.result");
                        CheckRzjg cr = new CheckRzjg();
                        // A missing or empty flag is passed to CheckRzjg as -4.
                        cr.init(flag != null && !flag.equals("")? flag : "-4", decrypted, dataMap);
                        result = cr.getJGDM();
                        errorMsg = cr.getJGSM();
                        if (result != null && result.length() > 0)
                        {
                            // Earlier result codes for this invoice decide whether the row is
                            // saved again. Example: reply code 0, earlier codes [0], and getRzyf
                            // contains the current month, so the code becomes 3 and the row is
                            // saved only if 3 is not already recorded.
                            List lst = (List)getRzjgmx(dataMap);
                            if (lst != null && lst.size() > 0)
                            {
                                if (lst.contains(result))
                                {
                                    if (result.equals("0"))
                                    {
                                        List lt = iface.getRzyf(dataMap);
                                        if (lt.contains(pYf))
                                        {
                                            //当月已认证时将认证结果设置为3
                                            result = "3";
                                            errorMsg = (new StringBuffer("认证相符--")).append("当月已认证").toString();
                                            if (!lst.contains("3"))
                                            {
                                                sqlList.add(dataMap);
                                            }
                                        }
                                        else
                                        {
                                            result = "2";
                                            errorMsg = (new StringBuffer("认证相符--")).append("重复认证").toString();
                                            if (!lst.contains("2"))
                                            {
                                                sqlList.add(dataMap);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // A nonzero code that was already recorded is reported as
                                        // a repeat and not saved again.
                                        errorMsg = (new StringBuffer(String.valueOf(errorMsg))).append("--重复认证").toString();
                                    }
                                }
                                else
                                {
                                    // A code not seen before is saved, and the message still gets
                                    // the repeat suffix.
                                    errorMsg = (new StringBuffer(String.valueOf(errorMsg))).append("--重复认证").toString();
                                    sqlList.add(dataMap);
                                }
                            }
                            else
                            {
                                // No earlier results, so the row is always saved with the code as
                                // returned.
                                sqlList.add(dataMap);
                            }
                        }
                        else
                        {
                            // CheckRzjg produced no code, so the row is recorded as a timeout,
                            // code 9.
                            result = "9";
                            errorMsg = (new StringBuffer(String.valueOf(errorMsg))).append("--认证超时").toString();
                            sqlList.add(dataMap);
                        }
                    }
                    else
                    {
                        // No reply from the socket is also recorded as code 9 and saved.
                        result = "9";
                        errorMsg = "认证超时";
                        sqlList.add(dataMap);
                    }
                    // addRzRow calls toString on rzjg_sm, so a null message has to become empty
                    // first.
                    errorMsg = errorMsg == null? "" : errorMsg;
                    dataMap.put("rzjg_dm", result);
                    dataMap.put("rzjg_sm", errorMsg);
                    dataMap.put("smtxname", "");
                    addRzRow(dataMap);
                    log.info((new StringBuffer("pk=")).append(seqValue).append("{[jqbh=").append(dataMap.get("jqbh")).append("][fpdm=").append(dataMap.get("fpdm")).append("][fphm=").append(dataMap.get("fphm")).append("][rzjgdm=").append(result).append("]").append("[rzjgsm=").append(errorMsg).append("][used time=").append(new Date().getTime() - beginTime).append("ms]").append("}").toString());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    // The failing row gets no XML row, and the flag makes process skip all rows
                    // after it.
                    isSuccess = false;
                }
            }
	}

        /**
         * 返回对象方法是否继续执行的标志，如果主体方法执行执行异常，则需要中止执行。
         */
	public boolean isSuccess()
	{
		return isSuccess;
	}

        /**
         * 返回要写入的xml文档
         */
	public XMLDatastore getOutXML()
	{
		return xmlData;
	}

	public List getSqlList(){
		return sqlList;
	}

	/**
	 * 添加处理失败时的反馈信息
	 * @param errorMsg 错误信息
	 */
	public void addHkXml(String errorMsg)
	{
		// Builds a whole package with empty head fields and one row holding code -9, today's date
		// and the error text.
		Element els = xmlData.createRootElement("package");
		Element el = xmlData.addElement(els,"packagehead",null);
		xmlData.addElement(el,"pk","");
		xmlData.addElement(el,"nsrsbh","");
		xmlData.addElement(el,"rzfs","");
		el = xmlData.addElement(els,"record",null);
		el = xmlData.addElement(el,"row",null);
		xmlData.addElement(el,"fpdm","");
		xmlData.addElement(el,"fphm","");
		xmlData.addElement(el,"rzjg_dm","-9");
		xmlData.addElement(el,"rzjg_rq",df.format(new Date()));
		xmlData.addElement(el,"rzjg_sm",errorMsg);
	}

	/**
         * 添加认证反馈表头信息
         * @param headMap :认证反馈数据
         */
	private void addRzHead(Map headMap) throws Exception
	{
		// Creates the package root with its head and an empty record element, which addRzRow later
		// looks up by path.
		Element els = xmlData.createRootElement("package");
		Element el = xmlData.addElement(els,"packagehead",null);
		xmlData.addElement(el,"pk",headMap.get("pk").toString());
		xmlData.addElement(el,"nsrsbh",headMap.get("nsrsbh").toString());
		xmlData.addElement(el,"rzfs",headMap.get("rzfs").toString());
		el = xmlData.addElement(els,"record",null);
	}

	/**
         * 添加认证反馈明细信息
         * @param map:认证反馈数据
         */
	private void addRzRow(Map map) throws Exception
	{
		// Finds the record element by the //package/record path, so addRzHead must have run first.
		// Any missing key makes toString throw, and process catches it.
		Element el = xmlData.addElement("//package/record","row",null);
		xmlData.addElement(el,"fpdm",map.get("fpdm").toString());
		xmlData.addElement(el,"fphm",map.get("fphm").toString());
		xmlData.addElement(el,"rzjg_dm",map.get("rzjg_dm").toString());
		xmlData.addElement(el,"rzjg_rq",df.format(new Date()));
		xmlData.addElement(el,"rzjg_sm",map.get("rzjg_sm").toString());
	}

	/**
	 * 获取默认所属月份
	 * @return 默认所属月份
	 */
	public String getSsyf()
	{
		// Returns the current month as yyyy-MM. Calendar.MONTH counts from 0, so the +1 and the
		// two-digit format turn 2 into 03.
		GregorianCalendar rq = new GregorianCalendar();
		String year = "";
		String month = "";
		DecimalFormat df = new DecimalFormat("00");
		year = String.valueOf(rq.get(Calendar.YEAR));
		month = df.format(rq.get(Calendar.MONTH)+1);
		return (new StringBuffer(String.valueOf(year))).append("-").append(month).toString();
	}
        /**
         * 由纳税人识别号和当前时间（精确到秒）生成主键
         */
	private String createPrimaryKey(String nsrsbh)
	{
		// Joins the taxpayer number with the current time as yyyyMMddHHmmss; zero padding keeps
		// every part at a fixed width, so the key is 14 characters longer than nsrsbh.
		Calendar today = Calendar.getInstance();
		String strYear = Integer.toString(today.get(Calendar.YEAR));
		String strMonth = "";
		String strDay = "";

		if((today.get(Calendar.MONTH)+1)<10)
		{
			strMonth = (new StringBuffer()).append("0").append(Integer.toString(today.get(Calendar.MONTH) + 1)).toString();
		}
		else
			strMonth = Integer.toString(today.get(Calendar.MONTH)+1);
		if(today.get(Calendar.DATE)<10)
			strDay = (new StringBuffer()).append("0").append(Integer.toString(today.get(Calendar.DATE))).toString();
		else
			strDay = Integer.toString(today.get(Calendar.DATE));

		String strHour = "";
		String strMinu = "";
		String strSecond = "";
		String strMSecond = "";

		if(today.get(Calendar.HOUR_OF_DAY)<10)
			strHour = (new StringBuffer()).append("0").append(Integer.toString(today.get(Calendar.HOUR_OF_DAY))).toString();
		else
		strHour = Integer.toString(today.get(Calendar.HOUR_OF_DAY));

		if(today.get(Calendar.MINUTE)<10)
		{
		strMinu = (new StringBuffer()).append("0").append(Integer.toString(today.get(Calendar.MINUTE))).toString();
		}
		else
			strMinu = Integer.toString(today.get(Calendar.MINUTE));

		if(today.get(Calendar.SECOND)<10)
			strSecond = (new StringBuffer()).append("0").append(Integer.toString(today.get(Calendar.SECOND))).toString();
		else
			strSecond = Integer.toString(today.get(Calendar.SECOND));

		strMSecond = Integer.toString(today.get(Calendar.MILLISECOND));
		while(strMSecond.length()<3){
			strMSecond = (new StringBuffer()).append("0").append(strMSecond).toString();
		}
		return (new StringBuffer(String.valueOf(nsrsbh))).append(strYear).append(strMonth).append(strDay).append(strHour).append(strMinu).append(strSecond).toString();
	}

	/**
	 * Reads the result codes recorded earlier for the invoice in the map; process checks the list
	 * with contains.
	 */
	public Object getRzjgmx(Map map) throws Exception
	{
		return iface.getRzjgmx(map);
	}
	/**
         *
         * @param map 获取的发票的认证信息
         * @return 返回组装的字符串
         */
	public String getWinString(Map map)
	{
		// Writes the invoice fields as elements in a fixed order with no root element. kprq must
		// already be a Date, formatted as yyyyMMdd; every other value is escaped.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<jqbh>");
		strBuf.append(escapeXmlText(map.get("jqbh")));
		strBuf.append("</jqbh><kprq>");
		strBuf.append(df.format((Date)map.get("kprq")));
		strBuf.append("</kprq><dkdwdm>");
		strBuf.append(escapeXmlText(map.get("cyr_sbh")));//开票单位纳税识别号
		strBuf.append("</dkdwdm><swjgdm>");
		strBuf.append(escapeXmlText(map.get("swjg_dm")));
		strBuf.append("</swjgdm><skm>");
		strBuf.append(escapeXmlText(map.get("skm")));//防伪码
		strBuf.append("</skm><fplx>");
		strBuf.append(escapeXmlText(map.get("fplx_dm")));//发票类型
		strBuf.append("</fplx>");
		return strBuf.toString();
	}

	private String escapeXmlText(Object value)
	{
		// String.valueOf turns a null value into the text null. Only &, < and > are replaced,
		// which is enough inside element text.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else sb.append(c);
		}
		return sb.toString();
	}

        /**
         * True only while the current time is strictly before the date that Tools.addDay returns
         * for kprq plus 90 days; at that moment or later the row gets code -9.
         */
        public boolean validDate(Date kprq){
        	Date date = Tools.addDay(kprq,"date",90);
        	if(new Date().before(date)) return true;
        	return false;
        }
}
