/*
 * Dictionary screen where the user types or speaks a word. queryWord strips special characters,
 * shows a progress dialog and sends a GET request through NetUtils on a Volley queue. The reply
 * comes back through onSucceed or onFailure. onSucceed parses the JSON into DictResponse, fills
 * two text views with readings and parts of speech, and binds the example sentences to a list. A
 * word passed in the "wordStr" extra is queried as soon as the views are found, and onDestroy
 * stops the recognizer and the queue.
 */
package com.welrovel.tourism.ui.activity.dictionary;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.ProgressDialogUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.google.gson.Gson;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.DictResponse;
import com.welrovel.tourism.http.NetListener;
import com.welrovel.tourism.http.NetUtils;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.WordListAdapter;
import com.welrovel.tourism.util.SpeechUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************
 * 项目名称：travel
 * 类名称：WordActivity
 * 类描述：字典
  
 ***************************************/
public class WordActivity extends BaseActivity implements NetListener {

	public static final String TAG = "WordActivity";

	private PopupWindow pop;

	private TextView topCancelTv;
	private LinearLayout returnLL;
	private TextView topTitleTv;
	private ImageView imgSpeak;
	private EditText contentEt;
	private TextView queryTv;
	private DictResponse dictResponse;
	private ListView listView;
	private LinearLayout listViewLL;
	private LinearLayout minciLL;
	private TextView minciTv1;//词语释义1
	private TextView minciTv2;// 词语释义2/动词/名词/副动词/数词
	/**
	 * Up to four part-of-speech entries from the last response, joined with newlines; shown in
	 * minciTv2 only when example sentences exist.
	 */
	private String aString;
	private RequestQueue requestQueue;

	@Override
	protected int addContentView() {
		return R.layout.activity_word;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		topCancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_one_return);
		
		topCancelTv.setVisibility(View.GONE);
		returnLL.setVisibility(View.VISIBLE);

		topTitleTv = (TextView) findViewById(R.id.tview_top_one_title1);
		topTitleTv.setText(R.string.menu_dictionary);
		
		imgSpeak = (ImageView) findViewById(R.id.iview_speak);
		contentEt = (EditText) findViewById(R.id.etext_content);
		contentEt.setHint(R.string.word_edit_hint);
		
		queryTv=(TextView) findViewById(R.id.tview_send);
		queryTv.setText(R.string.map_search);
		
		listView=(ListView) findViewById(R.id.clview_word);
		listViewLL=(LinearLayout) findViewById(R.id.llayout_word);
		listViewLL.setVisibility(View.GONE);
		
		minciLL=(LinearLayout) findViewById(R.id.llayout_minci);
		minciTv1=(TextView) findViewById(R.id.tview_minci1);
		minciTv2=(TextView) findViewById(R.id.tview_minci2);
		
		//获取翻译页面传过来的内容并显示同时查询
		String wordStr=getIntent().getStringExtra("wordStr");
		
		// Runs inside findView, once the views above are bound, so queryWord can read contentEt
		// and later fill the result views.
		if(!StringUtil.isEmpty(wordStr)){
			contentEt.setText(wordStr);
			queryWord();
		}
		
	}

	@Override
	protected void addListener() {
		returnLL.setOnClickListener(onClickAvoidForceListener);
		imgSpeak.setOnClickListener(onClickAvoidForceListener);
		queryTv.setOnClickListener(onClickAvoidForceListener);
	}

	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.llayout_top_one_return:// 返回
				finish();
				break;
			case R.id.iview_speak:// 麦克风
				showPopUpSpeak();
				break;
			case R.id.tview_send:// 查询
				// Both meaning fields are cleared before each tapped query, so old results are not
				// shown while the new one loads or after it fails.
				minciTv1.setText("");
				minciTv2.setText("");
				queryWord();
				hideSoftInput();
				break;
			case R.id.iview_popup_top:// 麦克风上写着"取消"
				dismissPopUpSpeak();
				break;
			case R.id.iview_popup_center://麦克风
				// Recognition starts first and the popup closes right after; the recognizer's
				// callback later fills the input field.
				startSpeech(true);
				dismissPopUpSpeak();
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * 网络请求，查询输入的词语
	 */
	
	private void queryWord(){
		
		try {
			String keywordStr = contentEt.getText().toString();
			// Special characters are removed before the empty check, so input made only of them
			// shows a toast instead of sending a request.
			keywordStr = MatchUtil.removeSpecialChar(keywordStr);
			if (StringUtil.isEmpty(keywordStr)) {
				ToastUtil.showToast(this,getResources().getString(R.string.toast_longin_namea));
			}else {
				
				// The keyword is URL-encoded as UTF-8 in the query string, and the same encoded
				// value also goes into the params map.
				String url = "http://dict.example:20005/TravelApplyService/AjaxTran/AjaxGetDictByKeyword?keyword="
						+ URLEncoder.encode(keywordStr, "utf-8");
				
				ProgressDialogUtil.showProgress(this, UIUtil.getString(R.string.toast_common_wait));
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("keyword", URLEncoder.encode(keywordStr, "utf-8"));
				
				// The first query creates the screen's request queue, stopped in onDestroy. Success
				// or failure comes back to onSucceed or onFailure.
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(this);
				}
				NetUtils.request(requestQueue,Request.Method.GET, url,
						map, this);
			}
		} catch (Exception e) {
			// Any exception, including an unsupported encoding, is printed and the query is
			// dropped.
			e.printStackTrace();
		}
	}


	@Override
	public void onSucceed(String response) {
		ProgressDialogUtil.dismissProgressDialog();
		LogUtil.i(TAG, "请求成功");
		LogUtil.i(TAG, response);
		
		// Gson leaves fields missing from the JSON null, and the lines below read
		// AjaxGetDictByKeywordResult, Data and its lists directly.
		Gson gson= new Gson(); 
		dictResponse=gson.fromJson(response, DictResponse.class); 		
		
		List<String> list2 = dictResponse.AjaxGetDictByKeywordResult.Data.duYin;		
		LogUtil.i("=="+"list2.size()=="+list2.size());
		// At most two readings are shown, one per line; for example, three readings show only the
		// first two.
		if(list2.size() == 0){
			
			minciTv1.setText("");
		}
		else if(list2.size() == 1){
			
			minciTv1.setText(list2.get(0));
		}else if(list2.size() > 1){
			minciTv1.setText(list2.get(0)+"\n"+list2.get(1));
		}
		
		
		List<String> list1 = dictResponse.AjaxGetDictByKeywordResult.Data.pos;
		LogUtil.i("=="+"list1.size()=="+list1.size());
		// Sizes 1 to 3 join every entry and 4 or more join only the first four; for example, six
		// entries give entries 0 to 3 on four lines.
		if(list1.size() == 0){
			
			aString="";
		}
		else if(list1.size() >0 && list1.size() < 2){
			aString=list1.get(0);
			
		}else if(list1.size() >=2 && list1.size() < 3){
			
			aString=list1.get(0)+"\n"+list1.get(1);
		}
		else if(list1.size() >=3 && list1.size() < 4){
			
			aString=list1.get(0)+"\n"+list1.get(1)+"\n"+ list1.get(2);
		}
		else if(list1.size() >=4){
			
			aString=list1.get(0)+"\n"+list1.get(1)+"\n"+ list1.get(2)+"\n"+list1.get(3);
		}
		
		// The meanings block is hidden only when both lists are empty. The no-sentences branch
		// below may override this.
		if(list1.size() == 0&&list2.size() == 0){
			minciLL.setVisibility(View.GONE);
		}else{
			minciLL.setVisibility(View.VISIBLE);
		}

		
		

		List<DictResponse.Sentence> sen = dictResponse.AjaxGetDictByKeywordResult.Data.sen;
		
		// With sentences, minciTv2 shows aString and the list gets the whole Data. Without them,
		// minciTv1 shows a no-results message, the meanings block is forced visible, the list is
		// hidden and minciTv2 is left unchanged.
		if (sen.size() > 0) {
			
			minciTv2.setText(aString);
			
			WordListAdapter adapter = new WordListAdapter(this,
					dictResponse.AjaxGetDictByKeywordResult.Data);
			listView.setAdapter(adapter);
			listViewLL.setVisibility(View.VISIBLE);
			
		} else {
			minciTv1.setText(UIUtil.getString(R.string.word_no_results));
			minciLL.setVisibility(View.VISIBLE);
			listViewLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(String response) {
		// Failure closes the progress dialog as success does, so each request that opened it also
		// closes it.
		ProgressDialogUtil.dismissProgressDialog();
		LogUtil.i(TAG, response);
		UIUtil.showToastSafe(UIUtil.getString(R.string.toast_word_query_fail));
	}

	//开启语音识别
	private void startSpeech(boolean show) {
		// The field is cleared before listening; the callback then writes the recognized text and
		// moves the cursor to its end.
		contentEt.setText(null);
		SpeechUtil.getInstance(this).startSpeechRecognizer(show,
				new SpeechUtil.IRecognizerResultCallBack() {
					@Override
					public void recognizerResultCallBack(String result) {
						contentEt.setText(result);
						contentEt.setSelection(result.length());
					}
				});
	}

	/**
	 * 语音输入pop
	 */
	private void showPopUpSpeak() {
		
		View view = getLayoutInflater().inflate(R.layout.layout_word_popup_speak, null);
		ImageView popupTopIv = (ImageView) view
				.findViewById(R.id.iview_popup_top);
		ImageView popupCenterIv = (ImageView) view
				.findViewById(R.id.iview_popup_center);
		// The popup fills the whole screen, and each microphone tap creates a new one.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);

		// 设置背景后，点击弹窗以外的地方弹窗会消失
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

		// The popup's two images reuse the activity's listener through its iview_popup_top and
		// iview_popup_center cases.
		popupTopIv.setOnClickListener(onClickAvoidForceListener);
		popupCenterIv.setOnClickListener(onClickAvoidForceListener);
	}
	/**
	 * 取消背景的语音界面
	 */
	private void dismissPopUpSpeak() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops recognition on the shared SpeechUtil instance; the queue exists only if a query
		// was sent.
		SpeechUtil.getInstance(this).stopSpeechRecognizer();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
