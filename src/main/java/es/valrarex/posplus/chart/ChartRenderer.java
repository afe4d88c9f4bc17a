/*
 * Draws charts onto a SurfaceView from one background thread. Callers register zones with addZone
 * and attach segments with addSegmentToZone. requestRender(index, mode) then starts or wakes the
 * RenderThread. That thread locks the surface canvas, fills it, scales the chosen layout once, and
 * hands off to drawBars, drawAreas or drawTable before posting the frame. The draw methods share
 * the canvas field and the scratch layout fields (cellSize, plot bounds, label and tick
 * positions), so they are only meaningful on the render thread while a canvas is locked. After
 * each frame the thread waits until the next requestRender or stopRendering call.
 */
package es.valrarex.posplus.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class ChartRenderer
{
	/**
	 * Zone layouts used in mode 1; a zone's position in this list is the index returned by addZone
	 * and passed to requestRender.
	 */
	private ArrayList<ZoneLayout> zones;
	/**
	 * Table layouts used by any mode other than 1; they are indexed the same way by requestRender.
	 */
	private ArrayList<TableChart> charts;

	/**
	 * Holds a value only between lockCanvas and unlockCanvasAndPost inside RenderThread.run; the
	 * draw methods depend on that.
	 */
	private Canvas canvas;
	/**
	 * Set on the first frame so the surface size is read once and reused for every later frame.
	 */
	private boolean sized;

	private Path path;
	private Path outlinePath;
	private Paint textPaint;
	private Paint linePaint;
	private Paint fillPaint;

	/**
	 * Largest pixel coordinates of the canvas, which is width - 1 and height - 1; they are passed
	 * to the layouts' scale methods.
	 */
	private int       maxX;
	private int       maxY;

	/**
	 * Base unit for each chart, one fifteenth of the shorter side of the zone or table; for
	 * example, a 600x450 zone gives 30.
	 */
	private float     cellSize;
	private float     labelX;
	private float     labelY;

	private SurfaceHolder holder;

	/**
	 * Colours are {red, green, blue} triples that configurePaint combines with a separate alpha.
	 */
	private int[] textColor       = { 0,   0,   0 };
	private int[] backgroundColor = { 255, 255, 255 };
	private int[] gridColor = {200, 200, 200};
	private int[] blueColor = { 0,   0,   255 };
	private int[] redColor = { 255,   0,   0 };
	private int[] greenColor = { 0,   255,   0 };

	/**
	 * Kept equal to the number of zones added since the last clearZones, so addZone can return the
	 * new zone's position.
	 */
	private int       zoneCount;

	private boolean   cleared;

	/**
	 * Scratch geometry recomputed by each draw call for the plot area inside a zone; nothing
	 * carries over between frames.
	 */
	private float     plotWidth;
	private float     plotHeight;
	private float     plotLeft;
	private float     plotRight;
	private float     plotTop;
	private float     plotBottom;
	private float     barStep;
	private float     baseLabelY;
	private float     tickY;
	private float     tickX;
	private float     barX;

	/**
	 * Uses one size for both stroke width and text size, so the same Paint serves lines and
	 * labels. Text alignment is not touched here, so an alignment set earlier stays in force.
	 */
	private void configurePaint(Paint paint, int alpha, int[] rgb, float size, boolean fill)
	{
		paint.setColor(Color.argb(alpha, rgb[0], rgb[1], rgb[2]));
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(size);
		paint.setTextSize(size);
	}

	/**
	 * The array is ordered alpha, red, green, blue, the same order as Color.argb.
	 */
	private void configurePaintArgb(Paint paint, int[] argb, float size, boolean fill)
	{
		paint.setColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(size);
		paint.setTextSize(size);
	}

	/**
	 * Only the holder is taken from the view; drawing waits for the render thread to find a valid
	 * surface.
	 */
	public ChartRenderer(SurfaceView surfaceView)
	{
		zones = new ArrayList<ZoneLayout>();
		charts = new ArrayList<TableChart>();

		canvas = null;
		sized = false;

		path = new Path();
		textPaint = new Paint();
		linePaint = new Paint();
		fillPaint = new Paint();
		path = new Path();
		outlinePath = new Path();

		holder = surfaceView.getHolder();

		zoneCount = 0;
		cleared = false;
	}

	/**
	 * Returns the new zone's position in zones, for example 0 for the first zone after
	 * construction or clearZones. The segment count argument is not forwarded.
	 */
	public int addZone(float left, float top, float right, float bottom,
					   int columnCount, int spanX, int spanY, int segmentCount,
					   String[] titles, int tableType, String first, String second, String third)
	{
		ZoneLayout zone = new ZoneLayout(left, top, right, bottom, columnCount, spanX, 0, spanY, titles, tableType, first, second, third);
		zones.add(zone);
		// currentIndex counts the segments added to this zone; the draw loops only visit that many
		// segments.
		zones.get(zoneCount).currentIndex = 0;
		zoneCount++;
		return zoneCount - 1;
	}

	/**
	 * Returns the position of the added segment within its zone, which is currentIndex before the
	 * increment.
	 */
	public int addSegmentToZone(int zoneIndex, LayoutSegment segment)
	{
		zones.get(zoneIndex).addSegment(segment);
		zones.get(zoneIndex).currentIndex++;
		return zones.get(zoneIndex).currentIndex - 1;
	}

	/**
	 * Lays the table out as a 5-column by 11-row grid. Column 0 holds the rank labels and columns
	 * 1 to 4 hold the data. Row 0 holds the headers and rows 1 to 10 hold the entries.
	 */
	public void drawTable(int index)
	{
		// The same min(height, width)/15 rule as the zone charts, applied to the table's own
		// bounds.
		cellSize = (charts.get(index).height < charts.get(index).width ) ? charts.get(index).height / 15.0f : charts.get(index).width / 15.0f;

		configurePaint(textPaint, 255, gridColor, cellSize, true);
		canvas.drawRect(charts.get(index).left, charts.get(index).top, charts.get(index).right, charts.get(index).bottom, textPaint);

		configurePaint(textPaint, 255, backgroundColor, cellSize, true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		labelY = charts.get(index).top + cellSize * 0.8f;
		labelX = charts.get(index).left + charts.get(index).width / 2.0f;
		// The title is painted in the background colour over the grid-coloured block, centred
		// horizontally because of the CENTER alignment set just above.
		canvas.drawText(charts.get(index).title, 0, charts.get(index).title.length(), labelX, labelY, textPaint);

		canvas.save();

		float l, r, t, b, s;
		l = charts.get(index).left + cellSize;
		r = charts.get(index).right - cellSize;
		// s is the width of one column (a fifth of the inner width) and u, below, is the height of
		// one row (an eleventh of the inner height).
		s = (r - l) / 5.0f;
		t = charts.get(index).top + cellSize * 1.5f;
		b = charts.get(index).bottom - cellSize * 0.5f;
		float u = (b - t) / 11.0f;

		configurePaint(textPaint, 255, textColor, cellSize / 16.0f, true);

		// Twelve horizontal lines bound the 11 rows. The top line starts one column in, leaving
		// the corner above the rank labels open.
		for (int i = 0; i < 12; i++)
		{
			if (i == 0)
				canvas.drawLine(l + s, t + i * u, r, t + i * u, textPaint);
			else
				canvas.drawLine(l, t + i * u, r, t + i * u, textPaint);
		}

		// Six vertical lines bound the 5 columns. The first one starts one row down, matching the
		// open corner.
		for (int i = 0; i < 6; i++)
		{
			if (i == 0)
				canvas.drawLine(l + i * s, t + u, l + i * s, b, textPaint);
			else
				canvas.drawLine(l + i * s, t, l + i * s, b, textPaint);
		}

		configurePaint(textPaint, 255, blueColor, cellSize / 3.0f, true);
		// Texts are centred in columns 1 to 4 at x = l + s*(c + 0.5). The y value adds a small
		// offset to the row middle, roughly centring the glyphs vertically.
		canvas.drawText(charts.get(index).firstHeader, 0, charts.get(index).firstHeader.length(), l + s * 1.5f, t + u * .5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText(charts.get(index).secondHeader, 0, charts.get(index).secondHeader.length(), l + s * 2.5f, t + u * .5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText(charts.get(index).thirdHeader, 0, charts.get(index).thirdHeader.length(), l + s * 3.5f, t + u * .5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText(charts.get(index).fourthHeader, 0, charts.get(index).fourthHeader.length(), l + s * 4.5f, t + u * .5f + cellSize / 6.0f * 0.8f, textPaint);

		configurePaint(textPaint, 255, redColor, cellSize / 3.0f, true);
		// Fixed rank labels in column 0 for grid rows 1 to 10; for each, the third drawText
		// argument is its character count.
		canvas.drawText("1st", 0, 3, l + s * 0.5f, t + u * 1.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("2nd", 0, 3, l + s * 0.5f, t + u * 2.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("3th", 0, 3, l + s * 0.5f, t + u * 3.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("4th", 0, 3, l + s * 0.5f, t + u * 4.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("5th", 0, 3, l + s * 0.5f, t + u * 5.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("6th", 0, 3, l + s * 0.5f, t + u * 6.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("7th", 0, 3, l + s * 0.5f, t + u * 7.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("8th", 0, 3, l + s * 0.5f, t + u * 8.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("9th", 0, 3, l + s * 0.5f, t + u * 9.5f + cellSize / 6.0f * 0.8f, textPaint);
		canvas.drawText("10th", 0, 4, l + s * 0.5f, t + u * 10.5f + cellSize / 6.0f * 0.8f, textPaint);

		configurePaint(textPaint, 255, greenColor, cellSize / 3.0f, true);
		// Entry i goes into grid row i + 1. Its name goes in column 1 and its three values in
		// columns 2 to 4; the header in column 4 heads the third value.
		for (int i = 0; i < charts.get(index).rows.size(); i++)
		{
			canvas.drawText(charts.get(index).rows.get(i).name, 0, charts.get(index).rows.get(i).name.length(), l + s * 1.5f, t + u * (i + 1.5f) + cellSize / 6.0f * 0.8f, textPaint);
			canvas.drawText(charts.get(index).rows.get(i).first, 0, charts.get(index).rows.get(i).first.length(), l + s * 2.5f, t + u * (i + 1.5f) + cellSize / 6.0f * 0.8f, textPaint);
			canvas.drawText(charts.get(index).rows.get(i).second, 0, charts.get(index).rows.get(i).second.length(), l + s * 3.5f, t + u * (i + 1.5f) + cellSize / 6.0f * 0.8f, textPaint);
			canvas.drawText(charts.get(index).rows.get(i).third, 0, charts.get(index).rows.get(i).third.length(), l + s * 4.5f, t + u * (i + 1.5f) + cellSize / 6.0f * 0.8f, textPaint);
		}
	}

	/**
	 * Draws one bar for each segment at each of spanX consecutive points starting at fromX, scaled
	 * against the rounded-up maximum value. All segments share the same bar slots, so a segment
	 * drawn later paints over earlier ones where they overlap.
	 */
	public void drawBars(int index)
	{
		// Set path to a new object
		path = new Path();
		cellSize = (zones.get(index).height < zones.get(index).width) ? zones.get(index).height / 15.0f : zones.get(index).width / 15.0f;

		// Fill background and set chart background
		configurePaint(textPaint, 255, backgroundColor, cellSize, true);
		// Clears the zone area first, so leftovers from earlier drawing inside the zone are
		// covered.
		canvas.drawRect(zones.get(index).left, zones.get(index).top, zones.get(index).right, zones.get(index).bottom, textPaint);

		// Write chart labels (first, second and third)
		configurePaint(textPaint, 255, textColor, cellSize, true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		labelY = zones.get(index).top + cellSize * 0.8f;
		labelX = zones.get(index).left + zones.get(index).width / 2.0f;
		canvas.drawText(zones.get(index).firstLabel, 0, zones.get(index).firstLabel.length(), labelX, labelY, textPaint);
		configurePaint(textPaint, 255, textColor, cellSize / 2.0f, true);
		labelY = zones.get(index).top + zones.get(index).height / 2.0f;
		labelX = zones.get(index).left + cellSize / 2.0f * 0.8f;
		// The vertical axis label is drawn rotated about its own anchor; the following rotate call
		// turns the canvas back by the same angle.
		canvas.rotate(-90.0f, labelX, labelY);
		canvas.drawText(zones.get(index).thirdLabel, labelX, labelY, textPaint);
		canvas.rotate(90.0f, labelX, labelY);
		labelY = zones.get(index).bottom - cellSize / 2.0f * 0.2f;
		labelX = zones.get(index).left + zones.get(index).width / 2.0f;
		canvas.drawText(zones.get(index).secondLabel, 0, zones.get(index).secondLabel.length(), labelX, labelY, textPaint);

		// Create graphic scale
		configurePaint(textPaint, 255, backgroundColor, cellSize, true);
		canvas.drawRect(zones.get(index).left + cellSize / 2.0f, zones.get(index).top + cellSize, zones.get(index).right - cellSize / 2.0f, zones.get(index).bottom - cellSize / 2.0f, textPaint);

		// Get max value
		int maxValue = 0;
		// The maximum is taken over the visible window only, points fromX to fromX + spanX - 1,
		// each rounded up. For example, values 3.2 and 7.1 give 8.
		for (int i = 0; i < zones.get(index).currentIndex; i++)
			for (int j = 0; j < zones.get(index).spanX; j++)
				if (maxValue < (int)Math.ceil(zones.get(index).segments.get(i).points.get(zones.get(index).fromX + j).y))
					maxValue = (int)Math.ceil(zones.get(index).segments.get(i).points.get(zones.get(index).fromX + j).y);

		// Draw axis
		String s = String.format("%.2f", (float)maxValue).replace(".",",");
		configurePaint(textPaint, 255, textColor, cellSize / 4.0f, true);
		plotLeft = zones.get(index).left + cellSize / 2.0f + textPaint.measureText(s) + zones.get(index).cellWidth * 0.3f;
		plotTop = zones.get(index).top + cellSize + zones.get(index).cellHeight * 0.5f;
		plotRight = zones.get(index).right - cellSize / 2.0f - zones.get(index).cellWidth * 0.1f;
		plotBottom = zones.get(index).bottom - cellSize / 2.0f - zones.get(index).cellHeight * 0.8f;

		// Draw axis lines
		path = new Path();
		configurePaint(linePaint, 255, textColor, cellSize / 16.0f, false);
		path.moveTo(plotLeft, plotTop);
		path.lineTo(plotLeft, plotBottom);
		path.lineTo(plotRight, plotBottom);
		canvas.drawPath(path, linePaint);
		plotWidth = plotRight - plotLeft;
		plotHeight = plotBottom - plotTop;
		// Each point gets an equal slot; for example, a 400-pixel plot with spanX 4 gives
		// 100-pixel slots.
		barStep = plotWidth / zones.get(index).spanX;

		// Draw ticks and values in horizontal axis
		baseLabelY = plotBottom + cellSize / 4.0f;
		for (int i = 1; i < zones.get(index).spanX + 1; i++)
		{
			// Slot i (1-based) is centred at plotLeft + (i - 0.5)*barStep. With the 100-pixel
			// example that gives 50, 150, 250 and 350.
			barX = plotLeft + i * barStep - barStep / 2.0f;

			// The same path collects every tick, so each drawPath call strokes the earlier ticks
			// and axis lines again as well.
			path.moveTo(barX, plotBottom);
			path.lineTo(barX, baseLabelY);
			canvas.drawPath(path, linePaint);

			configurePaint(textPaint, 255, textColor, cellSize / 2.5f, true);
			// The title for this slot comes from the same fromX window as the values.
			canvas.drawText(zones.get(index).titles[zones.get(index).fromX + i - 1], 0, zones.get(index).titles[zones.get(index).fromX + i - 1].length(), barX, baseLabelY + cellSize / 4.0f, textPaint);
		}

		for (int j = 0; j < zones.get(index).currentIndex; j++)
		{
			for (int i = 1; i < zones.get(index).spanX + 1; i++)
			{
				barX = plotLeft + i * barStep - barStep / 2.0f;

				// Segment j is drawn using the segment at the position stored in its index field,
				// so those fields set which data appears in which drawing order.
				configurePaintArgb(zones.get(index).segments.get(zones.get(index).segments.get(j).index).paint, zones.get(index).segments.get(zones.get(index).segments.get(j).index).colors, cellSize / 4.0f, true);
				// The bar spans 90% of the slot, and its height is the value's share of maxValue
				// times plotHeight. In the 100-pixel example, slot 1 runs from 5 to 95.
				canvas.drawRect(barX - barStep * 0.45f, plotBottom - zones.get(index).segments.get(zones.get(index).segments.get(j).index).points.get(zones.get(index).fromX + i - 1).y / (float)maxValue * plotHeight, barX + barStep * 0.45f, plotBottom, zones.get(index).segments.get(zones.get(index).segments.get(j).index).paint);
			}
		}

		// spanY + 1 ticks split the axis into spanY equal parts from 0 to maxValue. For example,
		// maxValue 8 and spanY 4 give 0,00, 2,00, 4,00, 6,00 and 8,00.
		for (int i = 0; i < zones.get(index).spanY + 1; i++)
		{
			tickX = plotLeft - cellSize / 4.0f;
			tickY = plotBottom - plotHeight * i / zones.get(index).spanY;
			path.moveTo(plotLeft + cellSize / 32.0f, tickY);
			path.lineTo(tickX, tickY);
			canvas.drawPath(path, linePaint);

			s = String.format("%.2f", i * (float)maxValue / zones.get(index).spanY).replace(".",",");
			configurePaint(textPaint, 255, textColor, cellSize / 2.5f, true);
			// textPaint is still CENTER-aligned, so the label is centred just left of the tick.
			// Adding 0.35 of the text size lowers it to sit roughly level with the tick.
			canvas.drawText(s, 0, s.length(), tickX - textPaint.measureText(s) * 0.6f, tickY + textPaint.getTextSize() * 0.35f, textPaint);
		}
	}

	/**
	 * Draws each segment as a filled area under a line through its windowed points, on the same
	 * axes, labels and scale as drawBars. Here the points sit on the tick positions themselves
	 * instead of the middle of slots.
	 */
	public void drawAreas(int index)
	{
		cellSize = (zones.get(index).height < zones.get(index).width) ? zones.get(index).height / 15.0f :
																		zones.get(index).width / 15.0f;

		// Fill background and set chart background
		configurePaint(textPaint, 255, backgroundColor, cellSize, true);
		canvas.drawRect(zones.get(index).left, zones.get(index).top, zones.get(index).right, zones.get(index).bottom, textPaint);

		// Write chart labels (first, second and third)
		configurePaint(textPaint, 255, textColor, cellSize, true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		labelY = zones.get(index).top + cellSize * 0.8f;
		labelX = zones.get(index).left + zones.get(index).width / 2.0f;
		canvas.drawText(zones.get(index).firstLabel, 0, zones.get(index).firstLabel.length(), labelX, labelY, textPaint);
		// save and restore bracket the rotation, so the horizontal label below is drawn unrotated.
		canvas.save();
		configurePaint(textPaint, 255, textColor, cellSize / 2.0f, true);
		labelY = zones.get(index).top + zones.get(index).height / 2.0f;
		labelX = zones.get(index).left + cellSize / 2.0f * 0.9f;
		canvas.rotate(-90.0f, labelX, labelY);
		canvas.drawText(zones.get(index).thirdLabel, labelX, labelY, textPaint);
		canvas.restore();
		labelY = zones.get(index).bottom - cellSize / 2.0f * 0.1f;
		labelX = zones.get(index).left + zones.get(index).width / 2.0f;
		canvas.drawText(zones.get(index).secondLabel, 0, zones.get(index).secondLabel.length(), labelX, labelY, textPaint);

		// Create graphic scale
		configurePaint(textPaint, 255, backgroundColor, cellSize, true);
		canvas.drawRect(zones.get(index).left + cellSize / 2.0f, zones.get(index).top + cellSize, zones.get(index).right - cellSize / 2.0f, zones.get(index).bottom - cellSize / 2.0f, textPaint);

		// Get max value
		int maxValue = 0;
		for (int i = 0; i < zones.get(index).currentIndex; i++)
			for (int j = 0; j < zones.get(index).spanX; j++)
				if (maxValue < (int)Math.ceil(zones.get(index).segments.get(i).points.get(zones.get(index).fromX + j).y))
					maxValue = (int)Math.ceil(zones.get(index).segments.get(i).points.get(zones.get(index).fromX + j).y);

		// Draw axis
		String s = String.format("%.2f", (float)maxValue).replace(".",",");
		configurePaint(textPaint, 255, textColor, cellSize / 4.0f, true);
		plotLeft = zones.get(index).left + cellSize / 2.0f + textPaint.measureText(s) + zones.get(index).cellWidth * 0.3f;
		plotTop = zones.get(index).top + cellSize + zones.get(index).cellHeight * 0.5f;
		plotRight = zones.get(index).right - cellSize / 2.0f - zones.get(index).cellWidth * 0.1f;
		plotBottom = zones.get(index).bottom - cellSize / 2.0f - zones.get(index).cellHeight * 0.8f;

		// Draw axis lines
		configurePaint(linePaint, 255, textColor, cellSize / 16.0f, false);
		path.reset();
		path.moveTo(plotLeft, plotTop);
		path.lineTo(plotLeft, plotBottom);
		path.lineTo(plotRight, plotBottom);
		canvas.drawPath(path, linePaint);
		// Small insets keep the last point and the top value slightly inside the axis ends.
		plotWidth = plotRight - plotLeft - zones.get(index).cellWidth * 0.1f;
		plotHeight = plotBottom - plotTop - zones.get(index).cellHeight * 0.1f;
		// With spanX - 1 gaps, the first point sits on plotLeft and the last on plotLeft +
		// plotWidth.
		barStep = plotWidth / (zones.get(index).spanX - 1);

		// Draw ticks and values in horizontal axis
		baseLabelY = plotBottom + cellSize / 4.0f;
		// Integer division thins the labels to about nine or ten. spanX 30 gives a step of 3 and
		// labels at 0, 3, ..., 27. Any spanX below 18 gives 1, so every point is labelled.
		int step = Math.max(1, (zones.get(index).spanX) / 9);
		for (int i = 0; i < zones.get(index).spanX; i++)
		{
			barX = plotLeft + i * barStep;
			// Only every step-th point gets a tick and title; the area path below still uses every
			// point.
			if (i % step == 0)
			{
				path.moveTo(barX, plotBottom);
				path.lineTo(barX, baseLabelY);
				canvas.drawPath(path, linePaint);

				configurePaint(textPaint, 255, textColor, cellSize / 2.5f, true);
				canvas.drawText(zones.get(index).titles[zones.get(index).fromX + i], 0, zones.get(index).titles[zones.get(index).fromX + i].length(), barX, baseLabelY + cellSize / 4.0f, textPaint);
			}
		}

		for (int j = 0; j < zones.get(index).currentIndex; j++)
		{
			for (int i = 0; i < zones.get(index).spanX; i++)
			{
				barX = plotLeft + i * barStep;

				// Each segment's own path is rebuilt from the baseline origin on every frame, so
				// data from earlier frames is not carried over.
				if (i == 0)
				{
					zones.get(index).segments.get(zones.get(index).segments.get(j).index).path.reset();
					zones.get(index).segments.get(zones.get(index).segments.get(j).index).path.moveTo(plotLeft, plotBottom);
				}

				// Same height scaling as the bars: the value divided by maxValue times plotHeight,
				// measured up from plotBottom.
				zones.get(index).segments.get(zones.get(index).segments.get(j).index).path.lineTo(barX, plotBottom - zones.get(index).segments.get(zones.get(index).segments.get(j).index).points.get(zones.get(index).fromX + i).y / (float)maxValue * plotHeight);

				// After the last point the outline drops to the baseline and returns to the
				// origin, closing the polygon that gets filled.
				if (i == zones.get(index).spanX - 1)
				{
					zones.get(index).segments.get(zones.get(index).segments.get(j).index).path.lineTo(barX, plotBottom);
					zones.get(index).segments.get(zones.get(index).segments.get(j).index).path.lineTo(plotLeft, plotBottom);
				}
			}

			// The whole area is filled in one drawPath call after its outline is complete.
			configurePaintArgb(zones.get(index).segments.get(zones.get(index).segments.get(j).index).paint, zones.get(index).segments.get(zones.get(index).segments.get(j).index).colors, cellSize / 16.0f, true);
			canvas.drawPath(zones.get(index).segments.get(zones.get(index).segments.get(j).index).path, zones.get(index).segments.get(zones.get(index).segments.get(j).index).paint);
		}

		for (int i = 0; i < zones.get(index).spanY + 1; i++)
		{
			tickX = plotLeft - cellSize / 4.0f;
			// The axis ticks use the inset plotHeight, so the top tick lines up with where
			// maxValue is plotted.
			tickY = plotBottom - plotHeight * i / zones.get(index).spanY;
			path.moveTo(plotLeft + cellSize / 32.0f, tickY);
			path.lineTo(tickX, tickY);
			canvas.drawPath(path, linePaint);

			s = String.format("%.2f", i * (float)maxValue / zones.get(index).spanY).replace(".",",");
			configurePaint(textPaint, 255, textColor, cellSize / 2.5f, true);
			canvas.drawText(s, 0, s.length(), tickX - textPaint.measureText(s) * 0.6f, tickY + textPaint.getTextSize() * 0.35f, textPaint);
		}
	}

	/**
	 * The single render thread; requestRender creates it on first use and reuses it afterwards.
	 */
	RenderThread renderThread = null;

	/**
	 * The first call creates and starts the thread. Later calls only take effect while the thread
	 * is idle (running is false). They then set the new target under the thread's lock and wake
	 * it. A call made while a frame is still being drawn changes nothing.
	 */
	public void requestRender(final int index, final int mode)
	{
		// Launch thread if is null
		if (renderThread == null)
		{
			renderThread = new RenderThread();
			renderThread.index = index;
			renderThread.mode = mode;
			renderThread.running = true;
			renderThread.start();
		}

		// If is paused resume thread
		if (!renderThread.running)
		{
			synchronized (renderThread)
			{
				renderThread.index = index;
				renderThread.mode = mode;
				renderThread.running = true;
				renderThread.notify();
			}
		}
	}

	/**
	 * Sets stopped and wakes the thread so its loops exit. When no thread exists yet, the
	 * resulting exception is caught and ignored.
	 */
	public void stopRendering()
	{
		try
		{
			renderThread.stopped = true;
			synchronized (renderThread)
			{
				renderThread.notify();
			}
		}
		catch (Exception e) { }
	}

	/**
	 * Only zones are cleared; the render thread and the table list stay as they are.
	 */
	public void clearZones()
	{
		zones.clear();
		zoneCount = 0;
		cleared = true;
	}

	/**
	 * Stays true while the thread waits between frames; it only turns false once the thread's run
	 * method has returned.
	 */
	public boolean isRunning()
	{
		return (renderThread != null) && renderThread.isAlive();
	}

	/**
	 * Loops drawing one frame per request and then waits. It reads index and mode only after being
	 * started or notified.
	 */
	public class RenderThread extends Thread
	{
		private boolean stopped = false;
		/**
		 * Volatile so requestRender, on another thread, sees when a frame has finished and the
		 * thread is about to wait.
		 */
		public volatile boolean running = false;
		public int index;
		public int mode;

		@Override public void run()
		{
			running = true;
			while (!stopped)
			{
				boolean drawn = false;
				// Retries until the surface is valid and a frame has been posted, or until stopped
				// is set.
				while (!drawn)
				{
					if (!stopped)
					{
						if (holder.getSurface().isValid())
						{
							canvas = holder.lockCanvas();

							// Initialize
							if (!sized)
							{
								// Read only on the first locked canvas; later frames reuse these
								// sizes.
								maxY = canvas.getHeight() - 1;
								maxX = canvas.getWidth() - 1;
								sized = true;
							}

							// Fill and draw background
							configurePaint(textPaint, 255, backgroundColor, 0.0f, true);
							// Clears the whole canvas before any chart is drawn.
							canvas.drawRect(0.0f, 0.0f, maxX + 1, maxY + 1, textPaint);

							// Mode 1 selects a zone from zones; any other mode selects a table
							// from charts, using the same index.
							if (mode == 1)
							{
								// Draw background and calc variables
								if (!zones.get(index).dirty)
								{
									// dirty marks a layout already scaled to the canvas, so scale
									// runs once for each layout rather than on every frame.
									zones.get(index).scale(maxX, maxY);
									zones.get(index).dirty = true;
								}

								// Select layout type
								switch (zones.get(index).columnCount)
								{
									// columnCount picks the chart style: 1 for bars and 2 for
									// areas. Any other value leaves only the background.
									case 1:
										drawBars(index);
										break;
									case 2:
										drawAreas(index);
										break;
								}
							}
							else
							{
								// Draw background and calc variables
								if (!charts.get(index).dirty)
								{
									// Same scale-once rule as for zones, applied to the table
									// layout; only type 3 is drawn.
									charts.get(index).scale(maxX, maxY);
									charts.get(index).dirty = true;
								}

								// Select layout type
								if (charts.get(index).type == 3)
									drawTable(index);
							}

							// Posting releases the canvas; canvas must not be used again until the
							// next lockCanvas.
							holder.unlockCanvasAndPost(canvas);
							drawn = true;
						}
					}
					else
						break;
				}
				try
				{
					// Clearing running and checking stopped under the same lock that requestRender
					// and stopRendering use means a notify sent after this point wakes the wait.
					synchronized (this)
					{
						running = false;
						if (!stopped)
							this.wait();
					}
				}
				catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}
}
