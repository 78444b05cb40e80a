package com.welrovel.tourism.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovel.tourism.R;

/**
 * Two-segment toggle: the first text stands for checked, the second for unchecked. The cursor
 * sits under the text of the current state; a tap toggles it.
 */
public class SwitchButton extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	private static final int TEXT_COLOR_ON = 0xFFFFFFFF;
	private static final int TEXT_COLOR_OFF = 0xFF666666;

	private TextView textTrue;
	private TextView textFalse;
	private ImageView cursor;
	private boolean checked;
	private OnCheckedChangeListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_switch, this);
		textTrue = (TextView) findViewById(R.id.switch_text_true);
		textFalse = (TextView) findViewById(R.id.switch_text_false);
		cursor = (ImageView) findViewById(R.id.iv_switch_cursor);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!checked);
			}
		});
		showState();
	}

	public void setSwitchText(int checkedTextRes, int uncheckedTextRes) {
		textTrue.setText(checkedTextRes);
		textFalse.setText(uncheckedTextRes);
	}

	/**
	 * Shows the state and tells the listener, only when the state changes.
	 */
	public void setChecked(boolean isChecked) {
		if (checked == isChecked) {
			return;
		}
		checked = isChecked;
		showState();
		if (listener != null) {
			listener.onCheckedChanged(checked);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	private void showState() {
		int id = checked ? R.id.switch_text_true : R.id.switch_text_false;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_LEFT, id);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
		lp.addRule(RelativeLayout.ALIGN_TOP, id);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, id);
		cursor.setLayoutParams(lp);
		textTrue.setTextColor(checked ? TEXT_COLOR_ON : TEXT_COLOR_OFF);
		textFalse.setTextColor(checked ? TEXT_COLOR_OFF : TEXT_COLOR_ON);
	}
}
