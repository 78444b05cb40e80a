package com.welrovel.tourism.bean;

/**
 * 描述:  解析收藏json类
 */
public class AjaxTranCollectSetResult extends BaseBean{
}
