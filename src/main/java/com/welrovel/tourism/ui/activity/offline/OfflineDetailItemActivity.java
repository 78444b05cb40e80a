/*
 * Shows one phrase on a large screen with its translation and, for Chinese or English, a speaker
 * button that reads the translation aloud. The "flag" extra selects the item type. 0 or no flag
 * means an OfflineItemOther, as sent by OfflineDetailActivity. Any other value means a
 * CollectItem. Tapping the text area closes the screen. mHandler swaps the speaker icon between
 * animated and static while synthesis runs.
 */
package com.welrovel.tourism.ui.activity.offline;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.welrovel.tourism.R;
import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.offline.OfflineItemOther;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.util.SpeechUtil;

public class OfflineDetailItemActivity extends BaseActivity{

	private ImageView imageView1;
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private LinearLayout llayoutText;
	/**
	 * Read from the "flag" extra with default 0. 0 selects the OfflineItemOther branch in initData
	 * and any other value selects CollectItem.
	 */
	private int inFlag = 0;
	
	@Override
	protected int addContentView() {
		return R.layout.layout_offline_detail_item_content_big;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		textView1 = (TextView)findViewById(R.id.tview_offline_item_text_original);
		textView2 = (TextView)findViewById(R.id.tview_offline_item_text_result);
        textView3 = (TextView)findViewById(R.id.tview_offline_item_text_result_remark);
        llayoutText = (LinearLayout)findViewById(R.id.llayout_offline_item_text);
        
        imageView1 = (ImageView)findViewById(R.id.iview_offline_item_big_laba);
		
		// Of the three text views, only textView2, the translated line, stays visible.
		textView1.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);
		
		inFlag = getIntent().getIntExtra("flag", 0);
		
		initData();
	}
	
	private void initData() {
		// The item is read with the type implied by inFlag, so a sender must pair the flag with
		// the matching Parcelable type.
		if(inFlag == 0) {
			OfflineItemOther item = getIntent().getParcelableExtra("item");
			// The original line follows the app LANGUAGE (default "Chinese") and the translation
			// follows OFFLINE_ITEM_LANGUAGE (default "English"). For example, Chinese and Japanese
			// give the cn text, the jp translation and no speaker. A value matching no branch
			// leaves that text and the speaker at their layout defaults.
			String language = AB.getGlobalVar("LANGUAGE", "Chinese");
			if(language.equals("Chinese")){
				textView1.setText(item.getCn());
			}else if(language.equals("English")){
				textView1.setText(item.getEn());
			}else if(language.equals("Japanese")){
				textView1.setText(item.getJp());
			}else if(language.equals("Korean")){
				textView1.setText(item.getKo());
			}
			final String offlineLanguage = AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
			if(offlineLanguage.equals("Chinese")){
				textView2.setText(item.getCn());
				imageView1.setVisibility(View.VISIBLE);
			}else if(offlineLanguage.equals("English")){
				textView2.setText(item.getEn());
				imageView1.setVisibility(View.VISIBLE);
			}else if(offlineLanguage.equals("Japanese")){
				textView2.setText(item.getJp());
				imageView1.setVisibility(View.GONE);
			}else if(offlineLanguage.equals("Korean")){
				textView2.setText(item.getKo());
				imageView1.setVisibility(View.GONE);
			}
		} else {
			CollectItem item = getIntent().getParcelableExtra("item");
			textView1.setText(item.getOriginal());
			textView2.setText(item.getResult());
			
			// For collected items the stored type alone decides the speaker: visible for Chinese
			// or English, hidden for Japanese or Korean, and left as laid out for any other type.
			final String showLan = item.getType();
			if(showLan.equals("Chinese")){
				imageView1.setVisibility(View.VISIBLE);
			}else if(showLan.equals("English")){
				imageView1.setVisibility(View.VISIBLE);
			}else if(showLan.equals("Japanese")){
				imageView1.setVisibility(View.GONE);
			}else if(showLan.equals("Korean")){
				imageView1.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A text tap closes the screen. A speaker tap records the icon for mHandler and speaks the
	 * trimmed translation. Blank text starts no synthesis.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
	            case R.id.llayout_offline_item_text:
	                finish();
	                break;
	            case R.id.iview_offline_item_big_laba:
	            	hornBtn = (ImageView)v;
	            	if (!TextUtils.isEmpty(textView2.getText().toString().trim())) {
						SpeechUtil.getInstance(OfflineDetailItemActivity.this).startSpeechSynthesizer(textView2.getText().toString().trim(),mHandler);
	                }
	                break;
            }
        }
    };
	
    @Override
    protected void addListener() {
    	imageView1.setOnClickListener(onClickAvoidForceListener);
        llayoutText.setOnClickListener(onClickAvoidForceListener);
    }
    private ImageView hornBtn;
    private AnimationDrawable anim;
    
    /**
     * Same protocol as in OfflineDetailActivity: what 1 starts the horn animation on hornBtn, and
     * what 0 stops it and restores the static icon, but only if an animation was started.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 合成结束，停止动画
                case 0: {
                    if (anim != null && hornBtn != null) {
                    	anim.stop();
                        hornBtn.setBackgroundResource(R.drawable.laba_03);
                    }
                }
                break;
                // 开始合成，播放动画
                case 1: {
                    if (hornBtn != null) {
						anim = null;
						hornBtn.setBackgroundResource(R.anim.animation_horn);
						Drawable   background = hornBtn.getBackground();
						if (background  !=   null)   {
							anim = (AnimationDrawable)background;
							anim.stop();
							anim.start();
						}
                    }
                    
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Halts synthesis and recognition when the screen stops, so audio does not continue after it
     * closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SpeechUtil.getInstance(this).stopSpeechSynthesizer();
    	SpeechUtil.getInstance(this).stopSpeechRecognizer();
    }
}
