/*
 * Models one chat message that can travel between Android components as a Parcelable and be sorted
 * by time through Comparable. Four constructors fill different subsets of the fields. The one
 * without voice bytes leaves voiceByte null, and only the eight-argument form sets sendStatus.
 * Parceling carries just id, content, time and msgType, and compareTo orders messages by parsing
 * their time strings with DateUtil.
 */
package com.welrovel.tourism.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.util.DateUtil;

import java.util.Date;

/**
 * 描述： 消息实体类
 */
public class ChatMessage implements Parcelable,Comparable<ChatMessage> {
    private int loadType; // 加载类型
    private int msgType = 0; // 消息类型
    private boolean isVoice; // 是否是语音
    private byte[] voiceByte; // 语音
    private String id; // id
    private String content; // 内容
    private int sendStatus; // 发送状态
    private String time;

    /**
     * Pattern used in compareTo only when both time strings are exactly 23 characters long.
     */
    private static final String FORMAT_HMS = "yyyy-MM-dd HH:mm:ss";//秒

    public ChatMessage() {
        super();
    }

    public ChatMessage(String id, String content, int loadType, int msgType, boolean isVoice,
                       byte[] voiceByte) {
        super();
        this.loadType = loadType;
        this.msgType = msgType;
        this.isVoice = isVoice;
        this.voiceByte = voiceByte;
        this.id = id;
        this.content = content;
    }
    
    public ChatMessage(String id, String content, boolean isVoice, int loadType, int msgType) {
		super();
		this.loadType = loadType;
		this.msgType = msgType;
		this.isVoice = isVoice;
		this.id = id;
		this.content = content;
	}

    public ChatMessage(String id, String content, int loadType, int msgType, boolean isVoice,
            byte[] voiceByte ,int sendStatus ,String time) {
		super();
		this.loadType = loadType;
		this.msgType = msgType;
		this.isVoice = isVoice;
		this.voiceByte = voiceByte;
		this.id = id;
		this.content = content;
		this.sendStatus = sendStatus;
		this.time=time;
	}
    
    public ChatMessage(String id, String content, int loadType, int msgType, boolean isVoice,
            byte[] voiceByte ,String time) {
		super();
		this.loadType = loadType;
		this.msgType = msgType;
		this.isVoice = isVoice;
		this.voiceByte = voiceByte;
		this.id = id;
		this.content = content;
		this.time=time;
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Only these four values are written, in this order, and CREATOR reads them back the same
        // way; a restored message therefore has loadType 0, isVoice false, voiceByte null and
        // sendStatus 0.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeInt(msgType);

    }

    @Override
	public int compareTo(ChatMessage oth) {
        int i = 0;
        // If either time is null the messages compare as equal and 0 is returned.
        if(getTime() != null && oth.getTime() != null){
            String format = null;
            String str1;
            String str2;

            // Two 23-character times are parsed whole with FORMAT_HMS. Otherwise both are cut to
            // their first 19 characters and parsed with a null format. So a 23-character time and
            // a 19-character time compare on their first 19 characters, and a time shorter than 19
            // characters makes substring throw StringIndexOutOfBoundsException.
            if(getTime().length() == oth.getTime().length() && getTime().length() == 23){
                str1 = getTime();
                str2 = oth.getTime();
                format = FORMAT_HMS;
            }else{
                str1 = getTime().substring(0,19);
                str2 = oth.getTime().substring(0,19);
            }
            Date da1 = DateUtil.getStr2Date(str1, format);
            Date da2 = DateUtil.getStr2Date(str2, format);
            // Earlier time sorts first: -1 when this message is earlier, 1 when it is later, and 0
            // when neither is before the other.
            if (da1.before(da2)) {
                i = -1;
            } else if (da2.before(da1)) {
                i = 1;
            }
        }
        return i;
	}

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {

            // Reads must match writeToParcel exactly: id, content and time as strings, then
            // msgType as an int; reordering either side scrambles the fields.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setId(in.readString());
            chatMessage.setContent(in.readString());
            chatMessage.setTime(in.readString());
            chatMessage.setMsgType(in.readInt());

            return chatMessage;
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean isVoice) {
        this.isVoice = isVoice;
    }

    public byte[] getVoiceByte() {
        return voiceByte;
    }

    public void setVoiceByte(byte[] voiceByte) {
        this.voiceByte = voiceByte;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
