/*
 * With no setters or constructor, the fields get values only by reflection, as
 * JsonUtil.readValue's Gson does; a key absent from the JSON leaves a String null and an int 0.
 */
package com.welrovel.tourism.bean;

/**
 * One translation record of the history, cache and by-id results. Field names are the JSON keys.
 */
public class DataStrId {
	/**
	 * Renaming a field changes the JSON key it is read from.
	 */
	private String Id;
	private int VisitorId;
	private String Source;
	private String Result;
	private String Answer;
	private String Type;
	private int Status;
	private String InputDate;
	private String ReplyDate;
	private String Media;
	private String Path;

	public String getId() {
		return Id;
	}

	public int getVisitorId() {
		return VisitorId;
	}

	public String getSource() {
		return Source;
	}

	public String getResult() {
		return Result;
	}

	public String getAnswer() {
		return Answer;
	}

	public String getType() {
		return Type;
	}

	public int getStatus() {
		return Status;
	}

	public String getInputDate() {
		return InputDate;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

	public String getMedia() {
		return Media;
	}

	public String getPath() {
		return Path;
	}
}
