// Stand-in for Baidu's speech SDK, which no registry serves.
package com.baidu.tts.client;

public enum TtsMode {
	/** Needs Baidu's server, which the stand-in never reaches. */
	ONLINE,
	/** Online when authorised, else offline from the model files. */
	MIX
}
