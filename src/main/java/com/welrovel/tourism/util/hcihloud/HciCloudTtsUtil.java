/*
 * Speaks text through the HCI cloud TTS player, kept in one lazily built instance.
 * startHciCloudSynth drives the whole path: on first use it loads the account and initialises the
 * SDK system, then creates the player from the account's cap keys. After that it picks a cap key
 * by the text's script, builds a fresh config and plays, stopping any current playback first.
 * Pause, resume and release act on the shared player, and a listener reports the start and end of
 * playback to the Handler passed with the latest call.
 */
package com.welrovel.tourism.util.hcihloud;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.base.android.util.MatchUtil;
import com.base.android.util.StringUtil;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

/**
 * 灵云语音播放帮助类
 */
public class HciCloudTtsUtil {

    private static final String TAG = HciCloudTtsUtil.class.getSimpleName();

    /**
     * 灵云帐号信息类
     */
    private AccountInfo mAccountInfo = null;

    private static HciCloudTtsUtil mInstance;

    private Context mContext;

    private HciCloudSysHelper mHciCloudSysHelper;

    /**
     * Rebuilt for every utterance by setHciCloudSynthParam, then read by hciCloudSynthPlayerPlay
     * right after.
     */
    private TtsConfig ttsConfig = null;

    private TTSPlayer mTtsPlayer = null;

    /**
     * Replaced on each startHciCloudSynth call, so player events go to whichever Handler came with
     * the latest call, or are dropped when it is null.
     */
    private Handler mHandler = null;

    private HciCloudTtsUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The Context passed on the first call is the one kept; Contexts passed on later calls are
     * ignored.
     */
    public static HciCloudTtsUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HciCloudTtsUtil(context);
        }
        return mInstance;
    }

    private void initSys() {
        if (null == mAccountInfo) {

            // 加载灵云开发者账号信息，用于灵云系统初始化
            mAccountInfo = AccountInfo.getInstance();
            boolean loadResult = mAccountInfo.loadAccountInfo(mContext);
            if (!loadResult) {
                // Reset to null so the next call tries the load again instead of using an account
                // that failed to load.
                mAccountInfo = null;
                Toast.makeText(mContext.getApplicationContext(), "Hci Cloud load failed！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 得到能力接口的单例，用于整个应用控制SDK的流程使用
        mHciCloudSysHelper = HciCloudSysHelper.getInstance();

        // SDK初始化
        int sysInitResult = mHciCloudSysHelper.init(mContext);
        // 初始化失败时记录日志并提示
        if (sysInitResult != 0) {
            Log.e(TAG, "hci init error, error code = " + sysInitResult);
            Toast.makeText(mContext.getApplicationContext(), "hci init error, error code = " + sysInitResult, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化
     */
    private void initPlayer() {
        // Expects initSys to have loaded mAccountInfo. The whole semicolon-separated cap key list
        // is passed as initCapKeys, so the player is initialised with every key the account holds.
        String capKeys = mAccountInfo.getCapKey();

        TtsInitParam ttsInitParam = new TtsInitParam();

        // 资源路径：应用files目录同级的lib目录
        String dataPath = mContext.getFilesDir().getAbsolutePath().replace("files", "lib");
        // For example, a files directory of /data/data/app/files gives /data/data/app/lib.
        ttsInitParam.addParam("dataPath", dataPath);
        ttsInitParam.addParam("initCapKeys", capKeys);
        ttsInitParam.addParam("fileFlag", "android_so");

        // 实例化灵云SDK实例
        mTtsPlayer = new TTSPlayer();

        // SDK初始化
        mTtsPlayer.init(ttsInitParam.getStringConfig(), new TTSEventProcess());

        // 查询播发器状态（1 为空闲）
        if (mTtsPlayer.getPlayerState() != 1) {
            Toast.makeText(mContext.getApplicationContext(), "failed to init the player", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the cap key for one utterance. Text accepted by the second pattern, whose ranges
     * cover Hangul, gets ID 1 and the second entry of the semicolon-split cap key list. Chinese
     * text, and anything matching neither pattern, keeps ID 0 and the first entry. With a list of
     * "k0;k1", Korean text yields k1 and other text yields k0. With no account the result is an
     * empty string.
     */
    private String getcapKeyStr(AccountInfo accountInfo, String strTextContent) {
        String capKeyStr = "";
        int capKeyID = 0;

        if (MatchUtil.isMatchNoSpecialChar(strTextContent, "[(\\u0800-\\u4e00)0-9]+$")) {
            // 中文
            capKeyID = 0;
        } else if (MatchUtil
                .isMatchNoSpecialChar(strTextContent, "[(\\u3130-\\u318F|\\uAC00-\\uD7A3)0-9]+$")) {
            // 韩文
            capKeyID = 1;
        }

        if (accountInfo != null) {
            String capKeyStrings[] = accountInfo.getCapKey().split(";");
            if (capKeyID == 0) {
                capKeyStr = capKeyStrings[0];
            } else if (capKeyID == 1) {
                capKeyStr = capKeyStrings[1];
            }
        }
        Log.i(TAG, "CapKey: " + capKeyStr);

        return capKeyStr;
    }

    /**
     * Plays without notifications, because a null Handler is stored.
     */
    public void startHciCloudSynth(String strTextContent) {
        startHciCloudSynth(strTextContent, null);
    }

    /**
     * 语音播放
     * @param strTextContent
     */
    public void startHciCloudSynth(String strTextContent, Handler handler) {
        mHandler = handler;

        // 初始化灵云SDK
        if (mHciCloudSysHelper == null) {
            // System init must run before the player, because initPlayer reads the cap key loaded
            // into mAccountInfo here. Without an account nothing is played, and the next call loads
            // it again.
            initSys();
            if (mHciCloudSysHelper == null) {
                return;
            }
        }

        // 初始化播放器
        if (mTtsPlayer == null) {
            // Created once and reused; only release clears it, so a later call builds a new one.
            initPlayer();
        }

        // 根据文本内容选择capKey
        String strCapkey = getcapKeyStr(mAccountInfo, strTextContent);

        // 设置灵云合成的配置项参数
        setHciCloudSynthParam(strCapkey);

        // 使用配置好的播放器播放语音
        hciCloudSynthPlayerPlay(strTextContent);
    }

    /**
     * 设置灵云合成的配置项
     *
     * @param strCapkey
     */
    private void setHciCloudSynthParam(String strCapkey) {
        // 获取配置对象的实例
        ttsConfig = new TtsConfig();

        // 音频格式
        ttsConfig.addParam("audioFormat", "pcm16k16bit");

        // 设置capKey
        ttsConfig.addParam("capKey", strCapkey);
        // 设置语速
        ttsConfig.addParam("speed", "5");

    }

    /**
     * 开始播放
     *
     * @param strTextContent
     */
    private void hciCloudSynthPlayerPlay(String strTextContent) {
        // Stopping first lets a new utterance interrupt the current one. The state is read again
        // afterwards because play is only attempted from idle (1).
        int state = mTtsPlayer.getPlayerState();

        // 如果正在播放（2）或已暂停（3），先停止
        if (state == 2
                || state == 3) {
            mTtsPlayer.stop();
        }

        // 判断当前播放器是否处于空闲状态
        if (mTtsPlayer.getPlayerState() == 1) {
            // 配置项信息合法性验证
            if (!StringUtil.isEmpty(ttsConfig.getStringConfig())) {
                // 开始播放
                mTtsPlayer.play(strTextContent, ttsConfig.getStringConfig());
            }
        } else {
            Toast.makeText(mContext, "Player internal state error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停播放
     */
    public void playerPause() {
        // Expects the player to exist, so startHciCloudSynth must have run since the last release.
        // Pausing happens only from the playing state (2), and other states are left untouched.
        if (mTtsPlayer.getPlayerState() == 2) {
            mTtsPlayer.pause();
        }
    }

    /**
     * 继续播放
     */
    public void playerResume() {
        // Resumes only from the paused state (3), with the same requirement that the player
        // already exists.
        if (mTtsPlayer.getPlayerState() == 3) {
            mTtsPlayer.resume();
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // 资源释放
        if (mTtsPlayer != null) {
            // Both references are cleared so that the next startHciCloudSynth re-runs initSys and
            // initPlayer. mAccountInfo is kept, so the account is not loaded again.
            mTtsPlayer.release();
            mTtsPlayer = null;
        }

        if (mHciCloudSysHelper != null) {
            mHciCloudSysHelper.release();
            mHciCloudSysHelper = null;
        }
    }

    /**
     * 播放器事件回调：记录日志，并在开始/结束时通知Handler
     */
    private class TTSEventProcess implements TTSPlayerListener {
        @Override
        public void onPlayerEventPlayerError(PlayerEvent playerEvent, int errorCode) {
            Log.i(TAG, "onError " + playerEvent.name() + " code: " + errorCode);
        }

        @Override
        public void onPlayerEventProgressChange(PlayerEvent playerEvent, int currentTime, int totalTime) {
            Log.i(TAG, "onProcessChange " + playerEvent.name() + " from " + currentTime
                    + " to " + totalTime);
        }

        @Override
        public void onPlayerEventStateChange(PlayerEvent playerEvent) {
            Log.i(TAG, "onStateChange " + playerEvent.name());
            // Events are matched by enum name: the begin event sends message what 1 and the end
            // event sends what 0, to the Handler read at the moment the event arrives.
            if (playerEvent.name().equals(PlayerEvent.PLAYER_EVENT_BEGIN.toString())) {
                // 开始
                if (mHandler != null) mHandler.sendEmptyMessage(1);
            } else if (playerEvent.name().equals(PlayerEvent.PLAYER_EVENT_END.toString())) {
                // 结束
                if (mHandler != null) mHandler.sendEmptyMessage(0);
            }
        }
    }
}
