/*
 * Keeps one shared spinner progress dialog in a static field and shows or hides it. Every show
 * method first calls initProgressDialog. That builds a fresh non-cancelable dialog for the given
 * context unless the current one is still showing. In that case the visible dialog is reused, and
 * only its message and cancel setting change. dismissProgressDialog hides whichever dialog is
 * showing.
 */
package com.base.android.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
	
	private static ProgressDialog mProgressDialog;
	
	/**
	 * Message used by the show overloads that take no text of their own.
	 */
	private static String msg="正在努力加载数据……";
	
	private static void initProgressDialog(Context context)
	{
		// A dialog still on screen is kept, so a second show call during loading updates the
		// existing dialog instead of stacking another one.
		if(mProgressDialog == null || !mProgressDialog.isShowing())
		{
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置样式为圆形旋转样式
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	
	public static void showProgress(Context context,String msg)
	{
		initProgressDialog(context);
		mProgressDialog.setMessage(msg);
		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	public static void showProgress(Context context,String msg,boolean isCanCancel)
	{
		initProgressDialog(context);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(isCanCancel);
		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	public static void showProgress(Context context,boolean isCanCancel)
	{
		initProgressDialog(context);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(isCanCancel);
		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	public static void showProgress(Context context)
	{
		initProgressDialog(context);
		mProgressDialog.setMessage(msg);
		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	public static void showNoMsgProgress(Context context)
	{
		initProgressDialog(context);
		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	public static void dismissProgressDialog(){
		// Exceptions thrown by dismiss are caught and printed, not passed to the caller.
		try {
			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
