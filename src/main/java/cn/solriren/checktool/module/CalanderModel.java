/*
 * Holds shared calendar selection state (date text, year, month, clicked position and record date)
 * in one lazily created instance reached through getInstance.
 */
package cn.solriren.checktool.module;

public class CalanderModel {

	private static CalanderModel instance = null;
	
	public String data = "";
	
	public String year = "";
	
	public String month = "";
	
	public int clickPosition;
	
	public String record_date; 
	
	public static CalanderModel getInstance() {
		if (instance == null) {
			instance = new CalanderModel();
		}
		return instance;
	}	
	
	// 单例
	private CalanderModel() {
		
	}
}
