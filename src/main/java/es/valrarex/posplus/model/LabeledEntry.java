/*
 * A DrawerItem that also carries a label string, fixed at construction.
 */
package es.valrarex.posplus.model;

public class LabeledEntry extends DrawerItem {

	private String label;
	
	public LabeledEntry(int drawableId, int stringId, String activity, String label){
		super(drawableId, stringId, activity);
		this.label = label;
	}
	
	public String getLabel(){ return label; }

}
