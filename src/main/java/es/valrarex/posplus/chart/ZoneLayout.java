/*
 * Describes one rectangular chart zone whose bounds arrive as percentages, along with axis ranges,
 * labels, column titles and the list of series drawn in it. The constructor turns the bounds into
 * fractions and derives width, height and an eight-by-eight cell grid from them. scale then
 * multiplies the bounds and derived sizes by horizontal and vertical factors.
 */
package es.valrarex.posplus.chart;

import java.util.ArrayList;

public class ZoneLayout {

	public float left, top, right, bottom;
	public float height, width;
	public float cellHeight, cellWidth;
	public boolean dirty;
	public ArrayList<LayoutSegment> segments;
	public int currentIndex;
	public String firstLabel;
	public String secondLabel;
	public String thirdLabel;
	public int columnCount;
	public String[] titles;
	int fromX, fromY, toX, toY, spanX, spanY;

	public ZoneLayout(float left, float top, float right, float bottom, int fromX, int toX, int fromY, int toY, String[] titles, int columnCount, String firstLabel, String secondLabel, String thirdLabel) {
		// Percent becomes a fraction here, e.g. left 10 and right 60 give 0.1 and 0.6, so width is
		// 0.5.
		this.left = left * 0.01F;
		this.top = top * 0.01F;
		this.right = right * 0.01F;
		this.bottom = bottom * 0.01F;
		this.fromX = fromX;
		this.toX = toX;
		spanX = this.toX - this.fromX;
		this.fromY = fromY;
		this.toY = toY;
		spanY = this.toY - this.fromY;
		width = this.right - this.left;
		height = this.bottom - this.top;
		// The zone is split into eight cells each way, e.g. a width of 0.5 gives cells of 0.0625.
		cellWidth = width / 8;
		cellHeight = height / 8;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		dirty = false;
		this.columnCount = columnCount;
		this.titles = titles;
		segments = new ArrayList<LayoutSegment>();
		currentIndex = 0;
	}

	public void scale(float factorX, float factorY) {
		left *= factorX;
		top *= factorY;
		right *= factorX;
		bottom *= factorY;
		width *= factorX;
		height *= factorY;
		// When the zone is not wider than it is tall, the cell sizes take the opposite factors.
		// For example, factors (1000, 2000) multiply cellHeight by 1000 instead of 2000.
		if (height < width) {
			cellHeight *= factorY;
			cellWidth *= factorX;
		} else {
			cellHeight *= factorX;
			cellWidth *= factorY;
		}
	}
	
	public void addSegment(LayoutSegment segment) {
		segments.add(segment);
		// Writes currentIndex into the segment stored at position currentIndex, not necessarily
		// into the one just appended.
		segments.get(currentIndex).index = currentIndex;
	}

}
