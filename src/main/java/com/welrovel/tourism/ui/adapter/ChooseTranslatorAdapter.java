/*
 * Binds a grid of choosable translators: each map item supplies an "img" resource and a "codename"
 * label, and a check mark shows where the parallel flag list mImage_bs holds true. The constructor
 * sizes that flag list to the data and then preselects, through initChooseData, the first item
 * whose codename equals the global HEADCODENAME (default "yiyi"). Taps go through changeState,
 * which flips flags and redraws, and getChooseMap reads back the item at lastPosition.
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.android.ab.AB;
import com.welrovel.tourism.R;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 选择翻译人物Adapter
 */
public class ChooseTranslatorAdapter extends CommonAdapter<Map<String, Object>> {
    /**
     * 背景图标动态状态查询
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * Index of the current single choice, or -1 until initChooseData finds a match or changeState
     * is called.
     */
    private int lastPosition = -1;
    /**
     * 是否可以多选
     */
    private boolean multiChoose;

    /**
     * 选择翻译人物Adapter构造函数
     *
     * @param context      上下文
     * @param mDatas       数据
     * @param itemLayoutId 布局
     * @param multiChoose  是否可以多选
     */
    public ChooseTranslatorAdapter(Context context, List<Map<String, Object>> mDatas, int itemLayoutId,
                                   boolean multiChoose) {
        super(context, mDatas, itemLayoutId);
        this.multiChoose = multiChoose;
        // One false flag per item, so mImage_bs indexes line up with mDatas positions; the flags
        // are sized only here, so they only cover the data given at construction.
        for (int i = 0; i < mDatas.size(); i++) {
            mImage_bs.add(false);
        }
        initChooseData();
    }

    @Override
    public void convert(CommonViewHolder holder, Map<String, Object> item) {
        holder.setImageResource(R.id.iview_choose_translator_grid_pic, (Integer) item.get("img"));// 放置头像
        holder.setText(R.id.tview_choose_translator_grid_text, (String) item.get("codename"));// 放置文字
        ImageView addImage = holder.getView(R.id.iview_choose_translator_grid_add);// 勾

        addImage.setVisibility(View.GONE);
        // The holder position indexes the flag list, so the mark follows the data position and not
        // the recycled view.
        if (mImage_bs.elementAt(holder.getPosition())) {
            addImage.setVisibility(View.VISIBLE);
        } else {
            addImage.setVisibility(View.GONE);
        }
    }

    /**
     * 初始选择数据
     */
    public void initChooseData() {
        String dCodeName = AB.getGlobalVar("HEADCODENAME", "yiyi");
        for (int i = 0; i < mDatas.size(); i++) {
            Map<String, Object> m = mDatas.get(i);
            String codeName = (String) m.get("codename");
            // Only the first match is marked and stored in lastPosition, so duplicate codenames
            // leave later ones unchecked.
            if (dCodeName.equals(codeName)) {
                mImage_bs.setElementAt(true, i);
                lastPosition = i;
                break;
            }
        }
    }

    /**
     * 改变数据
     *
     * @param position 点击的位置
     */
    public void changeState(int position) {
        if (multiChoose) {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        } else {
            // Single choice: if lastPosition is 2 and position 5 is tapped, flag 2 is cleared,
            // flag 5 turns true and lastPosition becomes 5. Tapping 5 again clears it and then
            // flips it back to true, so the choice stays.
            if (lastPosition != -1) {
                mImage_bs.setElementAt(false, lastPosition);
            }
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * 获得选择Map
     *
     * @return 选择Map
     */
    public Map<String, Object> getChooseMap() {
        // Only lastPosition is read, which multi-choice taps never change, so in that mode this
        // still returns the initial match.
        return getItem(lastPosition);
    }


}
