/*
 * Wraps a speech recognizer for press-to-talk dictation into an EditText. init must run first,
 * since it creates the recognizer used by onPressed, onUped and uploadKeyWord. A press clears old
 * results and starts listening, release stops it, and each partial result is stored by its
 * sequence field and the whole text rebuilt into the field; the final result is also passed to the
 * listener. Status and errors are only logged through showTip, apart from the short prompts
 * written to the state label.
 */
package net.telvonix.yygk.ui.voicecontrol;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import net.telvonix.yygk.ui.view.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别工具类
 */
public class SpeechUtil {

	private EditText editText;
	private Context context;
	SpeechRecognizer mIat;// 语音听写对象
	private String TAG = "abc";
	private SimpleListener listener;
	private TextView recode_state;
	/**
	 * Keyed by each result's sn; the linked map keeps arrival order so the text is joined in the
	 * order the pieces came in.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A nonzero code means the recognizer did not initialise, which is only logged.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			} else {
				mIat.setParameter("asr_ptt", "0");
			}
		}
	};

	/**
	 * 上传联系人监听器。
	 */
	private LexiconListener mLexiconListener = new LexiconListener() {
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error != null) {
				showTip(error.toString());
			} else {
				showTip("上传关键字成功");
			}
		}
	};

	public void init(Context context, EditText editText, TextView recode_state,
					 SimpleListener listener) {
		this.context = context;
		this.editText = editText;
		this.recode_state = recode_state;
		this.listener = listener;
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
	}

	public void onPressed() {

		editText.setText(null);// 清空显示内容
		// Cleared on each press so one utterance never mixes with the previous one.
		mIatResults.clear();
		int ret = mIat.startListening(mRecognizerListener);
		if (ret != 0) {
			showTip("听写失败,错误码：" + ret);
		} else {
			showTip("开始听写");
		}
	}

	public void onUped() {
		mIat.stopListening();
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("开始说话");
			recode_state.setText("我正在听,请说话...");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
			// Only this one error code changes the state label; other errors are logged alone.
			if (error.getErrorCode() == 10118) {
				recode_state.setText("您好像没有说话");
			}
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("结束说话");
			recode_state.setText(null);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			recode_state.setText(null);
			Log.d(TAG, "isLast=" + isLast + results.getResultString());
			printResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void printResult(RecognizerResult results, boolean isLast) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If sn could not be read the piece is stored under a null key, which the linked map
		// accepts.
		mIatResults.put(sn, text);

		// The full text is rebuilt from all stored pieces on every result, so the field always
		// shows everything heard so far.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		String result = resultBuffer.toString();
		editText.setText(result);
		editText.setSelection(editText.length());
		// Only the last result of an utterance reaches the listener, carrying the complete joined
		// text.
		if (isLast) {
			listener.done(result);
		}

	}

	private void showTip(String msg) {
		Log.d("abc", "" + msg);
	}

	public void uploadKeyWord(String contactInfos) {
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("text_encoding", "utf-8");
		// Uploads the given text as the "contact" lexicon on the cloud engine; the outcome arrives
		// at mLexiconListener, which only logs it.
		int ret = mIat.updateLexicon("contact", contactInfos, mLexiconListener);
		if (ret != 0) {
			showTip("上传联系人失败：" + ret);
		}
	}
}
