/*
 * Builds absolute paths for two data files by joining the external storage root, a file separator
 * and each file name, computed once when the interface is first loaded.
 */
package cn.solriren.checktool.constant;

import android.os.Environment;

import java.io.File;

public interface Constants {
	static final String BD_ETTS_TEXT = "bd_etts_text.dat";
	static final String BD_ETTS_SPEECH_FEMALE = "bd_etts_speech_female.dat";
	public final String BDTTS_PATH = Environment.getExternalStorageDirectory()
	+ File.separator;
	public static final String BD_ETTS_TEXT_PATH = BDTTS_PATH + BD_ETTS_TEXT;
	public static final String BD_ETTS_SPEECH_FEMALE_PATH = BDTTS_PATH + BD_ETTS_SPEECH_FEMALE;
}
