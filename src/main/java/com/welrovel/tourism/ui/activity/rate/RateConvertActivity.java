/*
 * Shows exchange rates against one chosen standard rate. The standard rate sits in a fixed header
 * row with an editable amount, and the other rates fill a pull-to-refresh list. Rates are kept in
 * a properties file at path, one JSON entry per currency id, where type "1" marks the standard and
 * other entries carry "0"; the file is seeded from the initrate.txt asset when it is empty.
 * Loading reads the file in the background and fills sRates and rcList, then calls refreshFile,
 * whose server reply reaches convertData through mHandler. Double taps, long presses, swipes and
 * the picker screen each change sRates, rcList and the file together, so all three must stay in
 * step.
 */
package com.welrovel.tourism.ui.activity.rate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.customview.listview.CustomListView;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.server.ServerCallback;
import com.base.android.server.ServerEngine;
import com.base.android.util.AsyncTaskUtil;
import com.base.android.util.DateUtil;
import com.base.android.util.FileUtil;
import com.base.android.util.KeywordChecker;
import com.base.android.util.JsonUtil;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.bean.Rates;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.RateConvertAdapter;
import com.welrovel.tourism.ui.customview.listview.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RateConvertActivity extends BaseActivity implements CustomListView.OnRefreshListener {

    private static final String TAG = "RateConvertActivity";

    // 汇率列表
    private CustomListView listView;

    /**
     * Non-standard rates in display order; the standard rate is never held here but in sRates.
     */
    private List<Rates> rcList;
    /**
     * Receives both rcList and the standard rate, and its getItem is read by list position minus
     * one throughout this class.
     */
    private RateConvertAdapter rcAdapter;

    private LinearLayout returnLL;
    private FrameLayout topRightFL;

    private RelativeLayout sRateContent1;
    private RelativeLayout sRateContent2;
    private ImageView sRateImage;
    private TextView sRateExplain;
    private EditText sRateMoneyEt;
    private TextView sRateMoneyTv;
    private TextView sRateCompareTv;

    /**
     * The standard rate shown in the header row, with type "1"; it stays null until a stored or
     * seeded entry with that type is read.
     */
    private Rates sRates;

    /**
     * Filled from the picker's result and then only iterated; it is cleared before each new result
     * is taken.
     */
    private List<Rates> mReturnSelected = new ArrayList<Rates>();

    /**
     * Together with lastClickTime this detects a second tap on the same row within one second,
     * which onItemClickListener treats as a request to make that row the standard.
     */
    private String lastClickId;
    private long lastClickTime;
    /**
     * Every read, write and removal of stored rates in this class goes through this one file path,
     * set in findView before initData runs.
     */
    private String path = "";

    /**
     * What codes posted by the server callback to mHandler: a raw reply to parse, a network
     * failure, or a failed request.
     */
    private static final int MSG_CONVERT = 1;
    private static final int MSG_NETWORK_ERROR = -1;
    private static final int MSG_REQUEST_ERROR = -2;

    @Override
    protected int addContentView() {

        return R.layout.activity_rate_convert;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void findView(Bundle savedInstanceState) {

        ((TextView) findViewById(R.id.tview_top_two_title)).setText(R.string.menu_rate);
        topRightFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);
        ((ImageView) findViewById(R.id.iview_top_two_remark)).setImageResource(R.drawable.dict1);
        topRightFL.setVisibility(View.VISIBLE);

        returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);

        listView = (CustomListView) findViewById(R.id.listview_rate_convert);

        // The cache file sits in a folder named by the USER_ID lookup (default "0"), so the stored
        // selection is separate for each such value.
        path = Constant.BASE_FILE_CACHE_PATH + AB.getGlobalVar("USER_ID", "0") + "/" + "rateslist.txt";

        findViewById(R.id.include_rate_standard).setBackgroundResource(R.color.lightgray);
        sRateContent1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        sRateContent2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        // Both header rows stay hidden until initStandardRateData has a standard rate to show, so
        // an empty header is never displayed.
        sRateContent1.setVisibility(View.INVISIBLE);
        sRateContent2.setVisibility(View.INVISIBLE);
        sRateImage = (ImageView) findViewById(R.id.iview_rate_convert_item_icon);
        sRateExplain = (TextView) findViewById(R.id.tview_rate_convert_item_explain);
        sRateMoneyEt = (EditText) findViewById(R.id.etext_rate_convert_item_money);
        sRateMoneyTv = (TextView) findViewById(R.id.tview_rate_convert_item_money);
        sRateCompareTv = (TextView) findViewById(R.id.tview_rate_convert_item_rate);

        // Runs last so that every view and path used by the load is already set.
        initData();
    }

    private void initData() {

        // An empty list is bound first so the list view has an adapter while the background load
        // runs.
        rcList = new ArrayList<Rates>();
        rcAdapter = new RateConvertAdapter(this, rcList);
        listView.setAdapter(rcAdapter);
        rcAdapter.notifyDataSetChanged();

        new AsyncTaskUtil(this, UIUtil.getString(R.string.toast_common_loading)) {

            @Override
            protected Object doInBackgroundExecute(Object... params) {

                List<Rates> list = new ArrayList<Rates>();
                // Each value in the stored map is a JSON string for one Rates object, keyed by
                // currency id.
                Map<String, Object> map1 = FileUtil.readMap(path, "");
                Iterator<Map.Entry<String, Object>> iter;

                if (map1 != null && map1.size() > 0) {

                    iter = map1.entrySet().iterator();

                    while (iter.hasNext()) {

                        Map.Entry<String, Object> entry = iter.next();

                        String id = entry.getKey();
                        Rates item = JsonUtil.readValue(
                                (String) map1.get(id),
                                Rates.class);

                        if (item != null) {

                            // The entry with type "1" becomes the header's standard rate instead
                            // of a list row; if several carried "1", the last one read would win.
                            if (item.getType().equals("1"))
                                sRates = item;
                            else
                                list.add(item);
                        }
                    }
                } else {
                    // With no stored rates, the bundled asset is parsed instead, and each entry is
                    // written to the file as it is read, so later loads take the branch above.
                    Map<String, Object> map2 = JsonUtil.json2map(FileUtil.getAssetsFile(RateConvertActivity.this,
                            "initrate.txt"));

                    iter = map2.entrySet().iterator();
                    while (iter.hasNext()) {

                        Map.Entry<String, Object> entry = iter.next();

                        String id = entry.getKey();
                        // Asset values are nested maps, so each is turned back into JSON both for
                        // storing and for reading as a Rates object.
                        Map<String, Object> map = (Map<String, Object>) entry.getValue();
                        FileUtil.writeProperties(path, id, JsonUtil.map2json(map), "rate");
                        Rates item = JsonUtil.readValue(
                                JsonUtil.map2json(map),
                                Rates.class);
                        if (item != null) {

                            if (item.getType().equals("1"))
                                sRates = item;
                            else
                                list.add(item);
                        }
                    }
                }

                return list;
            }

            @Override
            protected void doInBackgroundResult(Object result) {

                // This runs after the background work, so sRates set there is read here to fill
                // the header.
                rcList = (List<Rates>) result;

                if (sRates != null) {

                    initStandardRateData();
                    rcAdapter.setStandardRate(sRates);
                }

                if (rcList != null && rcList.size() > 0) {

                    rcAdapter.setDataList(rcList);
                    rcAdapter.notifyDataSetChanged();

                    // Live rates are fetched only when there is at least one list row; an empty
                    // result shows a no-data toast and makes no request.
                    refreshFile();
                } else {
                    ToastUtil.showToast(RateConvertActivity.this, UIUtil.getString(R.string.toast_common_no_data));
                }

            }
        };

    }

    private void initStandardRateData() {

        // The header takes typed amounts, so the EditText is shown and the fixed amount text is
        // hidden.
        sRateMoneyEt.setVisibility(View.VISIBLE);
        sRateMoneyEt.setFocusable(true);
        sRateMoneyTv.setVisibility(View.GONE);

        // The flag drawable is named by the lower-case currency id, with "_1" appended when
        // KeywordChecker matches it. getIdentifier returns 0 when no such drawable exists, so a
        // placeholder is used.
        String flagFileName = sRates.getId().toLowerCase();
        if (KeywordChecker.doCheck(flagFileName)) {
            flagFileName += "_1";
        }
        int imagePosition = getResources().getIdentifier(getPackageName() + ":drawable/"
                + flagFileName, null, null);

        if (imagePosition == 0) {
            imagePosition = R.drawable.pictures_no;
        }

        sRateImage.setImageResource(imagePosition);
        // The header's text and watcher come from the adapter, so the adapter must exist before
        // this runs; it is created in initData.
        sRateExplain.setText(rcAdapter.getExplainString(sRates));
        // 添加监听
        sRateMoneyEt.addTextChangedListener(rcAdapter.textWatcher);

        // Shows when the standard rate was last updated; convertData later overwrites this with
        // the current time after a successful refresh.
        sRateCompareTv.setText(DateUtil.getFormatDateTime(sRates.getTime()));

        sRateContent1.setVisibility(View.VISIBLE);
        sRateContent2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addListener() {

        // Focus goes to the list so its focus rules, set by onItemSelectedListener, take effect
        // from the start.
        listView.requestFocus();
        listView.setOnItemSelectedListener(onItemSelectedListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);

        returnLL.setOnClickListener(onClickAvoidForceListener);
        topRightFL.setOnClickListener(onClickAvoidForceListener);

        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {

                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                for (int position : reverseSortedPositions) {
                                    // Positions arrive sorted highest first, so removing an index
                                    // never shifts the ones still to come; for example positions 3
                                    // and 1 remove rcList indexes 2 and then 0.
                                    String itemId = ((Rates) rcAdapter.getItem(position - 1)).getId();
                                    // A row leaves rcList only when its stored entry was removed,
                                    // so the list and the file do not drift apart.
                                    boolean bool = FileUtil.removeProperties(path, itemId);
                                    if (bool) {
                                        rcList.remove(position - 1);
                                    }
                                }
                                // The adapter is refreshed once after all removals rather than
                                // once per row.
                                rcAdapter.notifyDataSetChanged();
                            }
                        });
        listView.setOnTouchListener(touchListener);
        // Let the swipe listener follow the list's scroll state.
        listView.setOnScrollListener(touchListener.makeScrollListener());

        // Pulling the list down calls onRefresh, which asks the server for new rates.
        listView.setOnRefreshListener(this);
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // With a row selected, the list takes focus only if none of its child views want it,
            // letting fields inside the row be focused.
            listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected, the list itself takes focus before its children.
            listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // List positions run one ahead of adapter indexes here, so position 1 is rcList index
            // 0.
            Rates rate = (Rates) rcAdapter.getItem(position - 1);

            // A second tap on the same id counts only within 1000 ms; for taps at 5000 and 5600 ms
            // the gap is 600, so the row is promoted. The absolute value also keeps this working
            // if the clock moves back.
            if (rate.getId().equals(lastClickId)
                    && (Math.abs(lastClickTime - System
                    .currentTimeMillis())) < 1000L) {
                // The saved tap is cleared, so a third quick tap starts a new pair instead of
                // promoting again.
                lastClickId = null;
                lastClickTime = 0;
                setStandardRate(rate, position);
            } else {
                lastClickId = rate.getId();
                lastClickTime = System.currentTimeMillis();
            }

        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {

            Rates rate = (Rates) rcAdapter.getItem(position - 1);
            // Returning true consumes the long press, so no click is delivered after it.
            setStandardRate(rate, position);

            return true;
        }
    };

    /**
     * Demotes the current standard and promotes rate, writing both to the file first. The list and
     * header change only when both writes report success. For example, with standard USD and rows
     * [EUR, JPY], promoting JPY at position 2 removes index 1 and inserts USD first, giving rows
     * [USD, EUR] with JPY as the standard.
     */
    private void setStandardRate(Rates rate, int position) {
        // 1，原标准汇率置为0
        sRates.setType("0");
        boolean oldBool = FileUtil.writeProperties(path, sRates.getId(), JsonUtil.getJson(sRates), "rate");
        if (oldBool) {
            // 2，设置新标准汇率
            rate.setType("1");
            boolean newBool = FileUtil.writeProperties(path, rate.getId(), JsonUtil.getJson(rate), "rate");
            if (newBool) {
                // 3，标准汇率视图交换数据
                rcList.remove(position - 1);
                rcList.add(0, sRates);
                sRates = rate;
                rcAdapter.setDataList(rcList);
                // The header is rebuilt from the new sRates before the adapter learns the new
                // standard, so header and rows change together.
                initStandardRateData();
                rcAdapter.setStandardRate(sRates);
                rcAdapter.notifyDataSetChanged();
            }
        }
    }

    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {

            switch (v.getId()) {
                case R.id.llayout_top_two_return:
                    // Both buttons use the listener that guards against forced repeated taps.
                    finish();
                    break;
                case R.id.flayout_top_two_remark:
                    Intent intent = new Intent();
                    intent.setClass(RateConvertActivity.this, RatesActivity.class);
                    // The picker gets every id in use, standard first, and its reply is handled in
                    // onActivityResult under request code 1.
                    intent.putStringArrayListExtra("rateSelected", (ArrayList<String>) getCurrentRateIds());
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the ids in use with the standard rate's id first and then the list rows in display
     * order. convertData relies on this order to keep the user's row order after a refresh.
     */
    private List<String> getCurrentRateIds() {
        List<String> list = new ArrayList<String>();
        if (rcList != null && rcList.size() > 0) {
            for (Rates rate : rcList) {
                list.add(rate.getId());
            }
        }
        if (sRates != null)
            list.add(0, sRates.getId());

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying data from the picker started with request code 1 replaces the
        // selection.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {

            mReturnSelected.clear();
            rcList.clear();
            // The whole file is deleted and rebuilt from the returned selection, so rates left out
            // of the selection are dropped from storage.
            FileUtil.deleteFile(path);

            boolean isHasStandardRate = false;
            mReturnSelected = data.getParcelableArrayListExtra("ratesSelected");
            if (mReturnSelected != null && mReturnSelected.size() > 0) {
                for (Rates rate : mReturnSelected) {
                    // If the old standard is still selected, the returned object replaces it and
                    // keeps type "1".
                    if (sRates.getId().equals(rate.getId())) {
                        isHasStandardRate = true;
                        rate.setType("1");
                        sRates = rate;
                    } else {
                        rcList.add(rate);
                    }

                    // Every selected rate is stored under its id, including the one kept as
                    // standard.
                    FileUtil.writeProperties(path, rate.getId(), JsonUtil.getJson(rate), "rate");
                }
            }

            // When the old standard was not selected, the first other selected rate is promoted.
            // For example, with standard USD and a selection of [EUR, JPY], EUR becomes the
            // standard and the rows become [JPY].
            if (!isHasStandardRate && rcList.size() > 0) {
                Rates rate = rcList.get(0);
                rate.setType("1");
                sRates = rate;
                rcList.remove(0);

                // The header is rebuilt only in this branch; when the old standard is kept, its
                // header views are left as they were.
                initStandardRateData();

                FileUtil.writeProperties(path, rate.getId(), JsonUtil.getJson(rate), "rate");
            }

            rcAdapter.setStandardRate(sRates);
            rcAdapter.setDataList(rcList);
            rcAdapter.notifyDataSetChanged();
        }
    }

    private void showRemoveDialog(final int position) {

        final String[] mItems = getResources().getStringArray(R.array.rate_dialog_item);
        final Rates rate = (Rates) rcAdapter.getItem(position - 1);
        final String itemId = rate.getId();
        String item = rate.getCn();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(itemId + " " + item);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // 删除
                        boolean bool = FileUtil.removeProperties(path, itemId);
                        if (bool) {
                            rcList.remove(position - 1);
                            rcAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        // 设置为标准汇率,1，原标准汇率置为0
                        Rates r = (Rates) rcAdapter.getItem(0);
                        r.setType("0");
                        boolean oldBool = FileUtil.writeProperties(path, r.getId(), JsonUtil.getJson(r), "rate");
                        if (oldBool) {
                            // 2，设置新标准汇率
                            rate.setType("1");
                            boolean newBool = FileUtil.writeProperties(path, itemId, JsonUtil.getJson(rate), "rate");
                            if (newBool) {
                                rcList.remove(position - 1);
                                rcList.add(0, rate);
                                rcAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }

            }
        });

        builder.show();
    }

    @Override
    public void onRefresh() {
        // A pull-down and the first load share the same request.
        refreshFile();
    }

    private void refreshFile() {
        ServerEngine.serverCall(
                "http://rates.example:20005/TravelApplyService/AjaxTran/AjaxGetCeuRate",
                ServerEngine.Method.GET,
                new ServerCallback() {

                    @Override
                    public boolean serverCallback(String url, boolean isSuccess, int status, String errorString, String result) {

                        // The callback does not touch views itself; every outcome is posted to
                        // mHandler, which calls convertData or shows an error.
                        if (isSuccess && result != null) { // 成功
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_CONVERT, result));
                        } else {

                            // Only status -1 and status -2 are reported as failures; other
                            // failures post no message.
                            if (status == -1) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_ERROR));
                            } else if (status == -2) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_ERROR));
                            }

                        }

                        return true;
                    }
                },
                true);

    }

    private void convertData(final String data) {

        new AsyncTaskUtil(this, false) {

            @Override
            protected Object doInBackgroundExecute(Object... params) {

                // The reply is expected to nest a Data list under AjaxGetCeuRateResult, each item
                // being a Key currency id and a Value map.
                Map<String, Object> initMap = JsonUtil.json2map(data);
                Map<String, Object> map = (Map<String, Object>) initMap.get("AjaxGetCeuRateResult");
                List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("Data");

                // Taken before parsing changes anything, this list fixes both which ids are kept
                // and the row order.
                List<String> oldlist = getCurrentRateIds();

                Map<String, Object> valueMap;
                List<Rates> list = new ArrayList<Rates>();
                for (Map<String, Object> m : listMap) {
                    String id = (String) m.get("Key");
                    valueMap = (Map<String, Object>) m.get("Value");
                    // The id is copied into the value map so the parsed Rates object carries it.
                    valueMap.put("id", id);
                    // Server rates the user has not selected are skipped; each kept rate is
                    // written back to the file, replacing its stored entry.
                    if (oldlist.contains(id)) {
                        Rates item = JsonUtil
                                .readValue(JsonUtil.map2json(valueMap), Rates.class);
                        // The standard rate is replaced by its fresh copy and keeps type "1", so
                        // it stays out of the returned list.
                        if (sRates.getId().equals(id)) {
                            item.setType("1");
                            sRates = item;
                        } else {
                            list.add(item);
                        }
                        FileUtil.writeProperties(path, id, JsonUtil.getJson(item), "rate");
                    }

                }

                // 按原列表顺序排列
                List<Rates> sortlist = new ArrayList<Rates>();
                // With the standard id removed, only list ids remain to order. For example, old
                // ids [USD, EUR, JPY] with USD as standard and a reply ordered JPY, USD, EUR give
                // the rows [EUR, JPY]. An id missing from the reply gets no row, though its stored
                // entry stays.
                oldlist.remove(sRates.getId());
                for (int i = 0; i < oldlist.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (oldlist.get(i).equals(list.get(j).getId())) {
                            sortlist.add(list.get(j));
                            break;
                        }
                    }
                }

                // The raw response is kept in a shared constant once it has been parsed here.
                Constant.RATESTRING = data;
                return sortlist;
            }

            @Override
            protected void doInBackgroundResult(Object result) {

                // A reply that could not be read, such as an error without Data, keeps the rows.
                if (result == null) {
                    listView.onRefreshComplete();
                    return;
                }
                // A successful refresh replaces the rows, shows the current time as the update
                // time, scrolls to the top and ends the pull-down indicator.
                rcList = (List<Rates>) result;
                rcAdapter.setStandardRate(sRates);
                rcAdapter.setDataList(rcList);
                rcAdapter.notifyDataSetChanged();


                sRateCompareTv.setText(DateUtil.getFormatDateTime(new Date()));
                listView.setSelection(0);
                listView.onRefreshComplete();
            }
        };
    }

    /**
     * Created with the activity, this handler runs the messages posted by the server callback on
     * the thread that owns the views.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_CONVERT:
                    // Parsing is handed to convertData's background task; the refresh indicator is
                    // ended there, not here.
                    convertData((String) msg.obj);
                    break;
                case MSG_NETWORK_ERROR:
                    ToastUtil.showToast(
                            RateConvertActivity.this,
                            UIUtil.getString(R.string.toast_request_error_name_c));
                    // Both error cases show a toast and end the pull-down indicator so the list
                    // can be refreshed again.
                    listView.onRefreshComplete();
                    break;
                case MSG_REQUEST_ERROR:
                    ToastUtil.showToast(
                            RateConvertActivity.this,
                            UIUtil.getString(R.string.toast_request_error_name_a));
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
}
