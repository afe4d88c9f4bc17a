/*
 * Keeps an untyped Object list and an active flag initialised to false; clear() removes every
 * element.
 */
package es.valrarex.posplus.data2;

import java.util.ArrayList;

public class NoteList implements Clearable {

	private ArrayList<Object> messages;
    private boolean active;
    
    public NoteList() {
		messages = new ArrayList<>();
		active = false;
    }
	
	@Override
	public void clear() {
		messages.clear();
	}
	
}
