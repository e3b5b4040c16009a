// Stand-in for Baidu's speech SDK, which no registry serves. Its auth always refuses, so ONLINE
// never speaks; MIX speaks offline through android.speech.tts.TextToSpeech when both model files
// named by the params exist, and reports onError to the listener otherwise.
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_VOLUME = "volume";
	public static final String PARAM_SPEED = "speed";
	public static final String PARAM_PITCH = "pitch";

	private static SpeechSynthesizer instance;

	private final Map<String, String> params = new HashMap<String, String>();
	private Context context;
	private SpeechSynthesizerListener listener;
	private TtsMode mode;
	private TextToSpeech tts;
	private boolean ready;
	private String pending;
	private int utterances;

	public static synchronized SpeechSynthesizer getInstance() {
		if (instance == null) {
			instance = new SpeechSynthesizer();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	/**
	 * Keys are only stored here, and volume, speed and pitch never change the voice, unlike
	 * Baidu's SDK, which applies them to how text is spoken.
	 */
	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	public void setAppId(String appId) {
		params.put("appId", appId);
	}

	public void setApiKey(String apiKey, String secretKey) {
		params.put("apiKey", apiKey);
		params.put("secretKey", secretKey);
	}

	/** No key is ever accepted here. */
	public boolean auth(TtsMode mode) {
		return false;
	}

	public int initTts(TtsMode mode) {
		this.mode = mode;
		if (mode == TtsMode.MIX && modelsExist() && tts == null) {
			tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					ready = status == TextToSpeech.SUCCESS;
					if (ready && pending != null) {
						say(pending);
						pending = null;
					}
				}
			});
		}
		return 0;
	}

	/**
	 * onError is the only listener call this stub makes, unlike Baidu's SDK, which also reports
	 * synthesis and speech start, progress and finish.
	 */
	public int speak(String text) {
		String id = String.valueOf(utterances++);
		if (mode != TtsMode.MIX || !modelsExist() || tts == null) {
			if (listener != null) {
				listener.onError(id, new SpeechError(-1, "no speech model files and no authorisation"));
			}
			return -1;
		}
		if (ready) {
			say(text);
		} else {
			pending = text;
		}
		return 0;
	}

	private void say(String text) {
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(utterances));
	}

	private boolean modelsExist() {
		String text = params.get(PARAM_TTS_TEXT_MODEL_FILE);
		String speech = params.get(PARAM_TTS_SPEECH_MODEL_FILE);
		return text != null && speech != null && new File(text).exists() && new File(speech).exists();
	}
}
