/*
 * Wraps the iFlytek speech SDK in one app-wide instance: text-to-speech with a voice chosen from
 * the text, and speech recognition either through the SDK's dialog or without one. Synthesizer,
 * recognizer and dialog are created lazily on first use and reused, and their parameters are
 * rewritten from stored settings before each start. Playback state goes to an optional Handler as
 * messages 1 and 0. Recognition text is gathered across partial results and handed, joined, to the
 * caller's callback once the last part arrives. Both stop methods destroy their engines and clear
 * the instance, so the next getInstance builds a fresh one.
 */
package com.welrovel.tourism.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.base.android.ab.AB;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.NetWorkHelper;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;

public class SpeechUtil {
	
	/**
	 * Cleared by both stop methods; getInstance keeps the Context of the call that created the
	 * object and ignores the Context of later calls.
	 */
	public static SpeechUtil instance;
	
	/**
	 * Latest buffering and playing percentages; each progress callback updates one of them and
	 * shows both, so the toast pairs the newest value of each.
	 */
	private int				mPercentForBuffering	= 0;
	private int				mPercentForPlaying		= 0;
	private SpeechSynthesizer	mSpeechSynthesizer;
	private SpeechRecognizer	mSpeechRecognizer;
	private RecognizerDialog	mRecognizerDialog;
	private Context				mContext;
	/**
	 * Only assigned here, so setSpeechSynthesizerParam takes its cloud branch and both recognizers
	 * are told "cloud" as well.
	 */
	private String				mEngineType				= "cloud";
	/**
	 * Settings group read through AB.getSpecialVar for the speed, pitch, volume, stream and
	 * recognition preferences; each read gives its own default.
	 */
	private static String	SPECIAL = "com.iflytek.setting";
	/**
	 * Set on every networked synthesis start, and set to null by the overloads without a Handler,
	 * so only the latest caller receives playback messages.
	 */
	private Handler				mHandler				= null;
	/**
	 * Replaced on every recognition start; both result listeners report to whichever callback was
	 * set last.
	 */
	IRecognizerResultCallBack	callBack;
	ApkInstallUtil				mInstaller = new ApkInstallUtil();
	
	public interface IRecognizerResultCallBack {
		public void recognizerResultCallBack(String result);
	}

	public static SpeechUtil getInstance(Context con) {
		if (null == instance) {
			instance = new SpeechUtil(con);
		}
		return instance;
	}

	private SpeechUtil(Context context) {
		this.mContext = context;
	}

	public void startSpeechSynthesizer(String content) {
		String voicer = getAppropriateVoicer(content);
		startSpeechSynthesizer(content, voicer, null);
	}

	public void startSpeechSynthesizer(String content, String voicer) {
		startSpeechSynthesizer(content, voicer, null);
	}

	public void startSpeechSynthesizer(String content, Handler mHandler) {
		String voicer = getAppropriateVoicer(content);
		startSpeechSynthesizer(content, voicer, mHandler);
	}

	private void startSpeechSynthesizer(String content, String voicer, Handler mHandler) {
		// With no network a toast is shown and nothing else changes: handler, engine and
		// parameters stay as they were.
		boolean isHasNet = NetWorkHelper.checkNetState(mContext);
		if(!isHasNet){
			ToastUtil.showToast(mContext, UIUtil.getString(R.string.toast_request_error_name_c));
		}else{
			this.mHandler = mHandler;
			// Created once and reused until stopSpeechSynthesizer destroys it.
			if (null == mSpeechSynthesizer) {
				mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, mSynthesizerInitListener);
			}

			// Parameters are set before every start because the voice can differ per call.
			setSpeechSynthesizerParam(voicer);
			int code = mSpeechSynthesizer.startSpeaking(content, mSynthesizerListener);
			if (code != 0) {
				// 21001: 语音组件未安装
				if (code == 21001) {
					// 未安装则跳转到提示安装页面
					mInstaller.install();
				} else {
					ToastUtil.showTestToast(mContext, "语音合成失败，错误码：" + code);
				}
			}
		}
	}

	public void stopSpeechSynthesizer() {
		if (null != mSpeechSynthesizer) {
			mSpeechSynthesizer.stopSpeaking();
			mSpeechSynthesizer.destroy();
			mSpeechSynthesizer = null;
		}
		// Clearing instance also drops this object's recognizer fields; the next getInstance
		// builds a new object around the Context it is given.
		instance = null;
	}
	
	/**
	 * True uses the SDK's RecognizerDialog with recognizerDialogListener; false listens without a
	 * dialog through recognizerListener and toasts whether listening started. Both paths apply the
	 * same stored language and endpoint settings.
	 */
	public void startSpeechRecognizer(boolean mTranslateModel,IRecognizerResultCallBack callBack) {
		this.callBack = callBack;
		if (mTranslateModel) {
			if (null == mRecognizerDialog) {
				mRecognizerDialog = new RecognizerDialog(mContext, mRecognizerInitListener);
			}
			setSpeechRecognizerDialogParam();
			mRecognizerDialog.setListener(recognizerDialogListener);
			mRecognizerDialog.show();
		} else {
			if (null == this.mSpeechRecognizer) {
				this.mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, mRecognizerInitListener);
			}

			setSpeechRecognizerParam();
			int code = mSpeechRecognizer.startListening(recognizerListener);
			if (code != 0) {
				ToastUtil.showTestToast(mContext, "听写失败，错误码：" + code);
			} else {
				ToastUtil.showToast(mContext, UIUtil.getString(R.string.text_begin));
			}
		}
	}
	
	/**
	 * Tears down whichever recognition engines exist, with and without dialog, and then drops the
	 * shared instance the same way stopSpeechSynthesizer does.
	 */
	public void stopSpeechRecognizer() {
		if (null != this.mSpeechRecognizer) {
			this.mSpeechRecognizer.stopListening();
			this.mSpeechRecognizer.cancel();
			this.mSpeechRecognizer.destroy();
			this.mSpeechRecognizer = null;
		}

		if (null != this.mRecognizerDialog) {
			this.mRecognizerDialog.dismiss();
			this.mRecognizerDialog.cancel();
			this.mRecognizerDialog.destroy();
			this.mRecognizerDialog = null;
		}
		instance = null;
	}

	private InitListener mSynthesizerInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			LogUtil.i("Synthesizer InitListener init() code = " + code);
			if (code != 0) {
				ToastUtil.showTestToast(mContext, "合成监听:初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Shared by the recognizer and the recognizer dialog, so its log line and toast do not tell
	 * which of the two failed.
	 */
	private InitListener mRecognizerInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			LogUtil.i("Recognizer InitListener init() code = " + code);
			if (code != 0) {
				ToastUtil.showTestToast(mContext, "听写监听：初始化失败,错误码：" + code);
			}
		}
	};

	// 通知 mHandler：1 开始播放，0 停止播放
	private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			ToastUtil.showTestToast(mContext, "开始播放");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}

		// Pause sends 0 like completion and resume sends 1 like begin, so a Handler only learns
		// whether speech is playing or not.
		@Override
		public void onSpeakPaused() {
			ToastUtil.showTestToast(mContext, "暂停播放");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onSpeakResumed() {
			ToastUtil.showTestToast(mContext, "继续播放");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			// 合成进度
			mPercentForBuffering = percent;
			// The two percentages fill tts_toast_format in buffering-then-playing order.
			ToastUtil.showTestToast(mContext,
					String.format(UIUtil.getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
			mPercentForPlaying = percent;
			ToastUtil.showTestToast(mContext,
					String.format(UIUtil.getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				ToastUtil.showTestToast(mContext, "播放完成");
			} else if (error != null) {
				ToastUtil.showTestToast(mContext, error.getPlainDescription(true));
			}
			// The error only changes the toast; the handler gets 0 on success and on failure
			// alike.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * res collects partial results across onResult calls and resets after isLast, or when the session
	 * ends in onError.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		String res = "";
		
		@Override
		public void onVolumeChanged(int volume) {
			ToastUtil.showTestToast(mContext, "当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result string goes through JsonParser.parseIatResult and is appended;
			// for example, parts "今天" then "天气" with isLast on the second give one callback with
			// "今天天气".
			String text = JsonParser.parseIatResult(results.getResultString());
			res += text;

			if (isLast) {
				// 得到服务器返回的识别结果，进行逻辑处理
				
				LogUtil.i("语音识别 最后的结果:"+res);
				// Uses the callback from the latest startSpeechRecognizer call, which must be
				// non-null by now.
				callBack.recognizerResultCallBack(res);
				res = "";
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onError(SpeechError error) {
			res = "";
			ToastUtil.showTestToast(mContext, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			ToastUtil.showTestToast(mContext, "结束说话");
		}
		
		@Override
		public void onBeginOfSpeech() {
			ToastUtil.showTestToast(mContext, "开始说话");
		}
	};
	
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// A buffer of its own, separate from recognizerListener's, with the same rules: append
		// until isLast, reset on error.
		String res = "";

		@Override
		public void onError(SpeechError error) {
			res = "";
			ToastUtil.showTestToast(mContext, error.getPlainDescription(true));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());

			res += text;

			if (isLast) {
				// 得到服务器返回的识别结果，进行逻辑处理
				LogUtil.i("语音识别 最后的结果:"+res);
				callBack.recognizerResultCallBack(res);
				res = "";
			}
		}
	};
	
	private void setSpeechSynthesizerParam(String voicer) {
		// Only "cloud" selects the cloud engine; any other mEngineType value is sent as "local".
		if (mEngineType.equals("cloud")) {
			mSpeechSynthesizer.setParameter("engine_type", "cloud");
		} else {
			mSpeechSynthesizer.setParameter("engine_type", "local");
		}
		mSpeechSynthesizer.setParameter("voice_name", voicer);
		// Each setting is read as a string from the SPECIAL group, and the third argument is
		// passed as its default.
		mSpeechSynthesizer.setParameter("speed", AB.getSpecialVar(SPECIAL, "speed_preference", "40"));
		mSpeechSynthesizer.setParameter("pitch", AB.getSpecialVar(SPECIAL, "pitch_preference", "50"));
		mSpeechSynthesizer.setParameter("volume", AB.getSpecialVar(SPECIAL, "volume_preference", "50"));

		// 设置播放器音频流类型，
		mSpeechSynthesizer.setParameter("stream_type", AB.getSpecialVar(SPECIAL, "stream_preference", "3"));
	}
	
	/**
	 * Clearing must come first; if it were done later, it would wipe the values set below.
	 */
	private void setSpeechRecognizerParam() {
		// 清空参数
		this.mSpeechRecognizer.setParameter("params", null);

		// 设置听写引擎
		this.mSpeechRecognizer.setParameter("engine_type", this.mEngineType);
		// 设置返回结果格式
		this.mSpeechRecognizer.setParameter("result_type", "json");

		// "en_us" is passed as the language; any other value is sent as the accent of "zh_cn". The
		// literal equals SPECIAL.
		String lag = AB.getSpecialVar("com.iflytek.setting", "iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mSpeechRecognizer.setParameter("language", "en_us");
		} else {
			// 设置语言
			this.mSpeechRecognizer.setParameter("language", "zh_cn");
			// 设置语言区域
			this.mSpeechRecognizer.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		this.mSpeechRecognizer.setParameter("vad_bos", AB.getSpecialVar(SPECIAL, "iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		this.mSpeechRecognizer.setParameter("vad_eos", AB.getSpecialVar(SPECIAL, "iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		this.mSpeechRecognizer.setParameter("asr_ptt", AB.getSpecialVar(SPECIAL, "iat_punc_preference", "0"));

		// 设置音频保存路径
		this.mSpeechRecognizer.setParameter("asr_audio_path", Constant.BASE_PATH + "/iflytek/wavaudio.pcm");
	}

	/**
	 * Same parameters as setSpeechRecognizerParam, applied to the dialog; the two must change
	 * together for both modes to behave alike.
	 */
	private void setSpeechRecognizerDialogParam() {
		// 清空参数
		this.mRecognizerDialog.setParameter("params", null);

		// 设置听写引擎
		this.mRecognizerDialog.setParameter("engine_type", this.mEngineType);
		// 设置返回结果格式
		this.mRecognizerDialog.setParameter("result_type", "json");

		// For example, the default "mandarin" sends language zh_cn with accent mandarin, while
		// "en_us" sends only the language.
		String lag = AB.getSpecialVar(SPECIAL, "iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mRecognizerDialog.setParameter("language", "en_us");
		} else {
			// 设置语言
			this.mRecognizerDialog.setParameter("language", "zh_cn");
			// 设置语言区域
			this.mRecognizerDialog.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		this.mRecognizerDialog.setParameter("vad_bos", AB.getSpecialVar(SPECIAL, "iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		this.mRecognizerDialog.setParameter("vad_eos", AB.getSpecialVar(SPECIAL, "iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		this.mRecognizerDialog.setParameter("asr_ptt", AB.getSpecialVar(SPECIAL, "iat_punc_preference", "0"));

		// 设置音频保存路径
		this.mRecognizerDialog.setParameter("asr_audio_path", Constant.BASE_PATH + "/iflytek/wavaudio.pcm");
	}
	

	/**
	 * 中文内容使用设置的中文发音人，否则按 VOICE_SEX 选择英文发音人
	 */
	private String getAppropriateVoicer(String content) {
		String voicerSex = AB.getGlobalVar("VOICE_SEX", "1");
		String voicer;
		// MatchUtil.isChinese judges the whole content at once, so one voice reads all of it.
		boolean isChinese = MatchUtil.isChinese(content);
		if (isChinese) {
			voicer = AB.getGlobalVar("TRANS_VOICER", "xiaoyan");
		} else {
			// For example, English text with VOICE_SEX unset reads the default "1" and gets
			// vimary; any value except "0" does the same.
			if (voicerSex.equals("0")) {
				voicer = "henry";
			} else {
				voicer = "vimary";
			}
		}
		return voicer;
	}
}
