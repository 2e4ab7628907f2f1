/*
 * Holds the shared settings and data conversion for chart types that turn a list of maps or a
 * double matrix into an encoded JFreeChart image. A caller gets a subclass from
 * getDefaultInstance, sets titles, flags and key types and formats, then calls setRowKeys and
 * setColumnKeys, then setDataset, and finally getChartByBytes. That order matters: the key setters
 * read the type and format fields at call time, and subclass setDataset reads rowKeys and
 * columnKeys when it builds its dataset. objToDouble and convertDouble shape the raw data into the
 * row-by-column matrix that subclasses load into their JFreeChart datasets.
 */
package net.wm.struts.common;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.PlotOrientation;

/**
 * <p>Description: 图型抽象类</p>
 */
public abstract class Chart implements Serializable
{
	/**
	 * 折线
	 */
	public static final int LINE_CHART = 10;

	/**
	 * 3D折线
	 */
	public static final int LINE_CHART_3D = 11;

	/**
	 * 柱形
	 */
	public static final int BAR_CHART = 20;

	/**
	 * 3D柱形
	 */
	public static final int BAR_CHART_3D = 21;

	/**
	 * 饼形
	 */
	public static final int PIE_CHART = 30;

	/**
	 * 3D饼形
	 */
	public static final int PIE_CHART_3D = 31;

	/**
	 * 散点
	 */
	public static final int XY_CHART = 40;

	/**
	 * 散点-线
	 */
	public static final int XYLINE_CHART = 41;

	/**
	 * 散点-柱
	 */
	public static final int XYBAR_CHART = 42;

	/**
	 * 散点-饼
	 */
	public static final int XYPIE_CHART = 43;

	/**
	 * 散点-面
	 */
	public static final int XYAREA_CHART = 44;

	/**
	 * 层型
	 */
	public static final int STACKEDBAR_CHART = 50;

	/**
	 * 3D层型
	 */
	public static final int STACKEDBAR_CHART_3D = 51;

	/**
	 * 面型
	 */
	public static final int AREA_CHART = 60;

	/**
	 * 分割面型
	 */
	public static final int SPLITAREA_CHART = 70;

	/**
	 * 时间序列
	 */
	public static final int TIMESERIES_CHART = 80;

	/**
	 * 图型标题
	 */
	protected String title = null;

	/**
	 * 维1标题
	 */
	protected String dirTitle = null;

	/**
	 * 维2标题
	 */
	protected String dataTitle = null;

	/**
	 * 横向或纵向显示
	 */
	protected PlotOrientation vertical = PlotOrientation.VERTICAL;

	/**
	 * 是否显示图例
	 */
	protected boolean isShowPic = false;

	/**
	 * 是否显示工具提示
	 */
	protected boolean isTool = false;

	/**
	 * 是否在图片上放超链接
	 */
	protected boolean isURL = false;

	/**
	 * 是否竖排维1标题
	 */
	protected boolean verticalCategoryLabels = false;

	/**
	 * 是否跳过维标题，此选项在X轴文本较多时适用
	 */
	protected boolean skipCategoryLabelsToFit = true;

	/**
	 * 背景颜色
	 */
	protected Color backgroundPaint = Color.WHITE;

	/**
	 * 维1数组
	 */
	protected String [] rowKeys = null;

	/**
	 * 维2数组
	 */
	protected String [] columnKeys = null;

	/**
	 * 用于时间序列
	 */
	protected int timeDay = -1;

	/**
	 * 用于时间序列
	 */
	protected int timeMonth = -1;

	/**
	 * 用于时间序列
	 */
	protected int timeYear = -1;

	/**
	 * 类型：date、number、currency、petcent
	 */
	protected String columnKeysType = null;

	/**
	 * 维2的样式如：yyyy-MM-dd HH:mm:ss
	 */
	protected String columnKeysFormat = null;

	/**
	 * 类型：date、number、currency、petcent
	 */
	protected String rowKeysType = null;

	/**
	 * 维1的样式如：yyyy-MM-dd HH:mm:ss
	 */
	protected String rowKeysFormat = null;

	/**
	 * 产生图型类
	 * @param type 图型类型
	 * @return 构造然后返回图型类的一个实例
	 */
	public static Chart getDefaultInstance(int type)
	{
		// Only the seven codes with a case below produce a chart; the XY codes, both STACKEDBAR
		// codes, AREA_CHART, SPLITAREA_CHART and any other value leave this null, so the method
		// returns null.
		Chart chart = null;

		switch( type )
		{
			//折线
			case LINE_CHART:
			{
				chart = new LineChart();
				break;
			}

			//3D折线
			case LINE_CHART_3D:
			{
				chart = new LineChart3D();
				break;
			}

			//柱状
			case BAR_CHART:
			{
				chart = new BarChart();
				break;
			}

			//3D柱状
			case BAR_CHART_3D:
			{
				chart = new BarChart3D();
				break;
			}

			//饼状
			case PIE_CHART:
			{
				chart = new PieChart();
				break;
			}

			//3D饼状
			case PIE_CHART_3D:
			{
				chart = new PieChart3D();
				break;
			}

			//时间序列
			case TIMESERIES_CHART:
			{
				chart = new TimeSeriesChart();
				break;
			}
		}

		return chart;
	}

	/**
	 * 设置维2标题
	 * @param dataTitle 维2标题
	 */
	public void setDataTitle(String dataTitle)
	{
		this.dataTitle = dataTitle;
	}

	/**
	 * 设置维1标题
	 * @param dirTitle 维1标题
	 */
	public void setDirTitle(String dirTitle)
	{
		this.dirTitle = dirTitle;
	}

	/**
	 * 设置是否显示图例
	 * @param isShowPic boolean 默认为:false
	 */
	public void setIsShowPic(boolean isShowPic)
	{
		this.isShowPic = isShowPic;
	}

	/**
	 * 设置是否显示Tool tip,eg：显示图形中每个数据项的详细数据说明。
	 * @param isTool boolean 默认为:false
	 */
	public void setIsTool(boolean isTool)
	{
		this.isTool = isTool;
	}

	/**
	 * 设置是否在图片上放超链接
	 * @param isURL boolean 默认为:false
	 */
	public void setIsURL(boolean isURL)
	{
		this.isURL = isURL;
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * 设置纵向或横向展现
	 * @param vertical 默认为PlotOrientation.VERTICAL
	 */
	public void setVertical(PlotOrientation vertical)
	{
		this.vertical = vertical;
	}

	/**
	 * 此方法设置生成图型的数据
	 * @param obj 要生成数据的数据源
	 * @throws Exception 参数错误时抛出异常
	 */
	public abstract void setDataset(Object obj,String [] columnCodes) throws Exception ;

	/**
	 * 根据生成图型的数据生成图型类
	 * @return 构造然后返回图型类及其它图型类的一个实例，
	 *         建议返回值：JFreeChart
	 */
	public abstract JFreeChart createChart();

	/**
	 * 根据图型类生成指定格式的图片，并返回其byte数组
	 * @param type 文件类型为gif、jpeg、jpg
	 * @param width 生成图片的宽度
	 * @param height 生成图片的高度
	 * @return 输出图片的byte数组数据
	 */
	public byte [] getChartByBytes( String type ,int width,int height )
	{
		// Bytes collect in memory and are returned only if rendering and encoding finish without
		// an exception.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedImage chartBufferImage = null;

		try
		{
			JFreeChart jFreeChart = createChart();

			// The shown subclasses return null here until setDataset has built a dataset, so a
			// chart without data yields an empty array rather than an image.
			if( jFreeChart == null )
			{
				return new byte[0];
			}

			// 进行渲染操作
			ChartRenderingInfo info = new
				ChartRenderingInfo(new StandardEntityCollection());
			// Draws exactly width by height pixels in opaque RGB; info gathers the chart entities
			// during drawing but is not read afterwards here.
			chartBufferImage = jFreeChart.createBufferedImage(width,
				height, BufferedImage.TYPE_INT_RGB, info);

			// type is an ImageIO format name; if no writer exists for it, ImageIO.write returns
			// false without writing, and the untouched stream gives an empty array.
			ImageIO.write( chartBufferImage,type, baos );
		}
		catch(Exception e)
		{
			// Every failure, including bad dimensions or an exception from createChart, is
			// reported only as an empty array, so callers must treat length 0 as failure.
			return new byte[0];
		}

		return baos.toByteArray();
	}

	/**
	 * 设置是否竖排维1标题
	 * @param verticalCategoryLabels boolean 默认为:false
	 */
	public void setVerticalCategoryLabels(boolean verticalCategoryLabels)
	{
		this.verticalCategoryLabels = verticalCategoryLabels;
	}

	/**
	 * 将对象转换成双精度数组
	 * @param obj 对象类型要么为List对象
	 * 即：<code>List</code>中存放的是
	 * <code>Map</code>对象的形式，怎样按照Key怎样显示，这里
	 * 无论是哪种形式，都是按照不同的Key显示Value，每次显示一行
	 * @return 返回生成的双精度数组
	 */
	public double[][] objToDouble(Object obj, String [] columnCodes)
	{
		// Null input, an empty List, or any type other than double[][] and List returns null.
		if( obj != null )
		{
			if( obj instanceof double[][] )
			{
				// The caller's array is returned itself, so later changes to it show up in the
				// chart data.
				return (double [][])obj;
			}
			else if( obj instanceof List && ((List)obj).size() > 0 )
			{
				//第一维
				double [][] data = new double[((List)obj).size()][ columnCodes == null || columnCodes.length == 0 ? ((Map)((List)obj).get(0)).size() : columnCodes.length ];

				// The matrix has one row per list element and one column per columnCodes entry,
				// or, when columnCodes is null or empty, as many columns as the first map has
				// entries.
				for( int i = 0;i < ((List)obj).size();i++ )
				{
					Object obj1 = ((List)obj).get(i);

					// Elements that are not Maps are skipped, leaving their row all zeros.
					if( obj1 instanceof Map )
					{
						//第二维
						if( columnCodes != null && columnCodes.length != 0 )
						{
							// Column xx holds the value under columnCodes[xx]; e.g. row {a:"1",
							// b:" 2 "} with codes {b, a} becomes [2.0, 1.0]. Missing keys, null
							// values and blank strings become 0, while other non-numeric text
							// throws NumberFormatException out of this method.
							Map map1 = (Map)obj1;

							for( int xx = 0;xx < columnCodes.length;xx++ )
							{
								Object obj2 = map1.get(columnCodes[xx]);
								String value = "0";

								if( obj2 != null )
								{
									if(obj2.toString().trim().length() == 0)
									{
										 data[i][xx] = Double.parseDouble(value);
									  continue;
									}

									value = obj2.toString();
									data[i][xx] = Double.parseDouble(value.trim());
								}
								else
								{
								data[i][xx] = Double.parseDouble(value);
								}
							}
						}
						else
						{
							// Without codes, columns follow the map's own iteration order, so
							// which field lands in which column depends on the Map implementation.
							Iterator it = ((Map)obj1).values().iterator();
							int x = 0;
							while(it.hasNext())
							{
								Object obj2 = it.next();
								String value = "0";

								// 空值或空白按0处理
								if( obj2 != null && obj2.toString().trim().length() != 0 )
								{
									value = obj2.toString();
								}

								// Null or blank values become 0 here as well; x counts the values
								// the iterator has yielded so far.
								data[i][x] = Double.parseDouble(value);
								x++;
							}
						}
					}
				}

				return data;
			}
		}

		return null;
	}

	/**
	 * 将双精度的两个键值互换
	 * @param doub 要互换的双精度数组
	 * @return 返回互换后的双精度数组
	 */
	public double [][] convertDouble(double [][] doub)
	{
		// Transposes the matrix: a 2x3 input becomes 3x2 with data[x][i] = doub[i][x]. The width
		// comes from the first row, so every row needs at least that many entries; null or
		// zero-row input is returned unchanged.
		if( doub != null && doub.length > 0 )
		{
			int dlength = doub[0].length;
			double [][] data = new double[dlength][ doub.length ];

			for( int i = 0;i < doub.length;i++ )
			{
				for( int x = 0;x < dlength;x++ )
				{
					data[x][i] = doub[i][x];
				}
			}

			return data;
		}

		return doub;
	}

	/**
	 * 是否跳过维标题，此选项在X轴文本较多时适用
	 * @param skipCategoryLabelsToFit boolean 默认为true
	 */
	public void setSkipCategoryLabelsToFit(boolean skipCategoryLabelsToFit)
	{
		this.skipCategoryLabelsToFit = skipCategoryLabelsToFit;
	}

	/**
	 * 设置背景颜色
	 * @param backgroundPaint 默认为Color.WHITE
	 */
	public void setBackgroundPaint(Color backgroundPaint)
	{
		this.backgroundPaint = backgroundPaint;
	}

	/**
	 * 设置图型横向数据的数组--例，用于折线中的点或者柱形中的类
	 * @param obj 数据对象：
	 * java.lang.String[]
	 * java.util.List(元素类型为Map，获取的是Value值)
	 * @param rowCodes rowKeys生成所需要的字段
	 */
	public void setRowKeys( Object obj,String rowCodes )
	{
		// Null input, an empty list, or a type other than String[] and List leaves rowKeys as it
		// was; a String[] is stored by reference.
		if(obj != null)
		{
			if(obj instanceof String [])
			{
				rowKeys = (String [])obj;
			}
			else if(obj instanceof List && ((List)obj).size() > 0)
			{
				// One key per list element; elements that are not Maps leave a null entry.
				String [] strs = new String[((List)obj).size()];

				for(int i = 0;i < ((List)obj).size();i++)
				{
					Object obj1 = ((List)obj).get(i);

					if(obj1 instanceof Map)
					{
						// With no rowCodes, every value of the map is formatted into the same slot
						// strs[i], so the key kept is the last value the iterator yields.
						if( rowCodes == null )
						{
							Iterator it = ((Map)obj1).values().iterator();

							while(it.hasNext())
							{
								Object obj2 = it.next();
								String key = "";

								if( obj2 != null )
								{
									// rowKeysType and rowKeysFormat are read now, so their setters
									// must run before this method. Under date, a value that is
									// neither a Date nor a String keeps the empty key.
									if( rowKeysType != null && rowKeysType.equals("date") )
									{
										if( obj2 instanceof java.util.Date )
										{
											key = net.wm.common.util.Tools.dateToStr( (java.util.Date)obj2, rowKeysFormat );
										}
										else if( obj2 instanceof String )
										{
											key = net.wm.common.util.Tools.dateToStr( net.wm.common.util.Tools.strToDate((String)obj2), rowKeysFormat );
										}
									}
									else if(rowKeysType != null && rowKeysType.equals("number"))
									{
										// number, currency and petcent are treated identically:
										// the value's string form and rowKeysFormat go to
										// Tools.getDouble.
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
									}
									else if(rowKeysType != null && rowKeysType.equals("currency"))
									{
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
									}
									else if(rowKeysType != null && rowKeysType.equals("petcent"))
									{
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
									}
									else
									{
										// A null or unrecognised type keeps the value's toString;
										// null values give an empty key.
										key = obj2.toString();
									}
								}

								strs[i] = key;
							}
						}
						else
						{
							// With rowCodes, only that field of each map is read, under the same
							// type rules; a missing or null field gives an empty key.
							Object obj2 = ((Map)obj1).get(rowCodes);
							String key = "";

							if( obj2 != null )
							{
								if( rowKeysType != null && rowKeysType.equals("date") )
								{
									if( obj2 instanceof java.util.Date )
									{
										key = net.wm.common.util.Tools.dateToStr( (java.util.Date)obj2, rowKeysFormat );
									}
									else if( obj2 instanceof String )
									{
										key = net.wm.common.util.Tools.dateToStr( net.wm.common.util.Tools.strToDate((String)obj2), rowKeysFormat );
									}
								}
								else if(rowKeysType != null && rowKeysType.equals("number"))
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
								}
								else if(rowKeysType != null && rowKeysType.equals("currency"))
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
								}
								else if(rowKeysType != null && rowKeysType.equals("petcent"))
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),rowKeysFormat );
								}
								else
								{
									key = obj2.toString();
								}
							}
							strs[i] = key;
						}
					}
				}

				// rowKeys is replaced only after every element has been processed.
				rowKeys = strs;
			}
		}
	}

	/**
	 * 设置图型纵向数据的数组--例，用于柱形中柱子的类型
	 * @param obj 数据对象：
	 * java.lang.String[]
	 * java.util.List(元素类型为Map，获取的是Value值)
	 * @param columnCodes columnKeys生成所需要的字段
	 */
	public void setColumnKeys( Object obj,String columnCodes )
	{
		// Works like setRowKeys but fills columnKeys from columnKeysType and columnKeysFormat; the
		// one difference is that under date a value that is neither a Date nor a String falls back
		// to its toString.
		if( obj != null )
		{
			if( obj instanceof String [] )
			{
				columnKeys = (String [])obj;
			}
			else if( obj instanceof List && ((List)obj).size() > 0)
			{
				String [] strs = new String[((List)obj).size()];

				for( int i = 0;i < ((List)obj).size();i++ )
				{
					Object obj1 = ((List)obj).get(i);

					if( obj1 instanceof Map )
					{
						if( columnCodes == null )
						{
							// Each map value overwrites strs[i] in turn, leaving the last value
							// the iterator yields.
							Iterator it = ((Map)obj1).values().iterator();

							while( it.hasNext() )
							{
								Object obj2 = it.next();
								String key = "";

								if( obj2 != null )
								{
									if( columnKeysType!= null && columnKeysType.equals("date") )
									{
										if( obj2 instanceof java.util.Date )
										{
											key = net.wm.common.util.Tools.dateToStr( (java.util.Date)obj2, columnKeysFormat );
										}
										else if( obj2 instanceof String )
										{
											key = net.wm.common.util.Tools.dateToStr( net.wm.common.util.Tools.strToDate((String)obj2), columnKeysFormat );
										}
										else
										{
											key = obj2.toString();
										}
									}
									else if(columnKeysType != null && columnKeysType.equals("number"))
									{
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
									}
									else if(columnKeysType != null && columnKeysType.equals("currency"))
									{
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
									}
									else if(columnKeysType != null && columnKeysType.equals("petcent"))
									{
										key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
									}
									else
									{
										key = obj2.toString();
									}
								}

								strs[i] = key;
							}
						}
						else
						{
							// Only the columnCodes field is read; a missing or null field gives an
							// empty key.
							Object obj2 = ((Map)obj1).get(columnCodes);
							String key = "";

							if( obj2 != null )
							{
								if( columnKeysType != null && columnKeysType.equals("date") )
								{
									if( obj2 instanceof java.util.Date )
									{
										key = net.wm.common.util.Tools.dateToStr( (java.util.Date)obj2, columnKeysFormat );
									}
									else if( obj2 instanceof String )
									{
										key = net.wm.common.util.Tools.dateToStr( net.wm.common.util.Tools.strToDate((String)obj2), columnKeysFormat );
									}
									else
									{
										key = obj2.toString();
									}
								}
								else if( columnKeysType != null && columnKeysType.equals("number") )
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
								}
								else if( columnKeysType != null && columnKeysType.equals("currency") )
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
								}
								else if( columnKeysType != null && columnKeysType.equals("petcent") )
								{
									key = net.wm.common.util.Tools.getDouble( String.valueOf(obj2),columnKeysFormat );
								}
								else
								{
									key = obj2.toString();
								}
							}

							strs[i] = key;
						}
					}
				}

				// Subclasses hand columnKeys to their dataset in setDataset, so this must be set
				// before that call.
				columnKeys = strs;
			}
		}
	}

	/**
	 * 取得为图形设置的横向数组
	 * @return 横向数组
	 */
	public String [] getRowKeys()
	{
		// Returns the stored array itself, so edits by the caller change the chart's keys.
		return rowKeys;
	}

	/**
	 * 取得为图形设置的纵向数组
	 * @return 纵向数组
	 */
	public String [] getColumnKeys()
	{
		return columnKeys;
	}

	/**
	 * 用于时间序列
	 * @param timeDay int 默认为-1
	 */
	public void setTimeDay(int timeDay)
	{
		this.timeDay = timeDay;
	}

	/**
	 * 用于时间序列
	 * @param timeMonth int 默认为-1
	 */
	public void setTimeMonth(int timeMonth)
	{
		this.timeMonth = timeMonth;
	}

	/**
	 * 用于时间序列
	 * @param timeYear int 默认为-1
	 */
	public void setTimeYear(int timeYear)
	{
		this.timeYear = timeYear;
	}

	/**
	 * Read by setColumnKeys at call time and passed to Tools.dateToStr or Tools.getDouble
	 * according to columnKeysType.
	 */
	public void setColumnKeysFormat(String columnKeysFormat)
	{
		this.columnKeysFormat = columnKeysFormat;
	}

	public void setRowKeysFormat(String rowKeysFormat)
	{
		this.rowKeysFormat = rowKeysFormat;
	}

	/**
	 * Recognised values are date, number, currency and petcent, matched case-sensitively; anything
	 * else, including null, keeps values as plain text.
	 */
	public void setColumnKeysType(String columnKeysType)
	{
		this.columnKeysType = columnKeysType;
	}

	/**
	 * Takes the same values as the column type and must be set before setRowKeys.
	 */
	public void setRowKeysType(String rowKeysType)
	{
		this.rowKeysType = rowKeysType;
	}
}
