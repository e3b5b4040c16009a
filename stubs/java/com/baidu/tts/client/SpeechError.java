// Stand-in for Baidu's speech SDK, which no registry serves.
package com.baidu.tts.client;

public class SpeechError {
	public int code;
	public String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
