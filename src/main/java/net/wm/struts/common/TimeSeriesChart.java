/*
 * Builds a JFreeChart time-series chart from tabular input. setDataset converts the input with the
 * inherited objToDouble and walks one row of doubles per rowKeys entry. Each row becomes a
 * TimeSeries whose periods advance by day, month or year from the inherited start fields.
 * createChart returns null until setDataset has produced a collection.
 */
package net.wm.struts.common;

import org.jfree.chart.ChartFactory;
import org.jfree.date.SerialDate;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Year;

/**
 * <p>为Chart类增加适用于时间序列数据的图表</p>
 */

class TimeSeriesChart extends Chart {
  TimeSeriesCollection dataset = null;
  public TimeSeriesChart() {
    isShowPic = true;
    isTool = true;
    isURL = true;
  }

  public JFreeChart createChart() {
    if (dataset == null)
      return null;
    JFreeChart chart = ChartFactory.createTimeSeriesChart(title, dirTitle,
        dataTitle,
        dataset, isShowPic, isTool, isURL);
    chart.setBackgroundPaint(this.backgroundPaint);
    XYPlot plot = chart.getXYPlot();
    plot.setNoDataMessage("无数据");
    plot.setForegroundAlpha(0.8f);

    return chart;
  }

  public void setDataset(Object obj, String[] columnCodes) {
    double[][] data = this.objToDouble(obj, columnCodes);
    if (data == null || data.length == 0)
      return;
    dataset = new TimeSeriesCollection();

    for (int xx = 0; xx < rowKeys.length; xx++) {
      TimeSeries series = new TimeSeries(rowKeys[xx]);
      for (int i = 0; i < data[xx].length; i++) {
        // A positive timeDay wins, then timeMonth, then timeYear. When all three are zero, no
        // points are added and each series stays empty.
        if (timeDay > 0) {
          series.add(new Day(SerialDate.addDays(i, SerialDate.createInstance(timeDay, timeMonth, timeYear))), data[xx][i]);
        }
        else if (timeMonth > 0) {
          // Months wrap into later years. For example, timeMonth 11, timeYear 2000 and i 3 give
          // (13 % 12) + 1 = February and 2000 + 13/12 = 2001.
          series.add(new Month((timeMonth + i - 1) % 12 + 1, timeYear + (timeMonth + i - 1) / 12), data[xx][i]);
        }
        else if (timeYear > 0) {
          series.add(new Year(timeYear + i), data[xx][i]);
        }
      }
      dataset.addSeries(series);
    }
  }

}
