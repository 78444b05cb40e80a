/*
 * Mirrors a dictionary lookup reply as nested public-field classes: Result holds the status values
 * and a WordEntry, whose sentences are Sentence objects.
 */
package com.welrovel.tourism.bean;

import java.util.List;

public class DictResponse {
	public Result AjaxGetDictByKeywordResult;

	public class Result {
		
		public WordEntry Data;
		public String Message, Tran;
		public int Status, Error, TranStatus;
		
		public class WordEntry {
			
			public String title,other;
			public List<String> duYin,pos;
			public List<Sentence> sen;
		}
	}
	
	public class Sentence{
		public String origin,cn,en;
	}
}
