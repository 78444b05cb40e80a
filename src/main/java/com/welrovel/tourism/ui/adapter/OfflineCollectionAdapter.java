/*
 * Lists collected offline translations. Each row wraps the inflated item layout in a SlideView,
 * which can slide open to show a right-hand action area. A row shows the collection time, original
 * text and result, with a play icon for Chinese and English results. Both the slide-out area and
 * the collect icon send the row's position and item id to the cancel listener, the expand icon
 * opens OfflineDetailItemActivity, and the play icon passes the result text to the play listener.
 * As the slide listener for every row, onSlide keeps track of the open row and closes the previous
 * one when another row moves.
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.util.DateUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.CollectSlideItem;
import com.welrovel.tourism.offline.CollectItem;
import com.welrovel.tourism.ui.activity.offline.OfflineDetailItemActivity;
import com.welrovel.tourism.ui.customview.listview.SlideView;

import java.util.List;

/**
 * 离线翻译收藏View
 */
public class OfflineCollectionAdapter extends BaseAdapter implements SlideView.OnSlideListener {

    /**
     * Built from the SlideView, so each lookup searches the content view set into it.
     */
    class ViewHolder {
        TextView collect_time;
        LinearLayout llayout_text;
        TextView original_text;
        TextView result_text;
        ImageView collectBtn;
        ImageView expandBtn;
        ImageView playImg;
        ViewGroup rightHolder;

        ViewHolder(View view) {
            collect_time = (TextView) view.findViewById(R.id.tview_offline_item_text_time);
            llayout_text = (LinearLayout) view.findViewById(R.id.llayout_offline_item_text);
            original_text = (TextView) view.findViewById(R.id.tview_offline_item_text_original);
            result_text = (TextView) view.findViewById(R.id.tview_offline_item_text_result);
            collectBtn = (ImageView) view.findViewById(R.id.iview_offline_item_text_1);
            expandBtn = (ImageView) view.findViewById(R.id.iview_offline_item_text_2);
            playImg = (ImageView) view.findViewById(R.id.iview_offline_item_text_3);
            rightHolder = (ViewGroup) view.findViewById(R.id.right_holder);
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CollectSlideItem> mList;
    /*
     * 播放语音
     */
    private OnClickPlayListener onClickPlayListener;

    public interface OnClickPlayListener {
        void onClickPlay(View v, String textContent);
    }

    private OnClickCancelCollectionListener onClickCancelCollectionListener;

    public interface OnClickCancelCollectionListener {
        void onClickCancelCollection(int position, String idStr);
    }

    /**
     * Leaves context, inflater and list unset; getCount returns 0 until a list is given through
     * setDataList.
     */
    public OfflineCollectionAdapter() {
    }

    public OfflineCollectionAdapter(Context context, List<CollectSlideItem> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that to redraw.
     */
    public void setDataList(List<CollectSlideItem> list) {
        mList = list;
    }

    /**
     * The row last reported as slid open, or null; onSlide keeps it current.
     */
    private SlideView mSlideView;

    public SlideView getSlideView() {
        return mSlideView;
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The "" result is only reached with a null list, when getCount is 0 and no row asks for
        // it.
        return mList != null ? mList.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are always SlideViews made by this method, so the cast holds.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder = null;
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.layout_offline_collection_item, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            holder = new ViewHolder(slideView);
            slideView.setOnSlideListener(this);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        CollectSlideItem collectSlideItem = (CollectSlideItem) getItem(position);
        final CollectItem item = collectSlideItem.collectItem;
        // The item is linked to its current view and the row is closed, so a recycled row left
        // open for another item comes back shut.
        collectSlideItem.slideView = slideView;
        collectSlideItem.slideView.reset();
        holder.collect_time.setText(DateUtil.getFormatDateTime(item.getCollectTime()));
        holder.original_text.setText(item.getOriginal());
        holder.result_text.setText(item.getResult());
        // Types other than these four leave the play icon as the layout or a recycled row last set
        // it.
        String showLan = item.getType();

        if (showLan.equals("Chinese")) {
            holder.playImg.setVisibility(View.VISIBLE);
        } else if (showLan.equals("English")) {
            holder.playImg.setVisibility(View.VISIBLE);
        } else if (showLan.equals("Japanese")) {
            holder.playImg.setVisibility(View.GONE);
        } else if (showLan.equals("Korean")) {
            holder.playImg.setVisibility(View.GONE);
        }

        // The trimmed result text is captured at bind time and used as the text to play.
        final String content = holder.result_text.getText().toString().trim();
        // Sliding the row open and tapping this area cancels the collection just as the collect
        // icon does, passing the bind-time position and item id.
        holder.rightHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickCancelCollectionListener != null) {
                    onClickCancelCollectionListener.onClickCancelCollection(position, item.getId());
                }

            }
        });
        holder.collectBtn.setOnClickListener(new View.OnClickListener() {//取消收藏

            @Override
            public void onClick(View v) {
                if (onClickCancelCollectionListener != null) {
                    onClickCancelCollectionListener.onClickCancelCollection(position, item.getId());
                }
            }

        });
        holder.expandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", item);
                Intent intent = new Intent();
                // The detail screen receives the parcelled item under "item" plus an int "flag" of
                // 1.
                intent.putExtra("flag", 1);
                intent.putExtras(bundle);
                intent.setClass(mContext, OfflineDetailItemActivity.class);
                mContext.startActivity(intent);
            }

        });
        holder.playImg.setOnClickListener(new View.OnClickListener() {//播放语音

            @Override
            public void onClick(View v) {
                // Looking up the view's own id on itself returns the clicked image view.
                final ImageView image = (ImageView) v.findViewById(v.getId());
                if (onClickPlayListener != null) {
                    onClickPlayListener.onClickPlay(image, content);
                }
            }
        });
        return slideView;
    }

    /*
     * 播放语音
     */
    public void setOnClickPlayListener(OnClickPlayListener onClickPlayListener) {
        this.onClickPlayListener = onClickPlayListener;
    }

    public void setOnClickCancelCollectionListener(OnClickCancelCollectionListener onClickCancelCollectionListener) {
        this.onClickCancelCollectionListener = onClickCancelCollectionListener;
    }

    @Override
    public void onSlide(View view, int status) {
        // When a different row reports any status, the open one is shrunk, so at most one row
        // stays open. If row A is open and row B slides open, A closes and B becomes mSlideView.
        if (mSlideView != null && mSlideView != view) {
            mSlideView.shrink();
        }
        // 2: 滑开状态
        if (status == SlideView.STATUS_ON) {
            mSlideView = (SlideView) view;
        }
    }
}
