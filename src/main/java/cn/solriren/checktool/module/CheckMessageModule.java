/*
 * Keeps one lazily created, process-wide holder for the current ticket id, its TicketResponse and
 * a permission flag that starts true.
 */
package cn.solriren.checktool.module;

import cn.ixvito.response.TicketResponse;

public class CheckMessageModule {

	public static CheckMessageModule instance = null;
	
	public String ticketId = "";
	
	public TicketResponse res;
	
	public boolean hasPermission = true;
	
	public static CheckMessageModule getInstance() {
		
		if (instance == null) {
			instance = new CheckMessageModule();
		}
		
		return instance;
	}
	
	private CheckMessageModule() {
		
	}
}
