package com.welrovel.tourism.bean;

/**
 * One row of the translation chat. msgType: 0 translator (left), 1 own (right), 2 centred
 * auto-reply; loadType: 1 sent, 2 failed, 3 sending. Two rows are equal when id and msgType are,
 * so a question and its answer (same id) stay apart.
 */
public class ChatMessageTranslate {
    private String id;
    private String content;
    private int mediatime;
    private boolean isVoice;
    private int loadType;
    private int msgType;
    private int tranStatus;
    private String time;
    private String fileName;
    private String path;
    private byte[] voiceByte;

    public ChatMessageTranslate(String id, String content, int mediatime, boolean isVoice, int loadType,
                                int msgType) {
        this.id = id;
        this.content = content;
        this.mediatime = mediatime;
        this.isVoice = isVoice;
        this.loadType = loadType;
        this.msgType = msgType;
    }

    public ChatMessageTranslate(int tranStatus, String content, String id, int mediatime, String time,
                                boolean isVoice, int loadType, int msgType) {
        this(id, content, mediatime, isVoice, loadType, msgType);
        this.tranStatus = tranStatus;
        this.time = time;
    }

    public ChatMessageTranslate(boolean isVoice, int mediatime, String id, String time, String fileName,
                                int loadType, String path, int msgType, byte[] voiceByte) {
        this(id, null, mediatime, isVoice, loadType, msgType);
        this.time = time;
        this.fileName = fileName;
        this.path = path;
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

    public int getMediatime() {
        return mediatime;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getVoiceByte() {
        return voiceByte;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatMessageTranslate)) {
            return false;
        }
        ChatMessageTranslate other = (ChatMessageTranslate) o;
        return msgType == other.msgType && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + msgType;
    }
}
