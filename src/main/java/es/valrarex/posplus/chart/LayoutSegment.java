/*
 * Holds one drawable series for a chart zone: its vertices, one color array, its own Paint and
 * Path, and a position index starting at zero.
 */
package es.valrarex.posplus.chart;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class LayoutSegment {
	
	public ArrayList<Vertex2D> points;
	public int colors[];
	public Paint paint;
	public Path path;
	public int index;

	public LayoutSegment(ArrayList<Vertex2D> points, int[] colors) {
		this.points = points;
		this.colors = colors;
		paint = new Paint();
		path = new Path();
		index = 0;
	}

}
