/*
 * Holds the fixed endpoint addresses of the ticket-checking server. Each address is built once by
 * appending a path to Server, and every service class reads exactly one of these constants as its
 * target.
 */
package cn.ixvito;

public class UrlMgr {
	/**
	 * All endpoints below are concatenated from this base, so changing it moves every one of them
	 * at once.
	 */
	public static final String Server = "http://ticketserver.example:5000";
	// 服务器地址
	public static final String Route = Server + "/TicketChecking/RouteShift";
	public static final String Url_Login = Server + "/TicketChecking/User/Login";
	public static final String Url_Logout = Server + "/TicketChecking/User/Logout";
	public static final String Url_ChangePassword = Server + "/TicketChecking/User/ResetPassword";
	public static final String Url_AppVersion = Server + "/TicketChecking/AppVersion";
	public static final String Url_Message = Server + "/TicketChecking/Message";
	public static final String Url_Sale = Server + "/TicketChecking/Shift";
	public static final String Url_ShiftDetails = Server + "/TicketChecking/ShiftDetails";
	public static final String Url_CheckTicket = Server + "/TicketChecking/CheckTicket";
	public static final String Url_Ticket = Server + "/TicketChecking/Ticket";
	public static final String Url_Record = Server + "/TicketChecking/HistoryList";
	
	
}
