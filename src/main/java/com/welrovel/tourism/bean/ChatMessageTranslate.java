package com.welrovel.tourism.bean;

/**
 * One row of the translation chat: a ChatMessage with the translation's media time, status, file
 * name and path. msgType: 0 translator (left), 1 own (right), 2 centred auto-reply; loadType:
 * 1 sent, 2 failed, 3 sending. Two rows are equal when id and msgType are, so a question and its
 * answer (same id) stay apart.
 */
public class ChatMessageTranslate extends ChatMessage {
    private int mediatime;
    private int tranStatus;
    private String fileName;
    private String path;

    public ChatMessageTranslate(String id, String content, int mediatime, boolean isVoice, int loadType,
                                int msgType) {
        super(id, content, isVoice, loadType, msgType);
        this.mediatime = mediatime;
    }

    public ChatMessageTranslate(int tranStatus, String content, String id, int mediatime, String time,
                                boolean isVoice, int loadType, int msgType) {
        this(id, content, mediatime, isVoice, loadType, msgType);
        this.tranStatus = tranStatus;
        setTime(time);
    }

    public ChatMessageTranslate(boolean isVoice, int mediatime, String id, String time, String fileName,
                                int loadType, String path, int msgType, byte[] voiceByte) {
        this(id, null, mediatime, isVoice, loadType, msgType);
        setTime(time);
        setVoiceByte(voiceByte);
        this.fileName = fileName;
        this.path = path;
    }

    public int getMediatime() {
        return mediatime;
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
        return getMsgType() == other.getMsgType()
                && (getId() == null ? other.getId() == null : getId().equals(other.getId()));
    }

    @Override
    public int hashCode() {
        return 31 * (getId() == null ? 0 : getId().hashCode()) + getMsgType();
    }
}
