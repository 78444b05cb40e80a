/*
 * A settings screen that reads and writes app preferences through AB storage. findView wires the
 * header, creates three SwitchButtons in code and shows the version, then calls initView. initView
 * loads the stored values into the switches and into the system-language and language-type
 * spinners, and attaches listeners that save every change at once. Picking a new system language
 * updates the Resources locale and posts message 1, which rebuilds the whole layout by running
 * findView and addListener again. The return button and the back key both finish this screen and
 * open TranslateActivity.
 */
package com.welrovel.tourism.ui.activity.menuset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.DeviceUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;
import com.welrovel.tourism.ui.customview.SwitchButton;

import java.util.Locale;

public class FunctionActivity extends BaseActivity {

  /**
   * Header row used as the back button; its click is routed through onClickAvoidForceListener.
   */
  private LinearLayout returnLL; // 返回按钮
  
  private TextView topCancelTv;
  private TextView topTitleTv;

  private Spinner setLanguageSp; // 系统语言设置
  private Spinner setLangTypeSp; // 语种设置

  private LinearLayout setSpeechLanguageLL; // 切换组件容器
  private LinearLayout setSpeechSexLL; // 切换组件容器
  private LinearLayout setSpeechAutoLL; // 切换组件容器
  
  private TextView curVersionTv; // 当前的版本号
  
  /**
   * Working copies of stored settings, each reloaded from AB in initView and written back by the
   * listeners.
   */
  private String language = "";
  private String langType = "";
  private String speechLanguage = "";
  private String speechSex = "";
  private String speechAuto = "";
  private String offlineLanguage = "";
  /**
   * Kept so the handler can pass the original bundle to findView when it rebuilds the layout after
   * a language change.
   */
  private Bundle instanceState;

  /**
   * Locale applied by choiceLanguage; starts as ROOT and keeps its last value if a selected value
   * matches none of the four known languages.
   */
  @SuppressLint("NewApi")
  Locale locale = Locale.ROOT;
  
  private SwitchButton speechLanguageSwitchBtn = null; 
  private SwitchButton speechSexSwitchBtn = null;
  private SwitchButton speechAutoSwitchBtn = null;

  // 首次设置适配器时触发的选择事件需要忽略
  private boolean isFirst_lt = true;
  private boolean isFirst_sl = true;

  @Override
  protected int addContentView() {
    return R.layout.activity_function;
  }

  @Override
  protected void findView(Bundle savedInstanceState) {
    returnLL = (LinearLayout) findViewById(R.id.llayout_top_one_return);
    returnLL.setVisibility(View.VISIBLE);
    topCancelTv = (TextView) findViewById(R.id.tview_top_one_cancel);
    topCancelTv.setVisibility(View.GONE);
    topTitleTv = (TextView) findViewById(R.id.tview_top_one_title1);
    topTitleTv.setText(R.string.function_set_title);
    
    // 获取系统语言设置
    setLanguageSp = (Spinner) findViewById(R.id.spinner_system_language);
    
    // 获取语种设置
    setLangTypeSp = (Spinner) findViewById(R.id.spinner_language_type);

    // 获取语音识别的语言选择
    setSpeechLanguageLL = (LinearLayout) findViewById(R.id.llayout_switch_speech_language);
    // Switches are built in code, not inflated, so every findView call (including the rebuild
    // after a language change) makes new ones; initView adds them to their containers.
    speechLanguageSwitchBtn = new SwitchButton(FunctionActivity.this);
    // 获取语音合成的语音选择
    setSpeechSexLL = (LinearLayout) findViewById(R.id.llayout_switch_text_speech_sex);
    speechSexSwitchBtn = new SwitchButton(FunctionActivity.this);
    // 获取自动朗读设置
    setSpeechAutoLL = (LinearLayout) findViewById(R.id.llayout_switch_speak_auto);
    speechAutoSwitchBtn = new SwitchButton(FunctionActivity.this);
    
    // 获取当前的版本号
    curVersionTv = (TextView) findViewById(R.id.tview_function_current_version);
    // Label text followed directly by the version string from DeviceUtil.
    curVersionTv.setText(UIUtil.getString(R.string.version_currentversion) + DeviceUtil.getVersion(this));
    
    // Must be stored before initView, because a spinner selection can later trigger the handler
    // that reuses it.
    this.instanceState = savedInstanceState;
    
    initView();
  }

  @Override
  protected void addListener() {
    returnLL.setOnClickListener(onClickAvoidForceListener);
  }
  
  @SuppressLint("NewApi") 
  private void initView() {
    // 设置三个切换组件的初始状态和监听器
    speechLanguageSwitchBtn.setSwitchText(R.string.function_language_cn, R.string.function_language_en);
    // Reads from a separate "com.iflytek.setting" store with default "mandarin"; mandarin checks
    // the switch, en_us unchecks it, and any other value leaves the switch in its default state.
    speechLanguage = AB.getSpecialVar(
        "com.iflytek.setting", "iat_language_preference", "mandarin");
    if (speechLanguage.equals("mandarin")) {
      speechLanguageSwitchBtn.setChecked(true);
    } else if (speechLanguage.equals("en_us")) {
      speechLanguageSwitchBtn.setChecked(false);
    }
    // Each toggle saves straight away, so there is no separate save step when leaving the screen.
    speechLanguageSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
          FunctionActivity.this.speechLanguage = "mandarin";
        } else {
          FunctionActivity.this.speechLanguage = "en_us";
        }
        AB.setSpecialVar(
            "com.iflytek.setting", "iat_language_preference", FunctionActivity.this.speechLanguage);
      }
    });
    speechSexSwitchBtn.setSwitchText(R.string.function_speak_male, R.string.function_speak_female);
    // Default "1"; only "0" checks the switch (the first label, male), so any other stored value
    // shows as unchecked.
    speechSex = AB.getGlobalVar("VOICE_SEX", "1");
    if (speechSex.equals("0")) {
      speechSexSwitchBtn.setChecked(true);
    } else {
      speechSexSwitchBtn.setChecked(false);
    }
    speechSexSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
          FunctionActivity.this.speechSex = "0";
        } else {
          FunctionActivity.this.speechSex = "1";
        }
        AB.setGlobalVar("VOICE_SEX", FunctionActivity.this.speechSex);        
      }
    });
    speechAutoSwitchBtn.setSwitchText(R.string.function_speak_auto_y, R.string.function_speak_auto_n);
    // Default "ON"; any stored value other than "ON" shows the switch as unchecked and is
    // rewritten as "OFF" once toggled.
    speechAuto = AB.getGlobalVar("VOICE_AUTO", "ON");
    if (speechAuto.equals("ON")) {
      speechAutoSwitchBtn.setChecked(true);
    } else {
      speechAutoSwitchBtn.setChecked(false);
    }
    speechAutoSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
          FunctionActivity.this.speechAuto = "ON";
        } else {
          FunctionActivity.this.speechAuto = "OFF";
        }
        AB.setGlobalVar("VOICE_AUTO", FunctionActivity.this.speechAuto);        
      }
    });
    // 把三个切换组件添加到相应的切换组件容器中
    setSpeechLanguageLL.addView(speechLanguageSwitchBtn);
    setSpeechSexLL.addView(speechSexSwitchBtn);
    setSpeechAutoLL.addView(speechAutoSwitchBtn);
    
    // Reset on every initView run, so after a rebuild the new spinners' first selection event is
    // skipped again instead of looping into another reload.
    isFirst_lt = true;
    isFirst_sl = true;
    // 初始化系统语言
    String[] choose = getResources().getStringArray(R.array.system_language);
    // Display labels and stored values are matched by index, so system_language and
    // system_language_values must keep the same order and length.
    final String[] cStr = getResources().getStringArray(R.array.system_language_values);
    language = AB.getGlobalVar("LANGUAGE", "Chinese");
    setLanguageSp.setAdapter(this.buildSpinnerAdapter(this, setLanguageSp, choose));
    // Preselects the row whose value equals the stored LANGUAGE before the listener is attached.
    setSpinnerInitId(setLanguageSp, language, cStr);

    setLanguageSp.setOnItemSelectedListener(onItemSelectedListener);
    // 初始化语种
    String[] chooseType = getResources().getStringArray(R.array.language_type);
    final String[] str = getResources().getStringArray(R.array.language_type_values);
    // Default code "101"; as with the language arrays, language_type and language_type_values must
    // line up by index.
    langType = AB.getGlobalVar("LANGTYPE", "101");
    setLangTypeSp.setAdapter(this.buildSpinnerAdapter(this, setLangTypeSp, chooseType));
    setSpinnerInitId(setLangTypeSp, langType, str);

    setLangTypeSp.setOnItemSelectedListener(onItemSelectedListener);
    
  }

  /**
   * Linear search over the value array; if the stored value is at str[2], position 2 is selected,
   * and if nothing matches the spinner stays on its default first row.
   */
  private void setSpinnerInitId(Spinner spinner, String language, String[] str) {
    for (int i = 0; i < str.length; i++) {
      if (language.equals(str[i])) {
        spinner.setSelection(i);
        return;
      }
    }
  }

  /**
   * The adapter keeps the label array; the dropdown rows are built by the getDropDownView override
   * below rather than the stock layout.
   */
  public ArrayAdapter<String> buildSpinnerAdapter(final Context mContext, final Spinner mSpinner,
      final String[] str) {
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        R.layout.spinner_simple_item, str) {
      @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without reusing convertView, so the check mark
        // always reflects the spinner's current selection.
        LayoutInflater inf = LayoutInflater.from(mContext);
        View view = inf.inflate(R.layout.spinner_item_layout, null);
        TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
        ImageView check = (ImageView) view.findViewById(R.id.spinner_item_checked_image);
        label.setText(str[position]);
        if (mSpinner.getSelectedItemPosition() == position) {
          view.setBackgroundResource(R.color.lightgray);
          check.setImageResource(R.drawable.danxuan_on);
        } else {
          view.setBackgroundResource(R.color.main_background);
          check.setImageResource(R.drawable.danxuan_off);
        }
        return view;
      }
    };
    adapter.setDropDownViewResource(R.layout.spinner_item_layout);
    return adapter;
  }

  private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Only logged; the decision below uses the value array at the same position, not this
      // display text.
      String selected = parent.getItemAtPosition(position).toString();
      LogUtil.d("spinner-choose:" + selected);
      switch (parent.getId()) {
      case R.id.spinner_system_language:
        if (isFirst_sl) {
          isFirst_sl = false;
          break;
        }

        // The position is mapped through the value array, so translated labels do not affect what
        // gets stored.
        String[] cStr = getResources().getStringArray(R.array.system_language_values);
        if (cStr[position].equals("Chinese")) {
          language = "Chinese";
          locale = Locale.SIMPLIFIED_CHINESE;
        } else if (cStr[position].equals("English")) {
          language = "English";
          locale = Locale.ENGLISH;
        } else if (cStr[position].equals("Japanese")) {
          language = "Japanese";
          locale = Locale.JAPAN;
        } else if (cStr[position].equals("Korean")) {
          language = "Korean";
          locale = Locale.KOREA;
        }
        // offlineLanguage is read once, so at most one of the checks below can match; if it equals
        // the new app language it is moved away, e.g. offline "English" with app "English" becomes
        // "Chinese", while a Chinese, Japanese or Korean match becomes "English".
        offlineLanguage = AB.getGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
        if (offlineLanguage.equals(language) && offlineLanguage.equals("Chinese")) {
          AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
        }

        if (offlineLanguage.equals(language) && offlineLanguage.equals("English")) {
          AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Chinese");

        }
        
        if (offlineLanguage.equals(language) && offlineLanguage.equals("Japanese")) {
          AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");

        }

        if (offlineLanguage.equals(language) && offlineLanguage.equals("Korean")) {
          AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");

        }
        // The order matters: persist, then switch the resource locale, then post the rebuild so
        // the new layout loads strings in the new language.
        AB.setGlobalVar("LANGUAGE", language);
        choiceLanguage(locale); // 设置语言
        // Posted rather than called directly, so the layout is replaced after this selection
        // callback has returned.
        handler.sendMessage(handler.obtainMessage(1));
        break;
      case R.id.spinner_language_type:
        if (isFirst_lt) {
          isFirst_lt = false;
          break;
        }
        String[] str = getResources().getStringArray(R.array.language_type_values);
        // Only the three known codes are saved; any other value at this position leaves LANGTYPE
        // unchanged.
        if (str[position].equals("101")) {
          AB.setGlobalVar("LANGTYPE", "101");
        } else if (str[position].equals("102")) {
          AB.setGlobalVar("LANGTYPE", "102");
        } else if (str[position].equals("103")) {
          AB.setGlobalVar("LANGTYPE", "103");
        }
        break;
      default:
        break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  };

  private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

    @Override
    public void onClickAvoidForce(View v) {
      switch (v.getId()) {
      case R.id.llayout_top_one_return:
        
        // Leaving always goes through backIntent so TranslateActivity is started again.
        backIntent();
        break;
      default:
        break;
      }
    }
  };

  // 切换语言后重新加载界面
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        // Re-inflating after the locale update reloads every string, and findView runs initView
        // again, which rebuilds switches, adapters and flags from stored values.
        setContentView(addContentView());
        findView(instanceState);
        addListener();
        break;
      default:
        break;
      }
    }
  };

  /**
   * Changes the shared Resources configuration in place; views inflated earlier keep their old
   * text until the handler rebuilds them.
   */
  private void choiceLanguage(final Locale locale) {
    Configuration config = getResources().getConfiguration();
    Resources resources = getResources();
    DisplayMetrics dm = resources.getDisplayMetrics();
    config.locale = locale;
    resources.updateConfiguration(config, dm);
  }
  
  private void backIntent() {
    // Finishes this screen first, then starts a new TranslateActivity instance.
    finish();
    Intent intent = new Intent();
    intent.setClass(FunctionActivity.this, TranslateActivity.class);
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // The base call finishes this activity; backIntent then also starts TranslateActivity.
    super.onBackPressed();
    backIntent();
  }

}
