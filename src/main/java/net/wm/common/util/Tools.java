package net.wm.common.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

/**
 * @Title: public class Tools
 * @Description: 日期、数字、字符串及图片的公共方法
 */
public class Tools {

	/** 缺省的日期格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static Random random = new Random();

	/**
	 * 日期加减
	 * @param date 日期
	 * @param type year、month、date(天)
	 * @param num 增加的数量，负数为减
	 * @return Date
	 */
	public static Date addDay(Date date, String type, int num) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if ("year".equals(type)) {
			cal.add(Calendar.YEAR, num);
		} else if ("month".equals(type)) {
			cal.add(Calendar.MONTH, num);
		} else {
			cal.add(Calendar.DATE, num);
		}
		return cal.getTime();
	}

	/**
	 * 日期转为字符串
	 * @param date 日期
	 * @param format 格式，为null时按yyyy-MM-dd
	 * @return String
	 */
	public static String dateToStr(Date date, String format) {
		if (date == null)
			return "";
		return new SimpleDateFormat(format == null ? DATE_FORMAT : format).format(date);
	}

	/**
	 * 字符串转为日期：yyyy、yyyy-MM-dd、yyyy-MM-dd HH:mm:ss
	 * @param str 日期字符串
	 * @return Date，不能转换时为null
	 */
	public static Date strToDate(String str) {
		try {
			String value = str.trim();
			if (value.length() == 4) {
				return new SimpleDateFormat(DATE_FORMAT).parse(value + "-01-01");
			} else if (value.length() == 10) {
				return new SimpleDateFormat(DATE_FORMAT).parse(value);
			} else if (value.length() == 19) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 按格式将字符串转为日期
	 * @param str 日期字符串
	 * @param format 格式，为null时按yyyy-MM-dd
	 * @return Date
	 */
	public static Date getStrToDate(String str, String format) throws Exception {
		return new SimpleDateFormat(format == null ? DATE_FORMAT : format).parse(str);
	}

	/**
	 * 按DecimalFormat的格式输出数字
	 * @param str 数字字符串
	 * @param format 格式，为null时原样返回
	 * @return String
	 */
	public static String getDouble(String str, String format) {
		if (format == null)
			return str;
		return new DecimalFormat(format).format(Double.parseDouble(str));
	}

	/**
	 * 按DecimalFormat的格式将字符串转为数字
	 * @param str 数字字符串
	 * @param format 格式，为null时直接转换
	 * @return double
	 */
	public static double getStrToDouble(String str, String format) throws Exception {
		if (format == null)
			return Double.parseDouble(str);
		return new DecimalFormat(format).parse(str).doubleValue();
	}

	/**
	 * 按分隔符拆分字符串
	 * @param str 字符串
	 * @param separator 分隔符(非正则)
	 * @param limit 同String.split
	 * @return String[]
	 */
	public static String[] strToArr(String str, String separator, int limit) {
		return str.split(Pattern.quote(separator), limit);
	}

	/**
	 * 图片按比例缩放到width x height之内
	 * @param buf 图片
	 * @param type 输出的图片类型
	 * @return 缩放后的图片
	 */
	public static byte[] imageScale(byte[] buf, String type, int width, int height) throws Exception {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(buf));
		double rate = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
		int w = Math.max((int) Math.round(src.getWidth() * rate), 1);
		int h = Math.max((int) Math.round(src.getHeight() * rate), 1);
		BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(dest, type, baos);
		return baos.toByteArray();
	}

	/**
	 * 生成会话中图片(chartpictureinfo)未用的编号
	 * @param session HttpSession
	 * @return String
	 */
	public static String createRandomID(HttpSession session) {
		Map map = (Map) session.getAttribute("chartpictureinfo");
		String id = null;
		do {
			id = String.valueOf(System.currentTimeMillis()) + random.nextInt(10000);
		} while (map != null && map.containsKey(id));
		return id;
	}
}
