/*
 * Base class whose constructors store the dialog settings and then immediately start an AsyncTask
 * with the given parameter. The task shows an optional progress dialog and runs
 * doInBackgroundExecute off the UI thread. Afterwards it dismisses the dialog, stores the result
 * and passes it to doInBackgroundResult on the UI thread.
 */
package com.base.android.util;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncTaskUtil {
	
    /**
     * An empty string selects the dialog overload that takes no message.
     */
    private String msgString;
	private boolean isShowdialog;
	private Context context;
	private boolean isCanCancel;
	private Object resultObject;

	
	public AsyncTaskUtil(Context context,String showmsgString, boolean isShowdialog, boolean isCanCancel,Object param)
	{
		this.context = context;
		this.msgString = showmsgString;
		this.isShowdialog = isShowdialog;
		this.isCanCancel = isCanCancel;
		// The fields are assigned before execute because onPreExecute reads them. AsyncTask
		// requires execute to be called on the UI thread, so these constructors must be too.
		new CurrentAsyncTask().execute(param);
	}
	
	
	public AsyncTaskUtil(Context context,String showmsgString, boolean isShowdialog, Object param)
	{
		this.context = context;
		this.msgString = showmsgString;
		this.isShowdialog = isShowdialog;
		this.isCanCancel = true;
		new CurrentAsyncTask().execute(param);
	}
	
	public AsyncTaskUtil(Context context, boolean isShowdialog, Object param)
	{
		this.context = context;
		this.msgString = "";
		this.isShowdialog = isShowdialog;
		this.isCanCancel = true;
		new CurrentAsyncTask().execute(param);
	}	
	
	public AsyncTaskUtil(Context context,Object param)
	{
		this.context = context;
		this.msgString = "";
		this.isShowdialog = true;
		this.isCanCancel = true;
		new CurrentAsyncTask().execute(param);
		
	}	
	
	public AsyncTaskUtil(Context context)
	{
		this.context = context;
		this.msgString = "";
		this.isShowdialog = true;
		this.isCanCancel = true;
		// Constructors without a parameter pass "" as the only parameter, so params[0] is "".
		new CurrentAsyncTask().execute("");
	}	
	
	public AsyncTaskUtil(Context context, String msg)
	{
		this.context = context;
		this.msgString = msg;
		this.isShowdialog = true;
		this.isCanCancel = true;
		new CurrentAsyncTask().execute("");
	}	
	
	public AsyncTaskUtil(Context context, boolean isShowdialog)
	{
		this.context = context;
		this.msgString = "";
		this.isShowdialog = isShowdialog;
		this.isCanCancel = true;
		new CurrentAsyncTask().execute("");
	}
    
	protected class CurrentAsyncTask extends AsyncTask<Object, Object, Object> {


		@Override
		protected void onPreExecute() {
			if(isShowdialog){
				if(!"".equals(msgString)){
				ProgressDialogUtil.showProgress(context, msgString,isCanCancel);}
				else
					ProgressDialogUtil.showProgress(context,isCanCancel);
			}
			
		}


		@Override
		protected Object doInBackground(Object... params) {
			// Any Exception is printed and turned into a null result, so doInBackgroundResult must
			// handle null.
			try{
				return  doInBackgroundExecute(params);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			
		}
		@Override
		protected void onPostExecute(Object result) {	
			
			// This dismiss call runs even when isShowdialog is false.
			ProgressDialogUtil.dismissProgressDialog();
			// The result is stored before the callback runs, so getDoInBackgroundResult already
			// returns it inside doInBackgroundResult; before that it returns null.
			resultObject = result;
			doInBackgroundResult(result);
			super.onPostExecute(result);
		}
		
		
		
	}
	
	public Object getDoInBackgroundResult()
	{
		return resultObject;
	}
	/**
	 * 线程回调执行方法，传入后台执行方法入参，并返回结果
	 * @param params
	 * @return
	 */
    protected abstract   Object doInBackgroundExecute( Object... params);
    /**
     * 执行后回调方法
     * @param result
     */
    protected abstract   void doInBackgroundResult( Object result);
    
    
    
    
   

}
