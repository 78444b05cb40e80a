/*
 * Callback pair through which a network request reports its result or its failure.
 */
package com.welrovel.tourism.http;

/**
 * @Description: 网络请求状态回调接口
 *
 */
public interface NetListener {
	public void onFailure(String result);     //请求失败时回调,返回失败原因
	public void onSucceed(String result);     //请求成功时回调,返回结果
	
}
