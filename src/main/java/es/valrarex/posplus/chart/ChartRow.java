/*
 * Plain holder for one row of text: a name plus three string values.
 */
package es.valrarex.posplus.chart;

public class ChartRow
{
    String name;
    String first;
    String second;
    String third;
}
