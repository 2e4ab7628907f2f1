/*
 * Builds a 2D pie chart whose slices are named by columnKeys and sized by the objToDouble matrix;
 * rowKeys plays no part.
 */
package net.wm.struts.common;

import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * <p>Title: 饼型</p>
 * <p>
 * Description: 此类是通过Map或List对象生成饼型图、饼型图一般只有
 * 一个序列，但可以设外部参数的形式生成多条序列。
 * </p>
 */
class PieChart extends Chart
{
  DefaultPieDataset dataset = null;

  /**
   * Legend, tooltips and URLs are on by default for pies.
   */
  public PieChart()
  {
  	isShowPic = true;
  	isTool = true;
  	isURL = true;
  }

  public JFreeChart createChart()
  {
    if(dataset == null){
      return null;
    }

    JFreeChart chart = ChartFactory.createPieChart(
  	        title,
  	        dataset,
  	        isShowPic,
  	        isTool,
  	        isURL
    );

    chart.setBackgroundPaint(backgroundPaint);
    //取得PiePlot属性
    PiePlot plot = (PiePlot) chart.getPlot();
    plot.setLabelFont(new Font("宋体", Font.PLAIN, 12));
    plot.setNoDataMessage("无数据");
    // Keeps the pie round whatever the image's aspect ratio.
    plot.setCircular(true);
    plot.setLabelGap(0.01f);
    plot.setBackgroundAlpha(0.6f);
    plot.setForegroundAlpha(0.9F);
    plot.setToolTipGenerator(new StandardPieToolTipGenerator());

    return chart;
  }

  public void setDataset(Object obj,String [] columnCodes)
  {
  	double [][] data = objToDouble( obj,columnCodes );

  	if( data == null || data.length == 0 )
  	{
  		return;
  	}

    // Every row writes into one dataset keyed by columnKeys[x]; setValue replaces an existing key,
    // so with several rows the last row wins, e.g. [[1,2],[3,4]] with keys {a,b} gives a=3, b=4.
    // columnKeys needs at least as many entries as data columns.
    dataset = new DefaultPieDataset();
    for(int i = 0; i < data.length; i++){
      for (int x = 0; x < data[i].length; x++){
        dataset.setValue(
      	    columnKeys[x],
      	    data[i][x]
        );
      }
    }
  }
}
