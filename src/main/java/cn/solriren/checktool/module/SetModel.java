/*
 * Holds one lazily created settings state shared across screens: the car code, the chosen route
 * and shift, a separate record route and shift, and setting-mode flags.
 */
package cn.solriren.checktool.module;

import cn.ixvito.response.RouteResponse;

public class SetModel {

	private  static SetModel setmodel=null; 
	
	// 是否进行设置模块
	public boolean isSetting = false;
	
	public String carcode; 
	
	// 当前选中的路线
	public RouteResponse.Routes route;
	
	// 当前选中的班次
	public RouteResponse.Shift shift;
	
	// 是否是从考勤记录进入的设置
	public boolean isFromRecord = false;
	
	// 记录选中的路线
	public RouteResponse.Routes recordRoute;
	
	// 记录选中的班次
	public RouteResponse.Shift recordShift;
	
	public static SetModel getInstance()
	{
		if(setmodel == null)
		{
			setmodel = new SetModel();
		}
		return setmodel;
	}
	
	private SetModel()
	{
		
	}
}
