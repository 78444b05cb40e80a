/*
 * Feeds the chat ListView, inflating one of three row layouts per message type: translator rows on
 * the left, auto-reply rows in the center, and the user's rows on the right. Each row gets its
 * content, avatar, nickname and click or long-click handlers, and the handlers pass their captured
 * data to listeners the host registers. Right rows show a spinner or an error icon according to
 * the message's load type, and updateView patches a row already on screen once a send result
 * arrives through setType. mHandler animates the play button for the left row that getView picked
 * for auto speech while the one-shot isPlay flag was set.
 */
package com.welrovel.tourism.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.customview.listview.CustomListView;
import com.base.android.util.BitmapUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.ChatMessageTranslate;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.ChatBaseActivity;
import com.welrovel.tourism.ui.activity.menuset.ChooseTranslatorActivity;
import com.welrovel.tourism.ui.activity.menuset.PersonalInfoActivity;
import com.welrovel.tourism.util.SpeechUtil;

import java.util.List;

/**
 * 消息对话列表
 */
public class MessageListAdapter extends BaseAdapter {

    public static final String TAG = "MessageListAdapter";
    private Context context;
    /*
     * 右侧消息错误后点击重新发消息
     */
    private ErrorImageViewOnClick errorImageViewOnClick;
    /**
     * Same retry data as errorImageViewOnClick but with isVoice true; getView attaches it to voice
     * messages.
     */
    private ErrorImageViewOnClick errorImageViewForVoiceOnClick;
    /**
     * List shared with the caller; refreshList(List) swaps it, and updateView and removeCenterView
     * act on the messages in it.
     */
    public List<ChatMessageTranslate> messages;
    private ListView adapterList;
    private LayoutInflater inflater;
    /**
     * anim and PlayVoiceBtn are shared between getView, which picks the button, and mHandler,
     * which animates it.
     */
    private AnimationDrawable anim;
    /*
     * 播放语音
     */
    private boolean isPlay = false;
    private Button PlayVoiceBtn = null;
    private CustomListView answerListView;
    /**
     * Last load state passed to setType; getType reads it back.
     */
    private int type;
    /**
     * 播放语音
     */
    private OnClickPlayVoiceListener onClickPlayVoiceListener;

    /**
     * 播放语音按钮
     */
    private class PlayVoiceOnClick implements View.OnClickListener {

        /**
         * Text captured when the row is bound and passed to the listener on click.
         */
        private String content;

        public PlayVoiceOnClick(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            if (onClickPlayVoiceListener != null) {
                onClickPlayVoiceListener.onClickPlayVoice(v, content);
            }
        }
    }

    public interface OnClickPlayVoiceListener {
        void onClickPlayVoice(View v, String content);
    }

    /**
     * 重新发送消息
     */
    private OnClickErrorImageListener onClickErrorImageListener;

    /**
     * 消息加载失败，点击重新请求
     */
    private class ErrorImageViewOnClick implements View.OnClickListener {

        private String content;
        private int position;
        private boolean isVoice;

        /**
         * Raw voice data and media time copied from the message at bind time, so a retry resends
         * what the row showed.
         */
        private byte[] voiceByte;

        private int time;

        public ErrorImageViewOnClick(String content, int position, boolean isVoice, byte[] voiceByte, int time) {
            this.content = content;
            this.position = position;
            this.isVoice = isVoice;
            this.voiceByte = voiceByte;
            this.time = time;
        }

        @Override
        public void onClick(View v) {
            if (onClickErrorImageListener != null) {
                onClickErrorImageListener.onClickErrorImage(content, position, isVoice, voiceByte, time);
            }
        }
    }

    public interface OnClickErrorImageListener {
        void onClickErrorImage(String content, int position, boolean isVoice, byte[] voiceByte, int time);
    }

    /**
     * 长按显示
     */
    private OnClickShowPopLongListener onClickShowPopLongListener;

    /**
     * 长按显示复制、删除、收藏
     */
    private class ShowPopLongClick implements View.OnLongClickListener {

        private int msgType;
        private ChatMessageTranslate msg;
        private int position;

        public ShowPopLongClick(int position, int msgType, ChatMessageTranslate msg) {
            this.msgType = msgType;
            this.msg = msg;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (onClickShowPopLongListener != null) {
                onClickShowPopLongListener.onClickShowPopLong(v, position, msgType, msg);
            }
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            return true;
        }

    }

    public interface OnClickShowPopLongListener {
        void onClickShowPopLong(View v, int position, int msgType, ChatMessageTranslate msg);
    }

    /**
     * Leaves adapterList null, while both refreshList overloads call setSelection on it, so those
     * need the three-argument constructor.
     */
    public MessageListAdapter(Context context, List<ChatMessageTranslate> clst) {
        this.context = context;
        messages = clst;
    }

    public MessageListAdapter(Context context, List<ChatMessageTranslate> clst, ListView mAdapterList) {
        this.context = context;
        this.messages = clst;
        this.adapterList = mAdapterList;
    }

    public void refreshList(List<ChatMessageTranslate> clst) {
        this.messages = clst;
        notifyDataSetChanged();
        // Scrolls to the newest message, the last index of the new list.
        adapterList.setSelection(clst.size() - 1);
    }

    public void refreshList() {
        notifyDataSetChanged();
        adapterList.setSelection(messages.size() - 1);
    }

    /**
     * updateView reads rows from this list view, so it must be set before setType is called.
     */
    public void setListView(CustomListView answerlist) {
        this.answerListView = answerlist;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the state and redraws the matching row; position is a ListView position, and dataId
     * becomes the message id.
     */
    public void setType(int type, int position, String dataId) {
        this.type = type;
        updateView(position, type, dataId);
    }

    /*
     * 设置是否自动播放语音
     */
    public void setIsPlayVoice(boolean isPlay) {
        // One-shot: the next left row bound in getView takes the play button and, if enabled,
        // starts speech, then clears the flag.
        this.isPlay = isPlay;
    }

    /**
     * Receives what 0 when playback ends and what 1 when it starts, from whatever is given
     * mHandler, such as the speech call in getView.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // 播放结束，停止动画
                    if (anim != null && PlayVoiceBtn != null) {
                        anim.stop();
                        PlayVoiceBtn.setBackgroundResource(R.drawable.laba_03);
                    }
                    break;
                }
                case 1:
                    // 开始播放，启动喇叭动画
                    if (PlayVoiceBtn != null) {
                        // Cleared first so that if the background yields no drawable, a later what
                        // 0 will not stop an old animation.
                        anim = null;
                        PlayVoiceBtn.setBackgroundResource(R.anim.animation_horn);
                        // 获取按钮背景Drawable对象
                        Drawable drawable = PlayVoiceBtn.getBackground();
                        if (drawable != null) {
                            // 把动画变成AnimationDrawable对象
                            anim = (AnimationDrawable) drawable;
                            // 启动前先停止
                            anim.stop();
                            // 启动动画处理
                            anim.start();
                        }
                    }
                    break;
            }
        }
    };
    private View.OnClickListener leftHeadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, ChooseTranslatorActivity.class);
            context.startActivity(intent);
        }
    };
    private View.OnClickListener rightHeadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, PersonalInfoActivity.class);
            context.startActivity(intent);
        }
    };

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return messages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        ViewHolder holder = null;

        // Rebuilt on every bind so the retry handler captures this row's content, voice bytes and
        // media time; only the right-row branch attaches them.
        errorImageViewOnClick = new ErrorImageViewOnClick(messages.get(position).getContent(), position, false,
                messages.get(position).getVoiceByte(), messages.get(position).getMediatime());
        errorImageViewForVoiceOnClick = new ErrorImageViewOnClick(messages.get(position).getContent(), position, true,
                messages.get(position).getVoiceByte(), messages.get(position).getMediatime());

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ChatMessageTranslate message = messages.get(position);

        // 各类消息的布局不同，每次都重新创建行视图
        v = null;
        if (v == null) {
            holder = new ViewHolder();

            if (message.getMsgType() == ChatBaseActivity.MSG_LEFT) {
                v = inflater.inflate(R.layout.layout_chat_item_left_ask, null);
                holder.chatContentLeft = (TextView) v.findViewById(R.id.tview_chat_content);// 内容
                holder.nickname = (TextView) v.findViewById(R.id.tview_chat_nickname);// 昵称
                holder.chatLeftPlayVoice = (Button) v.findViewById(R.id.btn_chat_play_voice);// 播放语音按钮
                holder.chatIcon = (ImageView) v.findViewById(R.id.iview_chat_icon);// 头像
            } else if (message.getMsgType() == ChatBaseActivity.MSG_CENTER) {// 自动回复消息
                v = inflater.inflate(R.layout.layout_auto_reply_message, null);
                holder.autoReplyContent = (TextView) v.findViewById(R.id.tview_auto_content);
                holder.autoReplyRLayout = (RelativeLayout) v.findViewById(R.id.RLayout_auto_content);
            } else if (message.getMsgType() == ChatBaseActivity.MSG_RIGHT) {
                v = inflater.inflate(R.layout.layout_chat_item_right_ask, null);
                holder.pbWait = (ProgressBar) v.findViewById(R.id.pbar_chat_wait_right);
                holder.ivError = (ImageView) v.findViewById(R.id.iview_chat_error_right);// 错误
                holder.chatContentRight = (TextView) v.findViewById(R.id.tview_chat_content_right);// 内容
                holder.chatRightPlayVoice = (Button) v.findViewById(R.id.btn_chat_play_voice_right);
                holder.chatIcon = (ImageView) v.findViewById(R.id.iview_chat_icon_right);
                holder.nickname = (TextView) v.findViewById(R.id.tview_chat_nickname_right);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (message.getMsgType() == ChatBaseActivity.MSG_LEFT) {

            // The rounded translator avatar is decoded once and cached in a static field, so every
            // left row shares one bitmap.
            if (Constant.TRANSHEADICON == null) {
                Constant.TRANSHEADICON = BitmapUtil.toRoundBitmap(BitmapFactory.decodeStream(UIUtil.getResources()
                        .openRawResource(R.drawable.translator_head_1)));
            }
            holder.chatIcon.setImageBitmap(Constant.TRANSHEADICON);

            holder.chatIcon.setOnClickListener(leftHeadOnClickListener);
            // Shows the chosen translator's codename, the same global key and default that
            // ChooseTranslatorAdapter preselects from.
            holder.nickname.setText(AB.getGlobalVar("HEADCODENAME", "yiyi"));

            holder.chatLeftPlayVoice.setOnClickListener(new PlayVoiceOnClick(messages.get(position).getContent()));

            // 左侧数据填充
            holder.chatContentLeft.setText(messages.get(position).getContent());
            // 设置长按对话框点击事件
            holder.chatContentLeft.setOnLongClickListener(new ShowPopLongClick(position, ChatBaseActivity.MSG_LEFT, messages.get(position)));

            // The voice button shows only when the whole content matches one of two patterns: only
            // CJK ideographs, or a letter followed by letters or digits.
            if (MatchUtil.isMatchNoSpecialChar(messages.get(position).getContent(),
                    "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$") == true) {// 内容为中文
                holder.chatLeftPlayVoice.setVisibility(View.VISIBLE);// 显示播放语音
            } else if (MatchUtil.isMatchNoSpecialChar(messages.get(position).getContent(),
                    "^[a-zA-Z][a-zA-Z0-9]*$") == true) {// 内容为英文
                holder.chatLeftPlayVoice.setVisibility(View.VISIBLE);// 显示播放语音
            } else {
                holder.chatLeftPlayVoice.setVisibility(View.GONE);// 不显示播放语音
            }
            // Whichever left row binds next after setIsPlayVoice(true) gets the animated button.
            // Speech starts only when the global VOICE_AUTO flag is "ON" (default "ON"), but the
            // one-shot flag is cleared either way.
            if (isPlay) {
                String voiceAutoFlag = AB.getGlobalVar("VOICE_AUTO", "ON");
                LogUtil.i("==voiceAutoFlag==" + voiceAutoFlag);
                PlayVoiceBtn = holder.chatLeftPlayVoice;
                if (voiceAutoFlag.equals("ON")) {
                    SpeechUtil.getInstance(context).startSpeechSynthesizer(messages.get(position).getContent(), mHandler);
                }
                isPlay = false;
            }
        } else if (message.getMsgType() == ChatBaseActivity.MSG_RIGHT) {

            if (Constant.USERHEADICON == null) {
                Constant.USERHEADICON = BitmapUtil.toRoundBitmap(BitmapFactory.decodeStream(UIUtil.getResources()
                        .openRawResource(R.drawable.hah)));
            }
            holder.chatIcon.setImageBitmap(Constant.USERHEADICON);
            holder.chatIcon.setOnClickListener(rightHeadOnClickListener);
            // Unlike HEADCODENAME, the user nickname is read with no default.
            holder.nickname.setText(AB.getGlobalVar("NICK_NAME"));

            // The retry icon gets a handler for the message kind, so a voice message is resent
            // with isVoice true and its bytes.
            holder.ivError.setClickable(true);
            if (!message.isVoice()) {
                // 设置图片重发点击事件响应
                holder.ivError.setOnClickListener(errorImageViewOnClick);
            } else {
                // 设置图片重发点击事件响应
                holder.ivError.setOnClickListener(errorImageViewForVoiceOnClick);

            }
            // 数据填充
            if (!message.isVoice()) {
                // Voice messages and empty text leave the layout's own text, and voice rows get no
                // long-press menu.
                if (!StringUtil.isEmpty(message.getContent())) {
                    holder.chatContentRight.setText(message.getContent());
                }
                // 设置长按对话框点击事件
                holder.chatContentRight.setOnLongClickListener(new ShowPopLongClick(position, ChatBaseActivity.MSG_RIGHT, messages.get(position)));
            }

            // Any other load value leaves the spinner and error icon as the freshly inflated
            // layout has them.
            switch (message.getLoadType()) { // 1 success, 2 fail, 3 loading.
                case ChatBaseActivity.LOAD_OK:
                    holder.pbWait.setVisibility(View.GONE);
                    holder.ivError.setVisibility(View.GONE);
                    break;
                case ChatBaseActivity.LOAD_ERROR:
                    holder.pbWait.setVisibility(View.GONE);
                    holder.ivError.setVisibility(View.VISIBLE);
                    break;
                case ChatBaseActivity.LOAD_LOADING:
                    holder.pbWait.setVisibility(View.VISIBLE);
                    holder.ivError.setVisibility(View.GONE);
                    break;
            }

        } else if (message.getMsgType() == ChatBaseActivity.MSG_CENTER) {
            holder.autoReplyContent.setText(messages.get(position).getContent());// 自动回复消息

            // Auto-reply rows get no long-press menu.
            holder.autoReplyContent.setOnLongClickListener(null);
        }

        return v;
    }

    /**
     * 根据成功状态更新Cell
     *
     * @param itemIndex 列表中的位置
     * @param situation 1 成功, 2 失败, 3 加载中
     * @param dataId    消息id
     */
    private void updateView(int itemIndex, int situation, String dataId) {
        // itemIndex is a ListView position. Only rows still on screen are redrawn, via getChildAt
        // offset from the first visible position; the others show the message when bound.
        int mFirstIndex = answerListView.getFirstVisiblePosition();
        // The message index is the ListView position minus one, so itemIndex 5 updates
        // messages.get(4); the message changes even when the row is off screen.
        ChatMessageTranslate chatMessage = messages.get(itemIndex - 1);
        chatMessage.setLoadType(situation);
        chatMessage.setId(dataId);
        // Child views are counted from the first visible row: with first visible 3 and itemIndex 5
        // this is child 2, and a row scrolled away gives null.
        View v = answerListView.getChildAt(itemIndex - mFirstIndex);
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // Looked up again from the row itself, so the holder's fields point into this view
            // before their visibility is set.
            holder.pbWait = (ProgressBar) v.findViewById(R.id.pbar_chat_wait_right);
            holder.ivError = (ImageView) v.findViewById(R.id.iview_chat_error_right);
            switch (situation) {
                case ChatBaseActivity.LOAD_OK:
                    holder.pbWait.setVisibility(View.GONE);
                    holder.ivError.setVisibility(View.GONE);
                    break;
                case ChatBaseActivity.LOAD_ERROR:
                    holder.pbWait.setVisibility(View.GONE);
                    holder.ivError.setVisibility(View.VISIBLE);
                    break;
                case ChatBaseActivity.LOAD_LOADING:
                    holder.pbWait.setVisibility(View.VISIBLE);
                    holder.ivError.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 删除自动回复消息
     *
     * @param list            消息列表
     * @param autoReplyMessId 自动回复消息id
     * @return 删除后的列表
     */
    public List<ChatMessageTranslate> removeCenterView(List<ChatMessageTranslate> list, String autoReplyMessId) {
        // Searches backward from the last index for an auto-reply (msgType 2) with the given id;
        // if none matches, nothing is removed.
        int i = list.size();
        int propertyIndex = -1;
        for (i--; i >= 0; i--) {
            ChatMessageTranslate msg = list.get(i);
            // Only the last matching auto-reply is removed; earlier ones with the same id stay,
            // and the same list is returned.
            if (msg != null && msg.getId().equals(autoReplyMessId) && msg.getMsgType() == ChatBaseActivity.MSG_CENTER) {
                propertyIndex = i;
                break;
            }

        }
        if (propertyIndex >= 0) {
            list.remove(propertyIndex);
        }
        return list;
    }

    /**
     * One per inflated row; only the fields for that row's message type are filled in.
     */
    public class ViewHolder {
        ImageView ivError;
        // 对端
        Button chatLeftPlayVoice;
        TextView chatContentLeft;
        TextView autoReplyContent;
        ProgressBar pbWait;
        // My side
        Button chatRightPlayVoice;
        TextView chatContentRight;
        // 昵称
        TextView nickname;
        // 头像
        ImageView chatIcon;

        RelativeLayout relativeLayout2;
        TextView datetime;

        RelativeLayout autoReplyRLayout;

    }

    /**
     * 设置播放语音
     *
     * @param listener 播放语音监听
     */
    public void setOnClickPlayVoiceListener(OnClickPlayVoiceListener listener) {
        // Registered listeners may be null or replaced at any time; every click handler checks for
        // null when it runs.
        this.onClickPlayVoiceListener = listener;
    }

    /**
     * 设置重发点击响应
     *
     * @param onClickErrorImageListener 重发监听
     */
    public void setOnClickErrorImageListener(OnClickErrorImageListener onClickErrorImageListener) {
        this.onClickErrorImageListener = onClickErrorImageListener;
    }

    /**
     * 设置长按显示复制、删除、收藏
     *
     * @param onClickShowPopLongListener 长按监听
     */
    public void setOnClickShowPopLongListener(OnClickShowPopLongListener onClickShowPopLongListener) {
        this.onClickShowPopLongListener = onClickShowPopLongListener;
    }
}
