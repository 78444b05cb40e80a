package com.welrovel.tourism.bean;

import java.util.List;

public class Agsd {
	/**
	 * The nesting mirrors the response: AjaxGetDictByKeywordResult wraps Data, which holds the sen
	 * entries.
	 */
	public AgsgSun AjaxGetDictByKeywordResult;

	public class AgsgSun {
		
		public AjsgSun Data;
		public String Message, Tran;
		public int Status, Error, TranStatus;
		
		public class AjsgSun {
			
			public String title,other;
			public List<String> duYin,pos;
			public List<Agsde> sen;
		}
	}
	
	public class Agsde{
		public String origin,cn,en;
	}
}
