/*
 * Lets the user pick one of six translators from a grid and saves the choice. initData builds the
 * entries as maps with the same five keys and hands them to ChooseTranslatorAdapter, which shows
 * them in the grid. A tap passes the grid position to the adapter's changeState. The confirm frame
 * in the header calls submitTranslator, which reads the adapter's chosen map and stores its avatar
 * and strings globally, then closes the activity. The return button closes it without saving.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.BitmapUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.ChooseTranslatorAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:ChooseTranslatorActivity<br>
 * Description: 选择翻译员Activity <br>
 */
public class ChooseTranslatorActivity extends BaseActivity {
	private FrameLayout topRightFL;
	/**
	 * The header's image frame is hidden and this text frame is shown in its place; the text frame
	 * acts as the confirm button.
	 */
	private FrameLayout topRightTextViewFL;
	private LinearLayout returnLL;
	
	/**
	 * Holds the selection state; submitTranslator reads the chosen entry back from it.
	 */
	private ChooseTranslatorAdapter ctAdapter;

	private GridView gridView;

	@Override
	protected int addContentView() {
		return R.layout.activity_choose_translator;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		TextView titleTV = (TextView) findViewById(R.id.tview_top_two_title);
		titleTV.setText(R.string.choose_translator_title);

		topRightFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);
		topRightFL.setVisibility(View.GONE);
		topRightTextViewFL = (FrameLayout) findViewById(R.id.flayout_vextview_top_two_remark);
		topRightTextViewFL.setVisibility(View.VISIBLE);
		
		returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);
		
		
		
		gridView = (GridView) findViewById(R.id.gview_choose_translator);
		
		// Runs after gridView is assigned, because initData sets the adapter on it.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Every entry uses the keys img, name, codename, voicer and gender; submitTranslator reads
		// img, gender, codename and voicer back by these exact names, so renaming a key here
		// breaks submission.
		mlist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.translator_head_1);
		map1.put("name", UIUtil.getString(R.string.translator_1));
		map1.put("codename", "yiyi");
		map1.put("voicer", "xiaoyan");
		map1.put("gender", "1");
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.translator_head_2);
		map2.put("name", UIUtil.getString(R.string.translator_2));
		map2.put("codename", "jingjing");
		map2.put("voicer", "vixl");
		map2.put("gender", "1");
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", R.drawable.translator_head_3);
		map3.put("name", UIUtil.getString(R.string.translator_3));
		map3.put("codename", "fanfan");
		map3.put("voicer", "xiaoyu");
		map3.put("gender", "0");
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", R.drawable.translator_head_4);
		map4.put("name", UIUtil.getString(R.string.translator_4));
		map4.put("codename", "waiwai");
		map4.put("voicer", "vils");
		map4.put("gender", "0");
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("img", R.drawable.translator_head_5);
		map5.put("name", UIUtil.getString(R.string.translator_5));
		map5.put("codename", "lvlv");
		map5.put("voicer", "vixf");
		map5.put("gender", "0");
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("img", R.drawable.translator_head_6);
		map6.put("name", UIUtil.getString(R.string.translator_6));
		map6.put("codename", "xingxing");
		map6.put("voicer", "vixqa");
		map6.put("gender", "0");
		
		
		
		// Insertion order fixes the grid positions, 0 for the first entry through 5 for the sixth.
		mlist.add(map1);
		mlist.add(map2);
		mlist.add(map3);
		mlist.add(map4);
		mlist.add(map5);
		mlist.add(map6);
		
		ctAdapter = new ChooseTranslatorAdapter(this, mlist,
				R.layout.layout_translator_grid_item, false);

		gridView.setAdapter(ctAdapter);
		ctAdapter.notifyDataSetChanged();
	}

	@Override
	protected void addListener() {
		gridView.setOnItemClickListener(onItemClickListener);
		
		returnLL.setOnClickListener(onClickAvoidForceListener);
		topRightTextViewFL.setOnClickListener(onClickAvoidForceListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mlist in the order entries were added, so tapping the third cell
			// passes 2.
			ctAdapter.changeState(position);
		}
	};

	/**
	 * Entry taken from the adapter at submit time; mlist is filled in initData before any click
	 * can occur.
	 */
	Map<String, Object> sMap;
	List<Map<String, Object>> mlist;
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.llayout_top_two_return:
				finish();
				break;
			// Saves the current choice before closing; the return case closes without saving.
			case R.id.flayout_vextview_top_two_remark:
				submitTranslator();
				finish();
				break;
			}
		}
	};
	
	/**
	 * 提交选择的翻译员
	 */
	private void submitTranslator() {
		sMap = ctAdapter.getChooseMap();
		// img holds a drawable id autoboxed in initData, so the Integer cast holds; the resource
		// stream is decoded and then closed whether or not decoding succeeded.
		InputStream is = UIUtil.getResources().openRawResource((Integer) sMap.get("img"));
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If decoding yields null the stored avatar stays as it was, yet gender, codename and
		// voicer below are still saved; the rounded bitmap goes to Constant while the string form
		// is built from the unrounded one.
		if(bitmap != null){
			Constant.TRANSHEADICON = BitmapUtil.toRoundBitmap(bitmap);
			AB.setGlobalVar("TRANSHEADICONSTR", BitmapUtil.bitmaptoString(bitmap));
		}
		// Each value was put as a String in initData, so these casts hold; for the third entry
		// this saves gender "0" together with its codename and voicer strings.
		String gender = (String) sMap.get("gender");
		AB.setGlobalVar("VOICE_SEX", gender);
		String codeName = (String) sMap.get("codename");
		AB.setGlobalVar("HEADCODENAME", codeName);
		
		String voicer = (String) sMap.get("voicer");
		AB.setGlobalVar("TRANS_VOICER", voicer);
	}
	
}
