/*
 * Tests the chart wrapper. Every chart type is drawn to PNG from two rows of map data, and the
 * time-series periods roll over month and year ends. JPEG output is checked too. Row maps are
 * converted to double arrays, and row and column keys are formatted.
 */
package net.wm.struts.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.junit.Test;

public class ChartTest {

	/**
	 * Two rows: RQ is 2024-01-01 and 2024-02-01, JE is 10 and 20, and SE is 1 and 2 as BigDecimal.
	 * LinkedHashMap keeps the column order RQ, JE, SE.
	 */
	static List rows() {
		List rows = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			Map row = new LinkedHashMap();
			row.put("RQ", "2024-0" + i + "-01");
			row.put("JE", new BigDecimal(i * 10));
			row.put("SE", new BigDecimal(i));
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void drawsEachChartType() throws Exception {
		int[] types = { Chart.LINE_CHART, Chart.LINE_CHART_3D, Chart.BAR_CHART, Chart.BAR_CHART_3D, Chart.PIE_CHART,
				Chart.PIE_CHART_3D, Chart.TIMESERIES_CHART };
		for (int i = 0; i < types.length; i++) {
			Chart chart = Chart.getDefaultInstance(types[i]);
			chart.setTitle("金额");
			chart.setRowKeys(rows(), "RQ");
			chart.setColumnKeys(new String[] { "JE", "SE" }, null);
			chart.setTimeMonth(1);
			chart.setTimeYear(2024);
			chart.setDataset(rows(), new String[] { "JE", "SE" });
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(chart.getChartByBytes("png", 300, 200)));
			// Only the width is checked, and it must equal the requested 300.
			assertEquals("type " + types[i], 300, image.getWidth());
		}
		// An unknown type code returns null.
		assertNull(Chart.getDefaultInstance(99));
		// A chart with no dataset yields an empty byte array instead of an exception.
		assertEquals(0, Chart.getDefaultInstance(Chart.BAR_CHART).getChartByBytes("png", 300, 200).length);
	}

	@Test
	public void timeSeriesRunsPastMonthAndYearEnd() throws Exception {
		TimeSeriesChart chart = (TimeSeriesChart) Chart.getDefaultInstance(Chart.TIMESERIES_CHART);
		chart.setRowKeys(new String[] { "a" }, null);
		chart.setTimeYear(2024);
		chart.setTimeMonth(12);
		chart.setTimeDay(30);
		chart.setDataset(new double[][] { { 1, 2, 3 } }, null);
		// The daily series starts on 2024-12-30, so the third point, index 2, falls on 2025-01-01.
		assertEquals(new Day(1, 1, 2025), chart.dataset.getSeries(0).getTimePeriod(2));
		chart.setTimeDay(-1);
		chart.setTimeMonth(11);
		chart.setDataset(new double[][] { { 1, 2, 3 } }, null);
		// A negative day switches the series to months, so from 2024-11 the third point is
		// 2025-01.
		assertEquals(new Month(1, 2025), chart.dataset.getSeries(0).getTimePeriod(2));
		assertTrue(chart.getChartByBytes("png", 300, 200).length > 0);
	}

	@Test
	public void drawsJpeg() throws Exception {
		Chart chart = Chart.getDefaultInstance(Chart.BAR_CHART);
		chart.setRowKeys(new String[] { "a" }, null);
		chart.setColumnKeys(new String[] { "x" }, null);
		chart.setDataset(new double[][] { { 1 } }, null);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(chart.getChartByBytes("jpeg", 100, 80)));
		assertEquals(100, image.getWidth());
	}

	@Test
	public void convertsDataAndKeys() {
		Chart chart = Chart.getDefaultInstance(Chart.BAR_CHART);
		// Gives one array per row, with values in code order: [[1,10],[2,20]].
		double[][] byCodes = chart.objToDouble(rows(), new String[] { "SE", "JE" });
		assertArrayEquals(new double[] { 2, 20 }, byCodes[1], 0);
		List rows = rows();
		((Map) rows.get(0)).remove("RQ");
		((Map) rows.get(1)).remove("RQ");
		((Map) rows.get(0)).put("SE", " ");
		// Without codes, every value in the row is taken in map order. With RQ removed, row 0 is
		// JE 10, and its blank SE counts as 0.
		assertArrayEquals(new double[] { 10, 0 }, chart.objToDouble(rows, null)[0], 0);
		// convertDouble transposes the arrays, so turned[0] is [1,2], the SE column.
		double[][] turned = chart.convertDouble(byCodes);
		assertArrayEquals(new double[] { 1, 2 }, turned[0], 0);

		chart.setRowKeysType("date");
		chart.setRowKeysFormat("yyyy年MM月");
		chart.setRowKeys(rows(), "RQ");
		// With date type and a format, each RQ string is parsed and reformatted, so 2024-01-01
		// becomes 2024年01月.
		assertArrayEquals(new String[] { "2024年01月", "2024年02月" }, chart.getRowKeys());
		chart.setColumnKeysType("number");
		chart.setColumnKeysFormat("0.00");
		chart.setColumnKeys(rows(), "JE");
		// With number type and 0.00, JE becomes 10.00 and 20.00.
		assertArrayEquals(new String[] { "10.00", "20.00" }, chart.getColumnKeys());
		// An empty list gives null rather than an empty array.
		assertTrue(chart.objToDouble(new ArrayList(), null) == null);
	}
}
