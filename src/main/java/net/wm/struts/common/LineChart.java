/*
 * Builds a category line chart from the objToDouble matrix, with each data row as a series named
 * by rowKeys and each column as a category named by columnKeys. setDataset must run after
 * setRowKeys and setColumnKeys, and createChart returns null until it has built a dataset; the
 * base class's getChartByBytes then renders the result.
 */
package net.wm.struts.common;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * <p>Title: 折线</p>
 * <p>Description: 此类是通过Map或List对象生成折线图形</p>
 */
class LineChart extends Chart
{
  private CategoryDataset dataset = null;

  /**
   * Legend, tooltips and URLs start on for this type, overriding the base defaults of false; the
   * setters can still change them before createChart.
   */
  public LineChart()
  {
  	isShowPic = true;
  	isTool = true;
  	isURL = true;
  }

  public JFreeChart createChart()
  {
        if(dataset == null)
        {
        	return null;
        }
        
        // vertical sets the orientation, and the three flags control the legend and the tooltip
        // and URL generation.
        JFreeChart chart = ChartFactory.createLineChart(
      	        title,
      	        dirTitle,
      	        dataTitle,
      	        dataset,
      	        vertical,
      	        isShowPic,
      	        isTool,
      	        isURL
        );

        chart.setBackgroundPaint(backgroundPaint);

        //取得CategoryPlot属性
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setNoDataMessage("无数据");

        // 设置横轴显示标签
        CategoryAxis domainAxis = plot.getDomainAxis();
        // Leaves 10% of the axis length empty before the first and after the last category.
        domainAxis.setLowerMargin(0.1f);
        domainAxis.setUpperMargin(0.1f);
        plot.setDomainAxis(domainAxis);

        // 设置纵轴显示范围
        ValueAxis rangeAxis = plot.getRangeAxis();
        // Adds 25% headroom above and below the data range so labels on the highest and lowest
        // points stay inside the plot.
        rangeAxis.setUpperMargin(0.25);
        rangeAxis.setLowerMargin(0.25);
        plot.setRangeAxis(rangeAxis);

        // 创建renderer
        LineAndShapeRenderer renderer = new LineAndShapeRenderer();
        // A new renderer replaces the one the factory made; item label, URL and tooltip generators
        // are attached to it below, and item labels are always shown.
        renderer.setOutlinePaint(Color.BLACK);
        renderer.setBaseOutlinePaint(Color.BLACK);

        // 显示折点数据
        renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setItemURLGenerator(new StandardCategoryURLGenerator());
        renderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
        renderer.setItemLabelFont(new Font("宋体",Font.PLAIN,12));
        renderer.setItemLabelsVisible(true);
        plot.setRenderer(renderer);

        // 设置透明度
        plot.setForegroundAlpha(0.6f);

        // 设置坐标轴位置
        plot.setDomainAxisLocation(AxisLocation.TOP_OR_RIGHT);
        // Together with the line above, puts the category axis at the top in vertical orientation
        // and the value axis on the left.
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

        return chart;
  }

  public void setDataset(Object obj,String [] columnCodes)
  {
  	// When objToDouble gives null or an empty matrix, the method returns early and keeps any
  	// earlier dataset, so createChart may still draw older data.
  	double [][] data = objToDouble( obj,columnCodes );

  	if( data == null || data.length == 0 )
  	{
  		return;
  	}

  	// rowKeys must give one key per data row and columnKeys one per data column; e.g. a 2x3 matrix
  	// needs two row keys and three column keys.
  	dataset = DatasetUtilities.createCategoryDataset(
          rowKeys,//堆积分类
          columnKeys,//细分类
          data
    );
 }
}
