package es.valrarex.posplus.chart;

import java.util.ArrayList;

/**
 * A ranking table drawn by ChartRenderer.drawTable: a title, four column headers and up to ten
 * rows. Edges are fractions of the surface until scale() turns them into pixels.
 */
public class TableChart {

	public float left, top, right, bottom;
	public float height, width;
	public boolean dirty;
	public int type;
	public String title;
	public String firstHeader;
	public String secondHeader;
	public String thirdHeader;
	public String fourthHeader;
	public ArrayList<ChartRow> rows = new ArrayList<ChartRow>();

	public void scale(float factorX, float factorY) {
		left *= factorX;
		top *= factorY;
		right *= factorX;
		bottom *= factorY;
		width *= factorX;
		height *= factorY;
	}

}
