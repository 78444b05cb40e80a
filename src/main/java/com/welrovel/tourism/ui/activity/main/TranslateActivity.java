/*
 * Runs the translation chat screen: the user types or dictates text, sends it for translation, and
 * the source and result bubbles are kept in chatList, which MessageListAdapter shows in a
 * pull-to-refresh list beside a sliding menu. Requests start with showSafe, and their results are
 * handled in load, which picks a handler from boolean flags set just before the call and clears
 * each flag it acts on. A result that is not ready leaves a center placeholder and its id in
 * translateDatas. Those ids are resolved by a 10-second poll thread while isNewRun holds, by
 * pull-up load-more, or by JPush and GeTui broadcasts, each replacing the placeholder with a
 * result bubble. The first history page is cached in a ring of five files, which a successful send
 * deletes.
 */
package com.welrovel.tourism.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.base.android.ab.AB;
import com.base.android.customview.listview.CustomListView;
import com.base.android.customview.listview.CustomListViewFooter;
import com.base.android.customview.listview.CustomListViewHeader;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.DateUtil;
import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;
import com.igexin.sdk.PushManager;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.CacheJson;
import com.welrovel.tourism.bean.ChatMessage;
import com.welrovel.tourism.bean.ChatMessageTranslate;
import com.welrovel.tourism.bean.DataStrId;
import com.welrovel.tourism.bean.MessageExtras;
import com.welrovel.tourism.bean.MessageReply;
import com.welrovel.tourism.bean.TranslationHistory;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.map.Location;
import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.protocol.TranslationAnswerProtocol;
import com.welrovel.tourism.protocol.TranslationCollectProtocol;
import com.welrovel.tourism.protocol.TranslationHistoryProtocol;
import com.welrovel.tourism.protocol.TranslationMessageProtocol;
import com.welrovel.tourism.protocol.TranslationProtocol;
import com.welrovel.tourism.ui.activity.base.ChatBaseActivity;
import com.welrovel.tourism.ui.activity.dictionary.WordActivity;
import com.welrovel.tourism.ui.activity.fragment.SlideMenuFragment;
import com.welrovel.tourism.ui.adapter.MessageListAdapter;
import com.welrovel.tourism.ui.customview.slidingmenuview.SlidingMenu;
import com.welrovel.tourism.util.JPushUtil;
import com.welrovel.tourism.util.SpeechUtil;
import com.mcablylx.mcablylxjson.McablylxJson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * Acts as the adapter's callback for error retry, voice playback and long-press, and as the list's
 * refresh and load-more listener, so all list interaction comes back to this activity.
 */
public class TranslateActivity extends ChatBaseActivity implements MessageListAdapter.OnClickErrorImageListener,
		MessageListAdapter.OnClickPlayVoiceListener, MessageListAdapter.OnClickShowPopLongListener,
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener
{
	/**
	 * Message codes for mHandler; they are kept apart from 0 and 1, which the same handler uses
	 * for the horn animation.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_GT_ALIAS = 1002;
	/**
	 * Both flags are copied from Constant in onResume and cleared in onPause; MessageReceiver and
	 * setAlias only act on a push channel while its flag is true.
	 */
	public static boolean isForeground = false;
	public static boolean isGeTuiPush = false;
	/**
	 * Shared by onBackPressed and task to implement press-back-twice-to-exit; hasTask stops a
	 * second reset being posted while one is pending.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private SlideMenuFragment menuFragment;
	private SlidingMenu sm;
	private FrameLayout menuTopSetFL;
	private MessageReceiver mMessageReceiver;
	public static final String TAG = "TranslateActivity";
	public static final String MESSAGE_RECEIVED_ACTION = "MessageReceive";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_PAYLOAD = "payload";
	private int userId;
	private String loginName;
	private PopupWindow mPopupWindowRight;
	private EditText contentEt;
	private ImageView imgSpeak;
	private Button hornBtn;
	private TextView sendTv;
	/**
	 * Backing list of the adapter; every add or remove must be followed by notifyDataSetChanged,
	 * and it is only changed on the main thread in the shown paths.
	 */
	private List<ChatMessageTranslate> chatList;
	private List<ChatMessage> chatList2;
	private CustomListView answerListView;// ListView
	TextView contentCopyRight, contentRetryRight, contentDicRight;// PopupWindowLayoutOne
	private ImageView returnImage;
	private LinearLayout returnLL;
	View contentView; // PopupWindow
	private PopupWindow pop;
	// 对话消息列表适配器
	private MessageListAdapter adapter;
	private boolean isText;
	private String filePrefix;
	/**
	 * Ids of translations whose result is still pending; written on the main thread and read by
	 * the poll thread, hence volatile.
	 */
	private volatile List<String> translateDatas = new LinkedList<String>();
	private boolean isGetAnswer;
	private boolean isFirst;
	private boolean isCollect;
	private boolean isGetTranslationbyId;
	private boolean isLoadMore;
	private boolean isUpdateText;
	private AnimationDrawable anim;
	private boolean isNewRun = false;
	/**
	 * Next history page for pull-down refresh; page 1 is requested in initData, so paging starts
	 * at 2 and loadMore steps it back when a page comes back empty.
	 */
	private int count = 2;
	private String time = "";
	private File file = null;
	/**
	 * Chat index of the message being retried, kept so load can mark the right bubble once the
	 * resend returns.
	 */
	private int updatePosition;
	TextView contentCopyLeft, contentRepeatLeft, contentCollectLeft, contentDicLeft;// PopupWindowLayoutLeft
	private PopupWindow mPopupWindowLeft;
	private Location location;
	/**
	 * Ring index of the history cache files, cycling through 0 to 4; initHistory reads the last
	 * one written.
	 */
	private int HistoryCount = 0;
	/**
	 * Handles every plain click on this screen; the speak popup's outer image only closes it,
	 * while its center image starts recognition first.
	 */
	@SuppressLint("ResourceAsColor")
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener()
	{

		@Override
		public void onClickAvoidForce(View v)
		{
			switch (v.getId())
			{
			case R.id.iview_popup_top:
				dismissPopUpSpeak();
				break;
			case R.id.iview_popup_center:
				startSpeech(true);
				dismissPopUpSpeak();
				break;
			case R.id.llayout_top_two_return:
				sm.toggle();
				break;
			case R.id.flayout_top_two_remark:
				showPopwindow(v);
				break;
			case R.id.iview_speak:
				showPopUpSpeak();
				break;
			case R.id.tview_send:
			{
				sendTv.setTextColor(getResources().getColor(R.color.white));
				// Empty or whitespace-only input sends nothing; otherwise a loading bubble is
				// added before the request so sendTextContent can later mark it by its index.
				String content = contentEt.getText().toString().trim();
				if (!TextUtils.isEmpty(content))
				{
					
					addChatListView(0, "", content, "", LOAD_LOADING);
					// Must be set before showSafe so that load routes the result to
					// sendTextContent.
					isText = true;
					showSafe("", content, CHAT_TYPE_CONTENT, AB.getGlobalVar("LATITUDE"),
							AB.getGlobalVar("LONGITUDE"), AB.getGlobalVar("CITY"), userId, loginName, "android", "",
							"", "platform2", 0, AB.getGlobalVar("ACCOUNTTYPE"), AB.getGlobalVar("LANGTYPE", "101"));
					contentEt.setText("");
					hideSoftInput();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Serves one long-pressed message; a new instance is created on every popup display, so the
	 * buttons always act on the latest message and position.
	 */
	private class PopupWindowOnClickListener extends OnClickAvoidForceListener
	{
		private ChatMessageTranslate msg;
		private int pos;

		public PopupWindowOnClickListener(int position, ChatMessageTranslate msg)
		{
			this.msg = msg;
			pos = position;
		}

		@Override
		public void onClickAvoidForce(View v)
		{
			// Copy, resend and dictionary use the message text; collect uses the position to find
			// the matching sent message in chatList.
			switch (v.getId())
			{
			case R.id.tview_content_copy_left:
			case R.id.tview_content_copy_right:// 复制
				ClipboardManager cmb = (ClipboardManager) TranslateActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(msg.getContent());
				break;
			case R.id.tview_content_repeat_left:// 重发
				// Resend adds a new loading bubble with the same text and no id, then posts it
				// exactly like a fresh send.
				addChatListView(0, msg.getContent(), "", "");

				isText = true;
				showSafe("", msg.getContent(), CHAT_TYPE_CONTENT, AB.getGlobalVar("LATITUDE"),
						AB.getGlobalVar("LONGITUDE"), AB.getGlobalVar("CITY"), userId, loginName, "android", "", "",
						"platform2", 0, AB.getGlobalVar("ACCOUNTTYPE"), AB.getGlobalVar("LANGTYPE", "101"));
				break;
			case R.id.tview_content_retry_right:// 重发
				addChatListView(0, msg.getContent(), "", "");
				isText = true;
				showSafe("", msg.getContent(), CHAT_TYPE_CONTENT, AB.getGlobalVar("LATITUDE"),
						AB.getGlobalVar("LONGITUDE"), AB.getGlobalVar("CITY"), userId, loginName, "android", "", "",
						"platform2", 0, AB.getGlobalVar("ACCOUNTTYPE"), AB.getGlobalVar("LANGTYPE", "101"));
				break;
			case R.id.tview_content_collect_left:
				localCollection(pos);
				break;
			case R.id.tview_content_dic_left:
			case R.id.tview_content_dic_right:// 字典
				Intent intent = new Intent();
				intent.putExtra("wordStr", msg.getContent());
				intent.setClass(TranslateActivity.this, WordActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

			// Whatever action ran, both popups are closed so neither stays open over the list.
			if (mPopupWindowRight != null && mPopupWindowRight.isShowing())
			{
				mPopupWindowRight.dismiss();
			}

			if (mPopupWindowLeft != null && mPopupWindowLeft.isShowing())
			{
				mPopupWindowLeft.dismiss();
			}

		}
	};

	@Override
	protected void addContentView()
	{
		setContentView(R.layout.activity_translate);
		// The behind view is the container that findView fills with SlideMenuFragment.
		setBehindContentView(R.layout.slidemenu_back_content);
	}

	@Override
	protected void findView(Bundle savedInstanceState)
	{
		((TextView) findViewById(R.id.tview_top_two_title)).setText(R.string.main_translate);

		contentEt = (EditText) findViewById(R.id.etext_content);
		menuTopSetFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);// 设置
		menuTopSetFL.setVisibility(View.VISIBLE);
		imgSpeak = (ImageView) findViewById(R.id.iview_speak);
		sendTv = (TextView) findViewById(R.id.tview_send);
		returnImage = (ImageView) findViewById(R.id.iview_top_two_return);
		returnImage.setImageResource(R.drawable.menu_button);
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);
		answerListView = (CustomListView) findViewById(R.id.clview_answer);
		answerListView.setHeaderState(CustomListViewHeader.HeaderStateStyle.STATE_STYLE_1);
		answerListView.setFooterState(CustomListViewFooter.FooterStateStyle.STATE_STYLE_1);
		answerListView.setCacheColorHint(Color.TRANSPARENT);

		// Puts the menu fragment into the behind view laid out by addContentView.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		menuFragment = new SlideMenuFragment();
		fragmentTransaction.replace(R.id.content, menuFragment);
		fragmentTransaction.commit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPi = dm.widthPixels;
		sm = getSlidingMenu();
		// 设置滑动菜单的阴影
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
		// Leaves a third of the screen width showing when the menu opens; with a 1080-pixel screen
		// the offset is 360 pixels.
		sm.setBehindOffset(widthPi / 3 * 1);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// Creates chatList and the adapter, which addListener needs, so findView must run before
		// addListener.
		initData();
	}

	@Override
	protected void addListener()
	{
		// All of these use adapter and views set up in findView and initData.
		imgSpeak.setOnClickListener(onClickAvoidForceListener);
		sendTv.setOnClickListener(onClickAvoidForceListener);
		menuTopSetFL.setOnClickListener(onClickAvoidForceListener);
		returnLL.setOnClickListener(onClickAvoidForceListener);
		answerListView.setOnTouchListener(this);
		answerListView.setOnRefreshListener(this);
		answerListView.setOnLoadListener(this);

		adapter.setOnClickPlayVoiceListener(this);
		adapter.setOnClickErrorImageListener(this);
		adapter.setOnClickShowPopLongListener(this);
	}

	/**
	 * Sets up the list, the user identity, the push service, location and the broadcast receiver,
	 * then requests the first history page with isFirst set so load calls initHistory.
	 */
	private void initData()
	{
		chatList = new ArrayList<ChatMessageTranslate>();
		adapter = new MessageListAdapter(this, chatList);
		answerListView.setAdapter(adapter);
		adapter.setListView(answerListView);
		adapter.notifyDataSetChanged();
		// A missing USER_ID yields 0, which also turns off alias binding in setAlias.
		userId = Integer.parseInt(AB.getGlobalVar("USER_ID", "0"));
		loginName = AB.getGlobalVar("USER_NAME", "");
		// With user 42 the cache files are named History_42_0.ch through History_42_4.ch.
		filePrefix = "History_" + userId + "_";
		PushManager.getInstance().initialize(this.getApplicationContext());
		location = new Location();
		registerMessageReceiver(); // used for receive msg
		isFirst = true;
		showSafe("", String.valueOf(userId), "1", "5", 1, 1,
				UIUtil.getString(R.string.main_chat_type_text_voice));

	}

	/**
	 * Polls pending translations: each round sleeps 10 s, asks the server for all ids in
	 * translateDatas, then calls itself again with the current isNewRun, starting a fresh thread;
	 * the loop ends once onPause has cleared isNewRun.
	 */
	private void getNewRun(boolean isRuns)
	{
		if (isRuns)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					// The sleep runs on the background thread, not on the UI thread.
					SystemClock.sleep(10 * 1000);
					if (translateDatas.size() > 0)// 如果集合列表大于0的话
					{
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < translateDatas.size(); i++)
						{
							sb.append(translateDatas.get(i)).append(",");
						}

						// Joins ids with commas and cuts the trailing one; for ids a and b the
						// string becomes "a,b".
						String ids = sb.toString().substring(0, sb.toString().length() - 1);
						LogUtil.i("==getNewRun ids=" + ids);
						// Set before showSafe so load passes the answer to getServerAnswerData.
						isGetAnswer = true;
						showSafe("", String.valueOf(userId), 0, ids);
					}
					getNewRun(isNewRun); // isNewRun 为 true 时继续轮询，否则停止
				};
			}.start();
		}
	}

	/**
	 * Adds each id from datas to translateDatas unless it is already there, so an id is queued
	 * once.
	 */
	private void getRun(List<String> datas)
	{
		for (int i = 0; i < datas.size(); i++)
		{
			if (!translateDatas.contains(datas.get(i)))
			{
				translateDatas.add(datas.get(i));
			}
		}
	}

	/**
	 * Requests the next history page and advances count; loadMore reverts the step when the page
	 * is empty.
	 */
	private void loadMoreData()
	{
		isLoadMore = true;
		showSafe("", String.valueOf(userId), count++, "5", 1, 1,
				UIUtil.getString(R.string.main_chat_type_text_voice));
	}

	/**
	 * Resends a failed message: voice messages resend the recorded bytes as Base64 together with
	 * the path of file, and text messages resend the content under isUpdateText; empty content
	 * does nothing.
	 */
	@Override
	public void onClickErrorImage(String content, int position, boolean isVoice, byte[] voiceByte, int time)
	{
		if (!TextUtils.isEmpty(content))
		{
			LogUtil.i(TAG, "content+isVoice==" + content + ":" + isVoice);
			if (isVoice)// 语音
			{
				// Stored so load can mark the bubble at this position once the resend completes.
				setUpdatePosition(position);
				try
				{
					showSafe("", "", CHAT_TYPE_VOICE, AB.getGlobalVar("LATITUDE"), AB.getGlobalVar("LONGITUDE"),
							AB.getGlobalVar("CITY"), userId, loginName, "android", Base64.encodeToString(voiceByte,
									Base64.DEFAULT), file == null ? "" : file.getCanonicalPath(), "platform2", time,
							AB.getGlobalVar("ACCOUNTTYPE"), AB.getGlobalVar("LANGTYPE", "101"));
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			} else
			// 文字
			{
				isUpdateText = true;
				setUpdatePosition(position);
				showSafe("", content, CHAT_TYPE_CONTENT, AB.getGlobalVar("LATITUDE"), AB.getGlobalVar("LONGITUDE"),
						AB.getGlobalVar("CITY"), userId, loginName, "android", "", "", "platform2", time,
						AB.getGlobalVar("ACCOUNTTYPE"), AB.getGlobalVar("LANGTYPE", "101"));
			}
			// The adapter position is one past the chatList index, the same offset sendTextContent
			// uses.
			adapter.setType(LOAD_LOADING, position + 1, "");
		}
	}

	private int getUpdatePosition()
	{
		return updatePosition;
	}

	private void setUpdatePosition(int position)
	{
		updatePosition = position;
	}

	/**
	 * With a view, any previous horn button is reset to its idle image and the new one animates
	 * through mHandler while the text is spoken; without a view the text is spoken with no
	 * animation.
	 */
	@Override
	public void onClickPlayVoice(View v, String content)
	{
		// 判断是听默认的语音还是听用户说话的录音
		if (v != null)
		{
			if (hornBtn != null)
			{
				hornBtn.setBackgroundResource(R.drawable.laba_03);
			}
			hornBtn = (Button) v.findViewById(R.id.btn_chat_play_voice);
			// 播放语音翻译出来的文字，而不是播放录音
			if (!TextUtils.isEmpty(content))
			{
				// Passes mHandler so playback can post codes 0 and 1 to stop and start the horn
				// animation.
				SpeechUtil.getInstance(TranslateActivity.this).startSpeechSynthesizer(content, mHandler);
			}
		} else if (!TextUtils.isEmpty(content))
		{
			SpeechUtil.getInstance(TranslateActivity.this).startSpeechSynthesizer(content);
		}
	}

	/**
	 * Left bubbles get the popup with collect; right bubbles get the one with retry; other types
	 * show nothing.
	 */
	@Override
	public void onClickShowPopLong(View v, int position, int msgType, ChatMessageTranslate msg)
	{
		switch (msgType)
		{
		case MSG_LEFT:
			showPopwindowLeft(v, position, msg);
			break;
		case MSG_RIGHT:
			showPopwindowRight(v, position, msg);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread; it drives the horn animation and binds push aliases for both
	 * services.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Code 0 stops the animation and restores the idle horn image.
			case 0:
				if (anim != null && hornBtn != null)
				{
					anim.stop();
					hornBtn.setBackgroundResource(R.drawable.laba_03);
				}

				break;
			// Code 1 swaps the background for the animation drawable and restarts it from its
			// first frame.
			case 1:
				if (hornBtn != null)
				{
					anim = null;
					// 开始播放动画
					hornBtn.setBackgroundResource(R.anim.animation_horn);
					Drawable drawable = hornBtn.getBackground();
					if (drawable != null)
					{
						anim = (AnimationDrawable) drawable;
						anim.stop();
						anim.start();
					}
				}
				break;
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			case MSG_GT_ALIAS:
				// When binding fails the same message is posted again, so binding is retried on
				// each pass until bindAlias returns true.
				boolean bindAlias = PushManager.getInstance().bindAlias(getApplicationContext(), (String) msg.obj);
				if (!bindAlias)// 如果没有绑定成功
				{
					LogUtil.d("bindAlias unsuccessful");
					mHandler.sendMessage(mHandler.obtainMessage(MSG_GT_ALIAS, msg.obj));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the input first, then writes the recognized text into it with the cursor at its end;
	 * nothing is sent until the user taps send.
	 */
	private void startSpeech(boolean bln)
	{
		contentEt.setText(null);
		SpeechUtil.getInstance(TranslateActivity.this).startSpeechRecognizer(bln,
				new SpeechUtil.IRecognizerResultCallBack()
		{

			@Override
			public void recognizerResultCallBack(String result)
			{
				contentEt.setText(result);
				contentEt.setSelection(result.length());
			}
		});
	}

	/**
	 * Saves a translation pair locally: the result at pos is paired with the nearest earlier sent
	 * bubble that has the same id; without one a toast is shown and nothing is stored.
	 */
	private void localCollection(int pos)
	{
		ChatMessageTranslate msg = chatList.get(pos);
		String msgId = msg.getId();
		String tranContent = msg.getContent();
		ChatMessageTranslate sendMsg = null;
		// Searches backwards because the sent bubble always sits above its result.
		for (int i = pos - 1; i >= 0; i--)
		{
			ChatMessageTranslate cMsgTran = chatList.get(i);
			if (cMsgTran != null && cMsgTran.getId().equals(msgId) && cMsgTran.getMsgType() == MSG_RIGHT)
			{
				sendMsg = cMsgTran;
				break;
			}
		}
		if (sendMsg == null)
		{
			ToastUtil.showToast(this, UIUtil.getString(R.string.toast_answer_namec));
		} else
		{
			String sendContent = sendMsg.getContent();
			CollectItem item;
			// Chooses a target-language label from the source text: all CJK characters such as
			// "你好" give English, a letter then letters or digits such as "abc123" gives Chinese,
			// and anything else gives Japanese.
			if (MatchUtil.isMatchNoSpecialChar(sendContent, "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$"))
			{
				item = new CollectItem(msgId, sendContent, tranContent, "English", new Date());
			} else if (MatchUtil.isMatchNoSpecialChar(sendContent, "^[a-zA-Z][a-zA-Z0-9]*$"))
			{
				item = new CollectItem(msgId, sendContent, tranContent, "Chinese", new Date());
			} else
			{
				item = new CollectItem(msgId, sendContent, tranContent, "Japanese", new Date());
			}

			// Per-user properties file keyed by message id, so each translation can be collected
			// once.
			String path = Constant.BASE_FILE_CACHE_PATH + AB.getGlobalVar("USER_ID", "0") + "/"
					+ "itemcollecte.txt";
			String value_new = FileUtil.readProperties(path, item.getId(), "");

			// A non-blank stored value means this id was already collected, so only a toast is
			// shown.
			if (!StringUtil.isBlank(value_new))
			{
				ToastUtil.showToast(this, UIUtil.getString(R.string.toast_answer_namen));
			} else // 防止重复收藏
			{
				Gson gson = new Gson();
				String obj = gson.toJson(item);
				boolean bool = FileUtil.writeProperties(path, item.getId(), obj, "collecte");

				if (bool)
				{
					ToastUtil.showToast(this, UIUtil.getString(R.string.toast_answer_nameb));
				}
			}
		}
	}

	/**
	 * Shows a full-screen speak popup; the new window replaces the pop field, and its two images
	 * go through onClickAvoidForceListener.
	 */
	private void showPopUpSpeak()
	{
		View view = getLayoutInflater().inflate(R.layout.layout_popup_speak, null);
		ImageView popupTopIv = (ImageView) view.findViewById(R.id.iview_popup_top);
		ImageView popupCenterIv = (ImageView) view.findViewById(R.id.iview_popup_center);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		// A background drawable is set along with focus, so a touch outside or back closes the
		// popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

		popupTopIv.setOnClickListener(onClickAvoidForceListener);
		popupCenterIv.setOnClickListener(onClickAvoidForceListener);
	}

	/**
	 * Clears pop after dismissing so a later call does nothing.
	 */
	private void dismissPopUpSpeak()
	{
		if (pop != null && pop.isShowing())
		{
			pop.dismiss();
			pop = null;
		}
	}

	/** Android仿QQ长按管理消息弹出窗口 **/
	private void showPopwindowRight(View parent, int position, ChatMessageTranslate msg)
	// 消息长按PopwindowView
	{
		// Builds the right popup view once and reuses it; each display re-binds the buttons to a
		// new listener for the current message.
		if (mPopupWindowRight == null)
		{
			contentView = LayoutInflater.from(TranslateActivity.this).inflate(
					R.layout.layout_list_content_popup_right, null);
			// 聊天内容复制
			contentCopyRight = (TextView) contentView.findViewById(R.id.tview_content_copy_right);
			// 聊天内容回复
			contentRetryRight = (TextView) contentView.findViewById(R.id.tview_content_retry_right);
			// 查词典
			contentDicRight = (TextView) contentView.findViewById(R.id.tview_content_dic_right);

			mPopupWindowRight = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		mPopupWindowRight.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowRight.setFocusable(true); // 点击消失
		// Opens above the bubble: for a 70-pixel-high bubble the y offset is -150.
		mPopupWindowRight.showAsDropDown(parent, 0, -Math.abs(parent.getHeight() * 15 / 7));
		
		PopupWindowOnClickListener pwoc = new PopupWindowOnClickListener(position, msg);
		contentCopyRight.setOnClickListener(pwoc);
		contentRetryRight.setOnClickListener(pwoc);
		contentDicRight.setOnClickListener(pwoc);
	}

	/**
	 * Same lazy build as the right popup, with a collect button added; contentView is shared by
	 * both popups and holds whichever was built last.
	 */
	private void showPopwindowLeft(View parent, int position, ChatMessageTranslate msg)
	// 消息长按PopwindowView
	{
		if (mPopupWindowLeft == null)
		{
			contentView = LayoutInflater.from(TranslateActivity.this).inflate(
					R.layout.layout_list_content_popup_left, null);
			// 聊天内容复制
			contentCopyLeft = (TextView) contentView.findViewById(R.id.tview_content_copy_left);
			// 聊天内容发送
			contentRepeatLeft = (TextView) contentView.findViewById(R.id.tview_content_repeat_left);
			// 收藏
			contentCollectLeft = (TextView) contentView.findViewById(R.id.tview_content_collect_left);
			// 查词典
			contentDicLeft = (TextView) contentView.findViewById(R.id.tview_content_dic_left);

			mPopupWindowLeft = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		mPopupWindowLeft.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowLeft.setFocusable(true); // 点击消失
		// Shifts left by half the bubble width and up by twice its height; for a 300×70 bubble the
		// offset is (-150, -140).
		mPopupWindowLeft.showAsDropDown(parent, -parent.getWidth() / 2, -Math.abs(parent.getHeight() * 2));

		PopupWindowOnClickListener pwoc = new PopupWindowOnClickListener(position, msg);
		contentCopyLeft.setOnClickListener(pwoc);
		contentRepeatLeft.setOnClickListener(pwoc);
		contentCollectLeft.setOnClickListener(pwoc);
		contentDicLeft.setOnClickListener(pwoc);
	}

	/**
	 * Pull-down loads older history rather than newer data.
	 */
	@Override
	public void onRefresh()
	{
		loadMoreData();
	}

	/**
	 * Pull-up checks pending translations: with queued ids it requests their answers, and
	 * getServerAnswerData ends the loading state; with none it simply ends the loading state after
	 * 2 s.
	 */
	@Override
	public void onLoadMore()
	{
		LogUtil.i("==translateDatas.size()=" + translateDatas.size());
		if (translateDatas.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < translateDatas.size(); i++)
			{
				sb.append(translateDatas.get(i)).append(",");
			}
			String ids = sb.toString().substring(0, sb.toString().length() - 1);
			LogUtil.i("== ids=" + ids);
			isGetAnswer = true;
			showSafe("", String.valueOf(userId), 0, ids);
		} else
		{
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					answerListView.onLoadMoreComplete();
				}
			}, 2000);

		}
	}

	public void registerMessageReceiver()
	{
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority is given in case other receivers also register for this action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Only this app's own broadcasts: not exported, or before Android 13 its signature permission
		if (Build.VERSION.SDK_INT >= 33)
		{
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			registerReceiver(mMessageReceiver, filter, "com.welrovel.tourism.permission.JPUSH_MESSAGE", null);
		}
	}

	/**
	 * Drops the last chat entry and scrolls to the new last one; the parsed values are not used by
	 * this method.
	 */
	public void setReplyMsg(String msg)
	{
		MessageExtras extras = JsonUtil.readValue(msg, MessageExtras.class);
		JsonUtil.json2map(msg);
		chatList.remove(chatList.size() - 1);
		answerListView.setSelection(chatList.size() - 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles the result of a showSafe request by the flag that was set before it; isFirst takes
	 * priority and excludes the others, which are checked in turn and cleared before their handler
	 * runs. UI changes inside the handlers go through runInMainThread.
	 */
	@Override
	protected LoadResult load(Object... obj)
	{
		if (isFirst)
		{
			isFirst = false;
			initHistory(obj);
		} else
		{
			if (isText)
			{
				isText = false;
				// The bubble just sent is the last entry, so the list size equals its adapter
				// position.
				sendTextContent(chatList.size(), obj);
			}
			if (isUpdateText)
			{
				isUpdateText = false;
				// A retried text was marked at updatePosition, so the adapter position is that
				// index plus one.
				sendTextContent(getUpdatePosition() + 1, obj);
			}
			if (isGetTranslationbyId)
			{
				isGetTranslationbyId = false;
				getTranslationById(obj);
			}
			if (isLoadMore)
			{
				isLoadMore = false;
				loadMore(obj);
			}
			if (isCollect)
			{
				isCollect = false;
				collectById(obj);
			}
			if (isGetAnswer)
			{
				isGetAnswer = false;
				// Passes the shared pending list; each answered id is removed from it.
				getServerAnswerData(translateDatas, obj);
			}

		}
		return LoadResult.SUCCEED;
	}

	/**
	 * Fills the list with the first history page: from the most recently written cache file when
	 * it exists, otherwise from the server, whose reply is then cached.
	 */
	private void initHistory(Object... obj)
	{
		int current;
		// Reads index HistoryCount - 1, the file last written; before any write it falls back to
		// file 0.
		if ((HistoryCount - 1) < 0)
		{
			current = 0;
		} else
		{
			current = HistoryCount - 1;
		}
		final String filePath = FileUtil.getCachePath() + filePrefix + current + ".ch";
		boolean historyFileFlag = FileUtil.isExistsFile(filePath);
		if (historyFileFlag)
		{
			try
			{
				UIUtil.runInMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						CacheJson readBean = McablylxJson.readBean(CacheJson.class, new File(filePath));
						String json = readBean.getJson();
						TranslationHistory translation = JsonUtil.readValue(json, TranslationHistory.class);
						List<DataStrId> data = translation.getAjaxGetHistoryTranslationsPagingResult().getData();
						if (data.size() > 0)
						{
							for (int i = 0; i < data.size(); i++)
							{
								String id = data.get(i).getId();
								String timeData = data.get(i).getInputDate();
								String content = data.get(i).getSource();
								String type = data.get(i).getType();
								String path = data.get(i).getPath();
								String media = data.get(i).getMedia();
								int Status = data.get(i).getStatus();
								String content2 = data.get(i).getResult();
								// A lone entry with status 3 is shown as a result bubble only;
								// otherwise each entry adds its source on the right and its result
								// on the left, skipping empty text.
								if (Status == 3 && data.size() == 1)
								{
									addChatListView(0, id, content2, LOAD_OK, MSG_LEFT);
								} else
								{
									if (!TextUtils.isEmpty(content))
									{
										addChatListView(0, content, id, timeData, MSG_RIGHT, LOAD_OK, false);
									}
									if (!TextUtils.isEmpty(content2))
									{
										addChatListView(0, id, content2, LOAD_OK, MSG_LEFT);
									}
								}
							}
							answerListView.setSelection(chatList.size() - 1);
						}
					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else
		{
			final TranslationHistoryProtocol protocol = new TranslationHistoryProtocol(obj);
			try
			{
				boolean callOK = protocol.isCallOK();
				if (callOK)
				{
					UIUtil.runInMainThread(new Runnable()
					{
						@Override
						public void run()
						{
							String json = protocol.getJson();
							CacheJson cacheJson = new CacheJson();
							cacheJson.setCacheTime(System.currentTimeMillis());
							cacheJson.setHaveUpdate(false);
							cacheJson.setJson(json);
							// Writes into the ring slot before advancing: at 4 it writes _4.ch and
							// becomes 5, and the next write wraps to _0.ch and leaves 1.
							HistoryCount = HistoryCount == 5 ? 0 : HistoryCount;
							String cachePath = FileUtil.getCachePath();
							String s = filePrefix + HistoryCount++ + ".ch";
							McablylxJson.writeBean(cacheJson, new File(cachePath, s));

							List<DataStrId> data = protocol.getT().getAjaxGetHistoryTranslationsPagingResult()
									.getData();
							if (data.size() > 0)
							{
								for (int i = 0; i < data.size(); i++)
								{
									String id = data.get(i).getId();
									String timeData = data.get(i).getInputDate();
									String content = data.get(i).getSource();
									String type = data.get(i).getType();
									String path = data.get(i).getPath();
									String replyDate = data.get(i).getReplyDate();
									String media = data.get(i).getMedia();
									int Status = data.get(i).getStatus();
									String content2 = data.get(i).getResult();
									if (Status == 3 && data.size() == 1)
									{
										addChatListView(0, id, content2, LOAD_OK, MSG_LEFT);
									} else
									{

										if (!TextUtils.isEmpty(content))
										{
											addChatListView(0, content, id, timeData, MSG_RIGHT, LOAD_OK, false);
										}
										if (!TextUtils.isEmpty(content2))
										{
											addChatListView(0, id, content2, LOAD_OK, MSG_LEFT);
										}
									}
								}
								answerListView.setSelection(chatList.size() - 1);
							}
						}
					});
				} else
				{
					// A failed call shows the server message and leaves the list empty.
					UIUtil.showToastSafe(protocol.getErrorMessage());
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.e("initHistory Error:" + protocol.getErrorMessage());
				UIUtil.showToastSafe(protocol.getErrorMessage());
			}
		}
	}

	/**
	 * Sends text for translation and settles the loading bubble at adapter position postion as OK
	 * or error; any exception, including while reading the reply, marks it as error.
	 */
	private void sendTextContent(final int postion, Object... obj)
	{
		final TranslationProtocol protocol = new TranslationProtocol(obj);
		try
		{
			final boolean callOK = protocol.isCallOK();
			final String data = protocol.getT().getAjaxAddTranslationResult().getData();
			if (callOK)
			{
				UIUtil.runInMainThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Deletes all five history cache files so the next initHistory fetches
						// history that includes this send.
						for (int i = 0; i < 5; i++)
						{
							String filePath = FileUtil.getCachePath() + filePrefix + i + ".ch";
							FileUtil.deleteFile(new File(filePath));
						}
						String Tran = protocol.getT().getAjaxAddTranslationResult().getTran();
						int TranStatus = protocol.getT().getAjaxAddTranslationResult().getTranStatus();
						time = DateUtil.getCalendar2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");

						// Status 0 gives the result immediately; status 1 adds a center
						// placeholder and queues the id for polling; status 2 adds a placeholder
						// without queuing.
						if (TranStatus == 0)
						{
							addChatListView(0, data, Tran, LOAD_OK, MSG_LEFT);
							adapter.setIsPlayVoice(true);
						} else if (TranStatus == 1)
						{
							addChatListView(1, Tran, false, 0, data, time, MSG_CENTER, LOAD_OK);
							translateDatas.add(data);
							getRun(translateDatas);
						} else if (TranStatus == 2)
						{
							addChatListView(2, Tran, false, 0, data, time, MSG_CENTER, LOAD_OK);
						}
						// The sent bubble is given the returned id as it turns OK, which later
						// lets results and collections be matched to it.
						adapter.setType(LOAD_OK, postion, data);
					}
				});
			} else
			{
				UIUtil.runInMainThread(new Runnable()
				{

					@Override
					public void run()
					{
						adapter.setType(LOAD_ERROR, postion, data);
					}
				});
			}
			LogUtil.i("TranslateProtocol.isCallOk() === " + callOK);
			LogUtil.i("TranslateProtocol.isCallOk() === " + protocol.getPostResult());
		} catch (Exception e)
		{
			e.printStackTrace();
			// Log, toast and error mark all run on the main thread together.
			UIUtil.runInMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					LogUtil.e("sendTextContent Error:" + protocol.getErrorMessage());
					UIUtil.showToastSafe(protocol.getErrorMessage());
					adapter.setType(LOAD_ERROR, postion, "");
				}
			});
		}
	}

	/**
	 * Inserts an older history page above the current list and always ends the refresh state and
	 * scrolls to the top afterwards.
	 */
	private void loadMore(Object... obj)
	{
		final TranslationHistoryProtocol protocol = new TranslationHistoryProtocol(obj);
		try
		{
			boolean callOK = protocol.isCallOK();
			if (callOK)
			{
				UIUtil.runInMainThread(new Runnable()
				{

					@Override
					public void run()
					{
						List<DataStrId> data = protocol.getT().getAjaxGetHistoryTranslationsPagingResult().getData();
						if (data.size() > 0)
						{
							// Walks the page backwards while inserting at index 0, so the page
							// keeps its order at the top, each source above its result.
							for (int i = data.size() - 1; i >= 0; i--)
							{

								String id = data.get(i).getId();
								String path = data.get(i).getPath();
								String timeData = data.get(i).getInputDate();
								String content = data.get(i).getSource();
								String content2 = data.get(i).getResult();
								String type = StringUtil.deNull(data.get(i).getType());
								// A result bubble needs non-empty result text and either source
								// text or voice type.
								if ((!StringUtil.isEmpty(content) || type.equals(CHAT_TYPE_VOICE))
										&& !StringUtil.isEmpty(content2))
								{
									addChatListView(0, 0, content2, id, timeData, MSG_LEFT);
								}
								// Only text entries get a source bubble here; voice entries get
								// none.
								if (type.equals(CHAT_TYPE_VOICE) && !StringUtil.isEmpty(content))
								{

								} else if (type.equals(CHAT_TYPE_CONTENT) && !StringUtil.isEmpty(content))
								{
									addChatListView(0, 0, content, id, timeData, MSG_RIGHT, LOAD_OK, false);

								}
							}
							// Setting the adapter again redraws the list after the insertions at
							// the top.
							answerListView.setAdapter(adapter);
						}else
						{
							// An empty page undoes the count step so the same page is requested
							// next time.
							count--;
							UIUtil.showToastSafe(UIUtil.getString(R.string.toast_answer_named));
						}
					}
				});

			} else
			{
				UIUtil.showToastSafe(protocol.getErrorMessage());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e("loadMore Error:" + protocol.getErrorMessage());
			UIUtil.showToastSafe(protocol.getErrorMessage());
		} finally
		{
			UIUtil.runInMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					answerListView.setSelection(0);// 选中
					answerListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Applies polled answers: for each answer belonging to this user it replaces the placeholder
	 * with a result bubble unless an equal one already exists, then removes the id from the
	 * pending list.
	 */
	private void getServerAnswerData(List<String> list, Object... obj)
	{
		final TranslationAnswerProtocol protocol = new TranslationAnswerProtocol(obj);
		try
		{
			boolean callOK = protocol.isCallOK();
			if (callOK)
			{
				// With no data, a status of 5 shows the server's message as a toast.
				int size = protocol.getT().getAjaxGetTranCacheResult().getData().size();
				if (size <= 0)
				{
					int status = protocol.getT().getAjaxGetTranCacheResult().getStatus();
					if (status == 5)
					{

						if (status != 1 || status != 0)
						{
							UIUtil.showToastSafe(protocol.getT().getAjaxGetTranCacheResult().getMessage());
						}
					}
				} else
				{
					final List<DataStrId> answers = protocol.getT().getAjaxGetTranCacheResult().getData();
					if (answers != null && answers.size() > 0)
					{
						for (int i = 0; i < answers.size(); i++)
						{
							final String id2;
							// Answers for other visitor ids are skipped and stay pending.
							if (answers.get(i).getVisitorId() == userId)
							{
								id2 = answers.get(i).getId();
								boolean con = chatList.contains(new ChatMessageTranslate(id2, answers.get(i).getAnswer(),
										0, false, LOAD_OK, MSG_LEFT));
								if (!con)
								{
									final String an = answers.get(i).getResult().toString();
									UIUtil.runInMainThread(new Runnable()
									{
										@Override
										public void run()
										{
											time = DateUtil.getCalendar2Str(Calendar.getInstance(),
													"yyyy-MM-dd HH:mm:ss");
											chatList = adapter.removeCenterView(chatList, id2);
											addChatListView(0, id2, an, LOAD_OK, MSG_LEFT);
											adapter.setIsPlayVoice(true);
											answerListView.setSelection(chatList.size() - 1);
										}
									});
								}
								// The id leaves the pending list even when the result was already
								// shown, so it is not asked for again.
								translateDatas.remove(id2);
							}
						}
					}
				}
			} else
			{
				UIUtil.showToastSafe(protocol.getErrorMessage());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e("getServerAnswerData Error:" + protocol.getErrorMessage());
			UIUtil.showToastSafe(protocol.getErrorMessage());
		} finally
		{
			// Always ends the load-more state, since onLoadMore leaves it open when ids were
			// queued.
			UIUtil.runInMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					answerListView.onLoadMoreComplete();
				}
			});
		}
	}

	/**
	 * Fetches one translation whose id came from a push without its text and shows it unless an
	 * equal result bubble already exists.
	 */
	private void getTranslationById(Object... obj)
	{
		final TranslationMessageProtocol protocol = new TranslationMessageProtocol(obj);
		try
		{
			boolean callOK = protocol.isCallOK();
			if (callOK)
			{
				MessageReply t = protocol.getT();
				final String result = t.getAjaxGetTranslationbyIdResult().getData().getResult();
				final String id = t.getAjaxGetTranslationbyIdResult().getData().getId();
				boolean con = chatList.contains(new ChatMessageTranslate(id, result, 0, false, LOAD_OK, MSG_LEFT));
				LogUtil.i("==getTranslationById id= " + id);

				if (!con)
				{
					UIUtil.runInMainThread(new Runnable()
					{
						@Override
						public void run()
						{
							chatList = adapter.removeCenterView(chatList, id);
							addChatListView(0, id, result, LOAD_OK, MSG_LEFT);
							adapter.setIsPlayVoice(true);
							answerListView.setSelection(chatList.size() - 1);
						}
					});
				}
			} else
			{
				UIUtil.showToastSafe(protocol.getErrorMessage());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e("getTranslationById Error:" + protocol.getErrorMessage());
			UIUtil.showToastSafe(protocol.getErrorMessage());
		}
	}

	/**
	 * Toasts success or failure of a server-side collection.
	 */
	private void collectById(Object... obj)
	{
		TranslationCollectProtocol protocol = new TranslationCollectProtocol(obj);
		try
		{
			boolean callOK = protocol.isCallOK();
			UIUtil.showToastSafe(callOK ? UIUtil.getString(R.string.toast_answer_nameb) : UIUtil
					.getString(R.string.toast_answer_namec));
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e("collectById Error:" + protocol.getErrorMessage());
			UIUtil.showToastSafe(protocol.getErrorMessage());
		}
	}

	/**
	 * Adds a sent bubble in loading state; timeData and loadType are not used.
	 */
	private void addChatListView(int mediatime, String id, String content, String timeData, int loadType)
	{
		chatList.add(new ChatMessageTranslate(id, content, mediatime, false, LOAD_LOADING, MSG_RIGHT));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds a status bubble with the translation status, stamped with the time field.
	 */
	private void addChatListView(int TranStatus, String content, boolean isVoice, int mediatime, String id,
			String timeData, int msgType, int loadType)
	{
		chatList.add(new ChatMessageTranslate(TranStatus, content, id, mediatime, time, isVoice, loadType, msgType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds an entry at the end with the given load state and side.
	 */
	private void addChatListView(int mediatime, String id, String content, int type, int replyType)
	{
		chatList.add(new ChatMessageTranslate(id, content, mediatime, false, type, replyType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts at postion, used to put older history at the top.
	 */
	private void addChatListView(int mediatime, int postion, String content, String id, String timeData, int msgType,
			int loadType, boolean isVoice)
	{
		chatList.add(postion, new ChatMessageTranslate(id, content, mediatime, isVoice, loadType, msgType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends an entry with explicit side, load state and voice flag.
	 */
	private void addChatListView(int mediatime, String content, String id, String timeData, int msgType, int loadType,
			boolean isVoice)
	{
		chatList.add(new ChatMessageTranslate(id, content, mediatime, isVoice, loadType, msgType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds a resent text as a loading right bubble without an id.
	 */
	private void addChatListView(int mediatime, String content, String id, String timeData)
	{
		chatList.add(new ChatMessageTranslate(id, content, mediatime, false, LOAD_LOADING, MSG_RIGHT));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts an OK entry at postion on the given side.
	 */
	private void addChatListView(int mediatime, int postion, String content, String id, String timeData, int msgType)
	{
		chatList.add(postion, new ChatMessageTranslate(id, content, mediatime, false, LOAD_OK, msgType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts a voice entry; unlike the other overloads it does not notify the adapter, so the
	 * caller must.
	 */
	private void addChatListView(int mediatime, int postion, boolean isVoice, String id, String timeData,
			String mFileName, int msgType, byte[] voiceByte, int loadType, String path)
	{
		chatList.add(postion, new ChatMessageTranslate(isVoice, mediatime, id, time, mFileName, loadType, path,
				msgType, voiceByte));
	}

	/**
	 * Restores push and poll state on each return to the screen; the flags are set before setAlias
	 * because it reads them.
	 */
	@Override
	protected void onResume()
	{
		FlowerCollector.onResume(TranslateActivity.this);
		FlowerCollector.onPageStart(TAG);
		isForeground = Constant.ISFOREGROUND;
		JPushInterface.onResume(this);
		isGeTuiPush = Constant.ISGETUIPUSH;
		super.onResume();
		setAlias();
		adapter.notifyDataSetChanged();
		// Starts the poll thread only when Constant enables it; onPause clears the flag, so each
		// resume starts a fresh loop.
		isNewRun = Constant.ISNEWRUN;
		getNewRun(isNewRun);
		if (contentEt.hasFocus())
		{
			contentEt.clearFocus();
		}
		location.startLocation();
	}

	/**
	 * Clearing isNewRun lets the poll thread end after its current sleep, and clearing the
	 * foreground flags makes MessageReceiver ignore pushes.
	 */
	@Override
	protected void onPause()
	{
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(TranslateActivity.this);
		isForeground = false;
		JPushInterface.onPause(TranslateActivity.this);
		isGeTuiPush = false;
		super.onPause();
		isNewRun = false;
		location.stopLocation();
	}

	/**
	 * Stops speech output and recognition whenever the screen is no longer visible.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		SpeechUtil.getInstance(TranslateActivity.this).stopSpeechSynthesizer();
		SpeechUtil.getInstance(TranslateActivity.this).stopSpeechRecognizer();
	}

	/**
	 * Pairs with the registration in initData; the receiver is registered once per activity
	 * instance.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Applies pushed translation results from two channels: JPush in extras plus message while
	 * isForeground, and GeTui in payload plus tran while isGeTuiPush.
	 */
	public class MessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
			{
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				String payload = intent.getStringExtra(KEY_PAYLOAD);
				StringBuilder showMsg = new StringBuilder();
				if (!StringUtil.isEmpty(messge))
				{
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				}
				if (!StringUtil.isEmpty(extras))
				{
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				if (!StringUtil.isEmpty(payload))
				{
					showMsg.append(KEY_PAYLOAD + " : " + payload + "\n");
				}
				LogUtil.i("MessageReceiver", showMsg.toString());

				if (isForeground && !StringUtil.isEmpty(extras))
				{
					final MessageExtras messageExtras = JsonUtil.readValue(extras, MessageExtras.class);
					String data = messageExtras.getData();
					String event = messageExtras.getEvent();

					// Without both text and id, a QuickReply event adds a loading entry keyed by
					// the id; any other push with an id fetches the translation by id.
					if (StringUtil.isEmpty(messge) || StringUtil.isEmpty(data))
					{
						if ("QuickReply".equals(event) && !StringUtil.isEmpty(data))
						{
							addChatListView(0, data, "", "", 0);
						} else
						{
							if (!StringUtil.isEmpty(data))
							{
								isGetTranslationbyId = true;
								showSafe("", data, 0);
							}
						}
					} else
					{
						// With both text and id present the result is shown directly, unless an
						// equal bubble exists, and replaces the placeholder.
						boolean con = chatList
								.contains(new ChatMessageTranslate(data, messge, 0, false, LOAD_OK, MSG_LEFT));
						if (!con)
						{
							chatList = adapter.removeCenterView(chatList, data);
							addChatListView(0, data, messge, LOAD_OK, MSG_LEFT);
							adapter.setIsPlayVoice(true);
							answerListView.setSelection(chatList.size() - 1);
						}
						// Dequeued even when already shown, so the poll no longer requests it.
						translateDatas.remove(data);
					}
				}

				if (isGeTuiPush && !StringUtil.isEmpty(payload))
				{
					final MessageExtras messageExtras = JsonUtil.readValue(payload, MessageExtras.class);
					String data = messageExtras.getData();
					String event = messageExtras.getEvent();
					String tran = messageExtras.getTran();

					// Same handling as the JPush branch, with the text taken from tran.
					if (StringUtil.isEmpty(tran) || StringUtil.isEmpty(data))
					{
						if ("QuickReply".equals(event) && !StringUtil.isEmpty(data))
						{
							addChatListView(0, data, "", "", 0);
						} else
						{
							if (!StringUtil.isEmpty(data))
							{
								isGetTranslationbyId = true;
								showSafe("", data, 0);
							}
						}
					} else
					{
						boolean con = chatList.contains(new ChatMessageTranslate(data, tran, 0, false, LOAD_OK, MSG_LEFT));
						if (!con)
						{
							chatList = adapter.removeCenterView(chatList, data);
							addChatListView(0, data, tran, LOAD_OK, MSG_LEFT);
							adapter.setIsPlayVoice(true);
							answerListView.setSelection(chatList.size() - 1);
						}
						translateDatas.remove(data);
					}
				}
			}
		}
	}

	/**
	 * User id 0 binds no alias; otherwise each enabled push service is bound to the user id
	 * through mHandler.
	 */
	private void setAlias()
	{
		int id = userId;
		if (id != 0)
		{
			if (isForeground)
			{
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, String.valueOf(id)));
			}
			if (isGeTuiPush)
			{
				mHandler.sendMessage(mHandler.obtainMessage(MSG_GT_ALIAS, String.valueOf(id)));
			}
		}
	}

	/**
	 * Result of the JPush alias call: 0 needs nothing; 6002 with a network connection retries
	 * after 60 000 ms; any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{
		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			String logs;
			switch (code)
			{
			case 0:
				break;
			case 6002:
				if (JPushUtil.isConnected(getApplicationContext()))
				{
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.d(logs);
			}
		}
	};
	/**
	 * Posted 2 s after the first back press; it ends the exit window so a later press warns again.
	 */
	TimerTask task = new TimerTask()
	{
		@Override
		public void run()
		{
			isExit = false;
			hasTask = false;
		}
	};

	/**
	 * Back first closes an open menu; otherwise the first press shows a toast, and a second press
	 * within 2 s goes to the home screen, finishes and kills the process.
	 */
	@Override
	public void onBackPressed()
	{
		if (sm != null && sm.isMenuShowing())
		{
			sm.showContent();
		} else
		{
			if (isExit == false)
			{
				isExit = true;
				ToastUtil.showToast(this, UIUtil.getString(R.string.toast_main_nameb), Toast.LENGTH_SHORT);
				if (!hasTask)
				{
					hasTask = true;
					mHandler.postDelayed(task, 2000);
				}
			} else
			{
				// Starts the home screen before finishing so the user lands there instead of on a
				// previous activity.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
}
