/*
 * Speaks a string with the Baidu TTS SpeechSynthesizer singleton. Each call to say sets the
 * context, an empty listener, and the text and speech model paths that LoadActivity copies to the
 * SD card. It then sets the credentials, runs online auth, starts the engine in MIX mode, sets
 * volume, speed and pitch to 5, and speaks the word.
 */
package cn.solriren.checktool.mac;

import android.content.Context;

import cn.solriren.checktool.constant.Constants;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public class SayUtils {
	
	/**
	 * Every callback is empty, so synthesis progress and errors are ignored.
	 */
	private static final SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
		
		@Override
		public void onSynthesizeStart(String arg0) {
		}
		
		@Override
		public void onSynthesizeFinish(String arg0) {
		}
		
		@Override
		public void onSynthesizeDataArrived(String arg0, byte[] arg1, int arg2) {
		}
		
		@Override
		public void onSpeechStart(String arg0) {
		}
		
		@Override
		public void onSpeechProgressChanged(String arg0, int arg1) {
		}
		
		@Override
		public void onSpeechFinish(String arg0) {
		}
		
		@Override
		public void onError(String arg0, SpeechError arg1) {
		}
	};

	public static void say(Context context,String word) {
		SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(context);
        speechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
        // These are the destination paths that LoadActivity.copyToSdcard writes the model files
        // to.
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, Constants.BD_ETTS_TEXT_PATH);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, Constants.BD_ETTS_SPEECH_FEMALE_PATH);
        
        // app ID KEY SECRET 在百度语音官网注册账号后，创建新app即可生成。 请替换以下内容
        speechSynthesizer.setAppId("YOUR_APP_ID");
        speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        // Auth runs before initTts, and both run on every say call.
        speechSynthesizer.auth(TtsMode.ONLINE);
        speechSynthesizer.initTts(TtsMode.MIX);
        
        // These are set after initTts and before speak; the values are passed as strings.
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        
		speechSynthesizer.speak(word);
	}
}
