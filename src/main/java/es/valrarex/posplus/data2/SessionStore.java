/*
 * Manages open Order tickets, tracks which one is selected, and saves or restores them to a file
 * with Java serialization. New tickets are built against the shared DataManager and reset before
 * use; removeTicket and setCurrentIndex adjust or guard currentIndex so it follows the selected
 * ticket. The selected customer is kept only as an id and resolved through the DataManager's user
 * table on request.
 */
package es.valrarex.posplus.data2;

import android.content.Context;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.data.DataManager;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SessionStore implements Clearable {

	private DataManager terminal;
	private ArrayList<Order> tickets;
	/**
	 * Holds -1 until the constructor's addTicket selects the first ticket.
	 */
	private int currentIndex;
	private long currentId;
	
    public SessionStore(DataManager terminal) {
    	this.terminal = terminal;
    	this.tickets = new ArrayList<>();
    	this.currentIndex = -1;
    	this.addTicket();
    	this.currentId = -1;
    }
    
    public void addTicket() {
    	Order ticket = new Order(terminal);
    	ticket.reset();
    	tickets.add(ticket);
    	currentIndex = tickets.size() - 1;
    }
    
    public void removeTicket(int index) {
    	// The last remaining ticket is reset instead of removed, so removeTicket never empties the
    	// list.
    	if(index == 0 && tickets.size() == 1)
    		tickets.get(index).reset();
    	else if(index >= 0 && index < tickets.size()) {
	    	// With three tickets and currentIndex 2, removing index 1 leaves currentIndex 1;
	    	// removing index 0 while it is selected keeps 0, which now holds the next ticket.
	    	tickets.remove(index);
	    	// Shift the selection so it keeps pointing at the same ticket
	    	if((index > 0 && index <= currentIndex)
	    	|| (index == 0 && currentIndex != index))
	    		currentIndex--;
    	}
    }
    
    public void setCurrentId(final long id) {
    	this.currentId = id;
    }
    
    public void save(final Context context) {
        try {
			File gen = new File(StoragePaths.getGenDir(context));
			if(!gen.exists())
				gen.mkdirs();
			File file = new File(StoragePaths.getSalesInfoPath(context));
	        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
	        oos.writeObject(tickets);
	        oos.close();
		} catch (Exception e1) {
		}
    }
    
    public Order getCurrentTicket() {
    	return tickets.get(currentIndex);
    }
    
    public void load(final Context context) {
        try {
			File file = new File(StoragePaths.getSalesInfoPath(context));
	        ObjectInputStream oos = new ObjectInputStream(new FileInputStream(file));
	        // If reading fails, the exception is caught before tickets is cleared, leaving the
	        // current tickets untouched.
	        ArrayList<Order> aux = (ArrayList<Order>) oos.readObject();
	        tickets.clear();
	        tickets.addAll(aux);
	        for (int i = 0; i < tickets.size(); i++) {
	        	// Each restored order is bound to this store's DataManager through setContext.
	        	tickets.get(i).setContext(terminal);
			}
	        oos.close();
		} catch (Exception e1) {
		}
    }
    
    public void setCurrentIndex(int index) {
    	if(tickets.size() > 0 && index >= 0 && index < tickets.size())
    		this.currentIndex = index;
    }
    
    public User getCurrentInvoice() {
    	return terminal.getUserTable().findByKey(currentId);
    }
	
	@Override
	public void clear() {
		tickets.clear();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public long getCurrentId() {
		return currentId;
	}

	public ArrayList<Order> getTickets() {
		return tickets;
	}
	
}
