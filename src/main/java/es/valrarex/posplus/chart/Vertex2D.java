/*
 * A mutable pair of float coordinates used as one chart point.
 */
package es.valrarex.posplus.chart;

public class Vertex2D {
	
	public float x, y;

	public Vertex2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
