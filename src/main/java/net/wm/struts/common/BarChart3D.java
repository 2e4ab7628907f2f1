/*
 * Builds a 3D JFreeChart bar chart from a category dataset prepared by setDataset, using the
 * title, axis labels, orientation and flags inherited from Chart. createChart returns null until
 * setDataset has stored a dataset, so the two must be called in that order. It then sets axis
 * margins, integer ticks, black series outlines, grey 3D walls, and visible item labels with
 * tooltips and URLs.
 */
package net.wm.struts.common;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * BarChart3D
 */
@SuppressWarnings("serial")
class BarChart3D extends Chart{
	
	private CategoryDataset dataset=null;
	public BarChart3D() {
		super();
		// Legend, tooltips and URL generation are enabled for the createBarChart3D call.
		this.isShowPic=true;
		this.isTool=true;
		this.isURL=true;
	}
	
	/**
	 * draw
	 * 
	 */
	public JFreeChart createChart() {
				
		if(dataset==null)return null;
		
		JFreeChart chart =ChartFactory.createBarChart3D(title,dirTitle,dataTitle,dataset,vertical,isShowPic,isTool,isURL);			
		chart.setBackgroundPaint(this.backgroundPaint);
		CategoryPlot plot=chart.getCategoryPlot();

		// Text the plot draws when the dataset holds no values.
		plot.setNoDataMessage("无数据");

		/*设定X轴*/
		CategoryAxis domainAxis=plot.getDomainAxis();		
		// A ten percent gap is left before the first and after the last category.
		domainAxis.setLowerMargin(0.1F);
		domainAxis.setUpperMargin(0.1F);
		plot.setDomainAxis(domainAxis);

		/*设定Y轴*/
		ValueAxis valueaxis=plot.getRangeAxis();
		// The value axis reserves 25% above and below the data range, with ticks only on whole
		// numbers.
		valueaxis.setUpperMargin(0.25D);
		valueaxis.setLowerMargin(0.25D);
		valueaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		plot.setRangeAxis(valueaxis);
		
		/*设定Render*/
		BarRenderer3D barrenderer=new BarRenderer3D();	
		barrenderer.setBaseOutlinePaint(Color.BLACK);
		// Grey fills the back and side walls drawn behind the 3D bars.
		barrenderer.setWallPaint(Color.gray);		
		// Series outlined equal the larger of the rowKeys and columnKeys lengths, defaulting to 5
		// when rowKeys is null; 2 rows and 6 columns outline indexes 0 to 5.
		int varNum=5;
		if(this.getRowKeys()!=null)varNum=this.getRowKeys().length;
		if(this.getColumnKeys()!=null)
			varNum=varNum>this.getColumnKeys().length?varNum:this.getColumnKeys().length;
		
		for(int i=0;i<varNum;i++){
			barrenderer.setSeriesOutlinePaint(i, Color.BLACK);
		}
		
		barrenderer.setItemMargin(0.1F);	
		barrenderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		// Item labels use the 宋体 font at 12 point.
		barrenderer.setItemLabelFont(new Font("宋体", Font.PLAIN, 12));		
		barrenderer.setItemURLGenerator(new StandardCategoryURLGenerator());
		barrenderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
		barrenderer.setItemLabelsVisible(true);

		plot.setRenderer(barrenderer);
		// Bars are 60% opaque; axis placement follows orientation, category axis top or right,
		// value axis bottom or left.
		plot.setForegroundAlpha(0.6F);
		plot.setDomainAxisLocation(AxisLocation.TOP_OR_RIGHT);
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

		return chart;
	}

	/**
	 *　计算好JFreeChart需要的数据
	 */
	public void setDataset(Object obj, String[] columnCodes) {
		// The matrix comes from Chart's objToDouble; if it is null or empty, the method returns
		// and any earlier dataset stays.
		double[][] data = this.objToDouble(obj, columnCodes);
		if (data == null || data.length == 0)
			return;		
		// Row keys label the matrix rows and column keys its columns; DatasetUtilities requires
		// their lengths to match the data.
		this.dataset = DatasetUtilities.createCategoryDataset(this.rowKeys, this.columnKeys, data);
	}			
}
