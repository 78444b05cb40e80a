/*
 * Lists currency rows converted from one base currency and recalculates every row as the user
 * edits the amount. textWatcher stores the typed amount in standardMoney and refreshes the list.
 * setStandardRate picks the base currency and its rate. getView divides each row's rate by that
 * base rate to produce both the converted amount and a "100 X = n base" line. The base defaults to
 * CNY with rate 1, and the amount defaults to "100".
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.util.KeywordChecker;
import com.base.android.util.LogUtil;
import com.base.android.util.StringUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Rates;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RateConvertAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Rates> mList;
	
	private String standardRateId ="CNY";
	private float standardRate = 1;
	private Rates sRates;
	/**
	 * Kept as text and parsed in getView; the watcher never leaves it empty.
	 */
	private String standardMoney = "100";
	
	/**
	 * Attached by the caller to the amount field. Every change rebinds all rows, and empty text, or
	 * a decimal point typed first, counts as "0".
	 */
	public  TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtil.i("onTextChanged  CharSequence s="+s.toString());
			standardMoney = s.toString();
			if(StringUtil.isEmpty(standardMoney) || standardMoney.equals(".")){
				standardMoney = "0";
			}
			notifyDataSetChanged();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			LogUtil.i("afterTextChanged  Editable s="+s.toString());
		}
	};
	public void setDataList(List<Rates> list){
		mList = list;
	}
	public void setStandardRate(Rates rates){
		sRates = rates;
		standardRateId = sRates.getId();
		standardRate = sRates.getRate();
	}
	public RateConvertAdapter(Context context,List<Rates> list){
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return (mList!=null? mList.size() : 0);
	}
	@Override
	public Object getItem(int position) {
		// With no list it returns an empty string, but getCount is then 0, so no row asks for it.
		return  (mList!=null?mList.get(position) : "");
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_rate_convert_item,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Rates rates = (Rates) getItem(position);
		// The lower-cased id names the flag drawable, which is looked up by name. An unknown name
		// yields 0 and falls back to pictures_no.
		String rateId = rates.getId().toLowerCase();
		// When KeywordChecker.doCheck accepts the id, "_1" is appended to the drawable name.
		if (KeywordChecker.doCheck(rateId)) {
			rateId = rateId + "_1";
		}
		int rIcon = mContext.getResources().getIdentifier(mContext.getPackageName() + ":drawable/" + rateId, null, null);
		if(rIcon == 0){
			rIcon = R.drawable.pictures_no;
		}
		holder.flagIconIv.setImageResource(rIcon);
		holder.explainTv.setText(getExplainString(rates));
		//金额
		holder.moneyEt.setVisibility(View.GONE);
		holder.moneyEt.setFocusable(false);
		holder.moneyTv.setVisibility(View.VISIBLE);
		
		DecimalFormat  mFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		// Example: base CNY at rate 1 and a USD row at 7.0 give newRate 700 and the line "100USD =
		// 700.0CNY". For an amount of 100 the row shows 100*100/700 = 14.2857, formatted to
		// "14.29".
		float newRate = rates.getRate()/standardRate * 100  ;//基准货币的汇率转换为100人民币对应的其他货币汇率
		float money = Float.parseFloat(standardMoney) * 100/newRate;
		// Locale.US keeps the decimal separator a dot, which parseDouble needs. The
		// format-then-parse round trip turns 700 into "700.00" and then "700.0", and 0.5 into
		// ".50" and then "0.5".
		String m = String.valueOf(Double.parseDouble(mFormat.format(newRate)));
		String g = String.valueOf(Double.parseDouble(mFormat.format(money)));
		String rateCompare = "100" + rates.getId() + " = " + m + standardRateId;
		holder.moneyTv.setText(g);
		holder.rateTv.setText(rateCompare);
		return convertView;
	}
	
	public String getExplainString(Rates rates){
		String str = rates.getId() + " " + rates.getCn();
		//根据语言取值
		String language = AB.getGlobalVar("LANGUAGE", "Chinese");
		if(language.equals("Chinese")){
			str = rates.getId() + " " + rates.getCn();
		}else if(language.equals("English")){
			str = rates.getId() + " " + rates.getEn();
		}else if(language.equals("Japanese")){
			str = rates.getId() + " " + rates.getJp();
		}else if(language.equals("Korean")){
			str = rates.getId() + " " + rates.getKo();
		}
		return str;
	}
	class ViewHolder{
		ImageView flagIconIv;
		TextView explainTv;
		EditText moneyEt;
		TextView moneyTv;
		TextView rateTv;
		ViewHolder(View convertView){
			flagIconIv = ((ImageView)convertView.findViewById(R.id.iview_rate_convert_item_icon));
			explainTv = ((TextView)convertView.findViewById(R.id.tview_rate_convert_item_explain));
			moneyEt = (EditText)convertView.findViewById(R.id.etext_rate_convert_item_money);
			moneyTv = (TextView)convertView.findViewById(R.id.tview_rate_convert_item_money);
			rateTv = ((TextView)convertView.findViewById(R.id.tview_rate_convert_item_rate));
		}
	}

}
