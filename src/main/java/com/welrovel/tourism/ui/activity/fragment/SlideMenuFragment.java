/*
 * Builds the left sliding menu. It inflates a return bar and six text entries, and sends every
 * click through one shared listener. That listener first highlights the tapped entry. It then
 * opens the matching activity and toggles the host's sliding menu, or for the map entry only shows
 * a toast. The casts to SlidingActivity mean the fragment must be hosted by that activity type, or
 * a ClassCastException is thrown. The entry fields are assigned in onCreateView and used by
 * changeBackgroundColor, so highlighting can only happen after the view is inflated.
 */
package com.welrovel.tourism.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.ToastUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.dictionary.WordActivity;
import com.welrovel.tourism.ui.activity.offline.OfflineCollectActivity;
import com.welrovel.tourism.ui.activity.offline.OfflineMainActivity;
import com.welrovel.tourism.ui.activity.rate.RateConvertActivity;
import com.welrovel.tourism.ui.activity.tdoa.TdoaActivity;
import com.welrovel.tourism.ui.customview.slidingmenuview.SlidingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideMenuFragment extends Fragment {
	 private TextView dicTv;
	 private TextView offlineTv;
	 private TextView collecteTv;
	 private TextView rateTv;
	 private TextView mapTv;
	 private TextView tdoaTv;
	  
	 private ListView menuListView;  

	 /**
	  * Return bar at the top of the menu; it stays null until onCreateView has run.
	  */
	 public RelativeLayout slideReturnRL;
	      
	    //菜单条目被选中监听器  
	 private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){  
	  
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}  
	    };  
	      
	    //包含整个菜单的一些监听  
	   private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {  
	    @Override  
	    public void onClickAvoidForce(View view) {  
	    	// The return bar's id is not matched in changeBackgroundColor, so tapping it keeps
	    	// whichever entry was last highlighted.
	    	changeBackgroundColor(view.getId());
	    	switch (view.getId()) {
			case R.id.rlayout_top_slide_return:
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;

			case R.id.tview_menu_dic:
				Intent intent = new Intent();
				intent.setClass(getActivity(), WordActivity.class);
				startActivity(intent);
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;
				
			case R.id.tview_menu_offline:
				Intent offline = new Intent();
				offline.setClass(getActivity(), OfflineMainActivity.class);
				startActivity(offline);
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;
				
			case R.id.tview_menu_collecte:
				Intent collecte = new Intent();
				collecte.setClass(getActivity(), OfflineCollectActivity.class);
				startActivity(collecte);
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;
				
			case R.id.tview_menu_rate:
				Intent rate = new Intent();
				rate.setClass(getActivity(), RateConvertActivity.class);
				startActivity(rate);
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;
				
			case R.id.tview_menu_map:
				// Shows a fixed message and does not toggle, so the menu stays as it is.
				ToastUtil.showToast(getActivity(), "未开启");
				break;
				
			case R.id.tview_menu_tdoa:
				Intent tdoa = new Intent();
				tdoa.setClass(getActivity(), TdoaActivity.class);
				startActivity(tdoa);
				((SlidingActivity)getActivity()).getSlidingMenu().toggle();
				break;
			}
	    }  
	   };  
	    
	   @Override
	      public void onCreate(Bundle savedInstanceState) {  
		  
		    super.onCreate(savedInstanceState);  
		    
		// This changes the host activity's window, so hiding the soft keyboard applies to the
		// whole activity and not only to the menu.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		  }  
	      
	  /**
	   * Created lazily and filled only by addMapData.
	   */
	  List<Map<String, Object>> list;  
	    
	    @Override  
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {  
	    	// attachToRoot is false because the fragment manager attaches the returned view
	    	// itself.
	    	View view = inflater.inflate(R.layout.layout_left_menu, container, false);
	    	slideReturnRL = (RelativeLayout) view.findViewById(R.id.rlayout_top_slide_return);
	    	dicTv = (TextView) view.findViewById(R.id.tview_menu_dic);
	    	offlineTv = (TextView) view.findViewById(R.id.tview_menu_offline);
	    	collecteTv = (TextView) view.findViewById(R.id.tview_menu_collecte);
	    	rateTv = (TextView) view.findViewById(R.id.tview_menu_rate);
	    	mapTv = (TextView) view.findViewById(R.id.tview_menu_map);
	    	tdoaTv = (TextView) view.findViewById(R.id.tview_menu_tdoa);
	    	
	    	// The dictionary entry starts highlighted. This call must come after all six
	    	// findViewById lines, because changeBackgroundColor touches every entry field.
	    	changeBackgroundColor(R.id.tview_menu_dic);
	    	
	    	slideReturnRL.setOnClickListener(onClickAvoidForceListener);
	    	dicTv.setOnClickListener(onClickAvoidForceListener);
	    	offlineTv.setOnClickListener(onClickAvoidForceListener);
	    	collecteTv.setOnClickListener(onClickAvoidForceListener);
	    	rateTv.setOnClickListener(onClickAvoidForceListener);
	    	mapTv.setOnClickListener(onClickAvoidForceListener);
	    	tdoaTv.setOnClickListener(onClickAvoidForceListener);

			// The list view is looked up only to hide it, because the menu uses the fixed text
			// entries instead.
			menuListView = (ListView) view.findViewById(R.id.lview_left_menu);  
			menuListView.setVisibility(View.GONE);
			return view; 
      
	    }  
	      
	    /**
	     * Paints exactly one entry lightgray and the other five transparent, so at most one
	     * appears selected. For example, an id of tview_menu_rate makes only rateTv gray. Ids that
	     * match no entry fall to default and change nothing.
	     */
	    private void changeBackgroundColor(int id){
    		switch (id) {
			case R.id.tview_menu_dic:
				dicTv.setBackgroundResource(R.color.lightgray);
				offlineTv.setBackgroundResource(android.R.color.transparent);
				collecteTv.setBackgroundResource(android.R.color.transparent);
				rateTv.setBackgroundResource(android.R.color.transparent);
				mapTv.setBackgroundResource(android.R.color.transparent);
				tdoaTv.setBackgroundResource(android.R.color.transparent);
				break;

			case R.id.tview_menu_offline:
				dicTv.setBackgroundResource(android.R.color.transparent);
				offlineTv.setBackgroundResource(R.color.lightgray);
				collecteTv.setBackgroundResource(android.R.color.transparent);
				rateTv.setBackgroundResource(android.R.color.transparent);
				mapTv.setBackgroundResource(android.R.color.transparent);
				tdoaTv.setBackgroundResource(android.R.color.transparent);
				break;
				
			case R.id.tview_menu_collecte:
				dicTv.setBackgroundResource(android.R.color.transparent);
				offlineTv.setBackgroundResource(android.R.color.transparent);
				collecteTv.setBackgroundResource(R.color.lightgray);
				rateTv.setBackgroundResource(android.R.color.transparent);
				mapTv.setBackgroundResource(android.R.color.transparent);
				tdoaTv.setBackgroundResource(android.R.color.transparent);
				break;
				
			case R.id.tview_menu_rate:
				dicTv.setBackgroundResource(android.R.color.transparent);
				offlineTv.setBackgroundResource(android.R.color.transparent);
				collecteTv.setBackgroundResource(android.R.color.transparent);
				rateTv.setBackgroundResource(R.color.lightgray);
				mapTv.setBackgroundResource(android.R.color.transparent);
				tdoaTv.setBackgroundResource(android.R.color.transparent);
				break;
				
			case R.id.tview_menu_map:
				dicTv.setBackgroundResource(android.R.color.transparent);
				offlineTv.setBackgroundResource(android.R.color.transparent);
				collecteTv.setBackgroundResource(android.R.color.transparent);
				rateTv.setBackgroundResource(android.R.color.transparent);
				mapTv.setBackgroundResource(R.color.lightgray);
				tdoaTv.setBackgroundResource(android.R.color.transparent);
				break;
				
			case R.id.tview_menu_tdoa:
				dicTv.setBackgroundResource(android.R.color.transparent);
				offlineTv.setBackgroundResource(android.R.color.transparent);
				collecteTv.setBackgroundResource(android.R.color.transparent);
				rateTv.setBackgroundResource(android.R.color.transparent);
				mapTv.setBackgroundResource(android.R.color.transparent);
				tdoaTv.setBackgroundResource(R.color.lightgray);
				break;
				
			default:
				break;
			}
    	}
	   
	    /** 
	     * add MAP 
	     * @param img 
	     * @param name 
	     */  
	    private void addMapData(Object img, Object name) {  
	          
	        // The first call creates the list. Each call then appends one new map with keys "img"
	        // and "name", and repeated values are appended again.
	        if (list == null) {  
	            list = new ArrayList<Map<String, Object>>();  
	        }  
	        Map<String, Object> map = new HashMap<String, Object>();  
	        map.put("img", img);  
	        map.put("name", name);  
	        list.add(map);  
	    } 
	    
}
