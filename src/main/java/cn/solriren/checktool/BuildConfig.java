package cn.solriren.checktool;

public final class BuildConfig {
	public static final boolean	DEBUG	= true;
}
