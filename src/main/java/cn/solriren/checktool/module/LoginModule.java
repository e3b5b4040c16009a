/*
 * Keeps one lazily created login state object. It holds a session id in memory that falls back to
 * a CacheUtil read, flags for creation and page refresh, and details of a pending new version with
 * its download URL and name.
 */
package cn.solriren.checktool.module;

import android.content.Context;

import cn.android_mobile.toolkit.CacheUtil;

public class LoginModule 
{
	public static LoginModule instance = null;
	
	public boolean isCreate = false;
	
	// 标记是否要刷新页面
	public boolean needRefresh = false;
	
	public static LoginModule getInstance()
	{
		if(instance == null)
		{
			instance = new LoginModule();
		}
		
		return instance;
	}
	
	// 单例, 初始化登陆模块
	private LoginModule()
	{

	}
	
	// 当前session
	private String sessionID = "";
	
	/**
	 * 设置session
	 * 
	 * @param sessionID
	 */
	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}
	
	// 标记是否有新版本
	public boolean hasNewVersion = false;
	
	// 	下载URL
	public String downloadUrl = "";
	
	// 版本名字
	public String versionName = "";
	
	/**
	 * 获得sessionID, 内存中没有时从缓存读取
	 * 
	 * @return
	 */
	public String getSessionID(Context cxt)
	{
		if(sessionID == null || sessionID.equals(""))
		{
			// The cache key is the package name plus ".sessionID"; the value read is stored back,
			// so the cache is read again only while the id stays null or empty.
			sessionID = (String)CacheUtil.getObject(cxt.getPackageName()+".sessionID");
		}
		
		return sessionID;
	}
}
