/*
 * Shows the offline content menu as two lists: root entries on one side and, for the selected
 * root, a list of its child nodes. findView grabs the views and calls initData, which reuses or
 * builds the menu tree, cached in Constant.ROOTMENU, and then fills both lists. Later root clicks,
 * child clicks and drill-downs all refill the same menuListCopy in place and notify the adapters,
 * so the tree adapter keeps pointing at that one list. Search and leaf clicks open
 * OfflineDetailActivity, and a top-right popup stores the chosen item language as a global
 * variable.
 */
package com.welrovel.tourism.ui.activity.offline;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.android.ab.AB;
import com.base.android.listener.OnClickAvoidForceListener;
import com.base.android.util.AsyncTaskUtil;
import com.base.android.util.StringUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.offline.OfflineMenuOther;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.adapter.OfflineTreeViewAdapter;
import com.welrovel.tourism.ui.adapter.RootMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线版更多内容列表
 *
 */
public class OfflineMainActivity extends BaseActivity {

    /**右边语言切换入口*/
    private FrameLayout topRightFL;

    /**左边返回二级页面的上级入口*/
    private LinearLayout returnLL;

    /**列表*/
    private ListView menuRootListView;// 父节点列表

    private ListView menuTreeListView;// 子层次节点列表

    private LinearLayout listviewContent;// 菜单列表内容

    /**搜索按钮和输入栏*/
    private EditText searchET;

    private TextView   searchBtn;

    /**
     * Id of the selected root entry; it stays empty until initData finds at least one root entry,
     * and that gates the first child-list load.
     */
    public String menuId = "";

    /**
     * Shared with Constant.ROOTMENU once loaded, so expansion state set through doExpand lives in
     * that shared tree.
     */
    public OfflineMenuOther rootMenu; // 树型结构菜单

    private List<OfflineMenuOther> menuList;

    private List<OfflineMenuOther> menuRootList; // 父节点集合

    private RootMenuAdapter rmAdapter; // 父节点列表适配器

    private OfflineTreeViewAdapter treeAdapter;

    /**
     * The one list instance handed to OfflineTreeViewAdapter; it is cleared and refilled, never
     * replaced, so notifyDataSetChanged is enough to redraw.
     */
    private List<OfflineMenuOther> menuListCopy = new ArrayList<OfflineMenuOther>();

    @Override
    protected int addContentView() {
        return R.layout.activity_offline_more;
    }

    @Override
    protected void findView(Bundle savedInstanceState) {

        ((TextView)findViewById(R.id.tview_top_two_title)).setText(R.string.menu_offline);// 标题

        topRightFL = (FrameLayout) findViewById(R.id.flayout_top_two_remark);// 右边

        topRightFL.setVisibility(View.VISIBLE);

        returnLL = (LinearLayout) findViewById(R.id.llayout_top_two_return);// 左边

        searchET = (EditText)findViewById(R.id.etext_comm_search);

        searchBtn = (TextView)findViewById(R.id.tview_search);

        menuRootListView = (ListView) findViewById(R.id.listview_rootmenu_offline);

        menuTreeListView = (ListView) findViewById(R.id.listview_menu_offline);

        listviewContent = (LinearLayout) findViewById(R.id.llayout_menu_listview_content);

        // Runs after every view field above is assigned, because the load result writes into those
        // list views.
        initData();

    }

    @Override
    protected void addListener() {

        returnLL.setOnClickListener(this.onClickAvoidForceListener);// 返回键

        searchBtn.setOnClickListener(this.onClickAvoidForceListener);// 搜索

        topRightFL.setOnClickListener(this.onClickAvoidForceListener);// 右上角icon

    }

    /**
     * 初始化数据
     * 首先从Constant中获取，如果有直接返回，如果没有再从本地读取
     */
    private void initData() {

        // The first override obtains the tree and returns the root list; the second receives that
        // list as its result and fills the views from it.
        new AsyncTaskUtil(this,UIUtil.getString(R.string.toast_common_loading)){

            @Override
            protected Object doInBackgroundExecute(Object... arg0) {
                // Reuses a tree already built by an earlier visit in the same process; otherwise
                // builds it once and stores it for later visits.
                if (Constant.ROOTMENU != null) {

                    rootMenu = Constant.ROOTMENU;

                } else {

                    rootMenu = OfflineMenuOther.getTreeFromName();

                    Constant.ROOTMENU = rootMenu;
                }
                return OfflineMenuOther.getMenuRootList();
            }

            @Override
            protected void doInBackgroundResult(Object result) {
                menuRootList = (List<OfflineMenuOther>) result ;

                if (menuRootList != null && menuRootList.size() > 0) {

                    // The first root entry starts selected; with roots A, B and C, menuId becomes
                    // A's id and the root adapter highlights A.
                    menuId = menuRootList.get(0).getId();

                    loadRootMenuItems();
                }

                // Needs a selected root and a non-empty top level of the tree, otherwise the child
                // list is left hidden.
                if (!"".equals(menuId) && rootMenu.getChildrens().size() > 0) {

                    loadMenuItems();
                }
            }
        };
    }

    /**
     * 刷新父节点菜单
     */
    private void loadRootMenuItems() {

        // The root list is shown only when at least one root entry exists, since this is called
        // only in that case.
        rmAdapter = new RootMenuAdapter(this, menuRootList);

        rmAdapter.setMenuId(menuId);

        menuRootListView.setAdapter(rmAdapter);

        listviewContent.setVisibility(View.VISIBLE);

        menuRootListView.setVisibility(View.VISIBLE);

        menuRootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // position indexes menuRootList directly because the adapter was built from that
                // same list.
                loadTree(menuRootList.get(position).getId());
            }
        });
    }

    /**
     * 刷新子节点菜单
     */
    private void loadMenuItems() {

        // Child list for the selected root entry, as on first load. loadTree repeats these steps
        // for later selections.
        OfflineMenuOther menu = rootMenu.getOfflineMenuById(rootMenu, menuId);

        rootMenu.doExpand(menu, true);// 仅展开一层

        menuList = rootMenu.getExpandList(menu);

        menuListCopy.clear();

        for (OfflineMenuOther contemp : menuList) {

            menuListCopy.add(contemp);
        }

        // Drops the first entry of the expand list so the first entry is not listed among its own
        // children; the list must be non-empty here.
        menuListCopy.remove(0);
        // treeAdapter is created only here, so loadTree and the child click listener rely on this
        // having run first.
        treeAdapter = new OfflineTreeViewAdapter(this,
                R.layout.layout_fragment_list_item, menuListCopy);

        treeAdapter.setMenuId(menuId);

        menuTreeListView.setAdapter(treeAdapter);

        menuTreeListView.setVisibility(View.VISIBLE);

        menuTreeListView.setOnItemClickListener(onItemClickAvoidForceListener);

    }

    /**
     * 点击父节点
     *
     * @param id
     */
    private void loadTree(String id) {

        // Moves the root highlight to the clicked entry before the child list is rebuilt below it.
        rmAdapter.setMenuId(id);

        OfflineMenuOther menu = rootMenu.getOfflineMenuById(rootMenu, id);

        // true expands only one level, so a newly chosen root shows just its direct children.
        rootMenu.doExpand(menu, true);// 仅展开一层

        menuList = rootMenu.getExpandList(menu);

        menuListCopy.clear();

        for (OfflineMenuOther contemp : menuList) {
            menuListCopy.add(contemp);
        }
        menuListCopy.remove(0);

        // Both adapters are redrawn: one for the moved highlight, one for the refilled shared
        // list.
        rmAdapter.notifyDataSetChanged();
        treeAdapter.notifyDataSetChanged();
    }

    /**子节点列表项*/
    private AdapterView.OnItemClickListener onItemClickAvoidForceListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                long arg3) {

            // position indexes menuListCopy, which is the adapter's own list, so the clicked row
            // and this entry always match.
            OfflineMenuOther selectOfflineMenu = menuListCopy.get(position);

            treeAdapter.setMenuId(selectOfflineMenu.getId());

            if (selectOfflineMenu.hasChildren()) {// 有子节点的

                // false passes the other expand mode than the root loads use, and the expand list
                // of this node then replaces the current list.
                rootMenu.doExpand(selectOfflineMenu, false);// 展开末级

                menuList = rootMenu.getExpandList(selectOfflineMenu);

                menuListCopy.clear();

                for (OfflineMenuOther contemp : menuList) {
                    menuListCopy.add(contemp);
                }
                menuListCopy.remove(0);

            } else {

                // A leaf opens the detail screen with its own id and its ids value; the list
                // itself does not change in this case.
                Intent intent = new Intent();
                intent.putExtra("menuId", selectOfflineMenu.getId());
                intent.putExtra("ids", selectOfflineMenu.getIds());
                intent.setClass(OfflineMainActivity.this, OfflineDetailActivity.class);
                startActivity(intent);

            }

            // Runs in both branches so the new highlight, and after a drill-down the new rows, are
            // drawn.
            treeAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 搜索
     */
    private void doSearch() {

        String keywordStr = searchET.getText().toString().trim();

        // A keyword that trims to nothing, such as "  ", opens no screen.
        if (!StringUtil.isBlank(keywordStr)) {
            Intent intent = new Intent();
            intent.putExtra("keyword", keywordStr);
            intent.setClass(this, OfflineDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 点击事件
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {

            // One listener is shared by the three header views, so the view id picks the action.
            switch (v.getId()) {

            case R.id.llayout_top_two_return:
                finish();
                break;

            case R.id.tview_search:
                doSearch();
                break;

            case R.id.flayout_top_two_remark:
                showPopwindow(v);
                break;


            default:
                break;
            }

        }
    };

    public PopupWindow mPopupWindow;

    public void showPopwindow(View v) {
        // The popup content is built only when no window is held; until then the same window, with
        // the entries hidden at build time, is shown again.
        if (mPopupWindow == null) {

            View contentView =  LayoutInflater.from(this).inflate(R.layout.layout_popup_offline_top, null);
            LinearLayout offlineLanguage_cn = (LinearLayout) contentView.findViewById(R.id.llayout_offline_language_cn);//中文版
            LinearLayout offlineLanguage_en = (LinearLayout) contentView.findViewById(R.id.llayout_offline_language_en);//英文版
            LinearLayout offlineLanguage_jp = (LinearLayout) contentView.findViewById(R.id.llayout_offline_language_jp);//日文版
            LinearLayout offlineLanguage_ko = (LinearLayout) contentView.findViewById(R.id.llayout_offline_language_ko);//韩文版

            // The entry for the current main page language is hidden, so the popup offers only the
            // other languages; a value outside the four names hides nothing.
            String language = AB.getGlobalVar("LANGUAGE", "Chinese");//主页面语言

            if (language.equals("Chinese")) {
                offlineLanguage_cn.setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_offline_language_cn_line).setVisibility(View.GONE);
            }else if (language.equals("English")) {
                offlineLanguage_en.setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_offline_language_en_line).setVisibility(View.GONE);
            }else if (language.equals("Japanese")) {
                offlineLanguage_jp.setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_offline_language_jp_line).setVisibility(View.GONE);
            }else if (language.equals("Korean")) {
                offlineLanguage_ko.setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_offline_language_jp_line).setVisibility(View.GONE);
            }

            mPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            offlineLanguage_cn.setOnClickListener(onClickListener);
            offlineLanguage_en.setOnClickListener(onClickListener);
            offlineLanguage_jp.setOnClickListener(onClickListener);
            offlineLanguage_ko.setOnClickListener(onClickListener);
        }
        // A background plus focus lets a touch outside close the window; that close keeps the
        // field set, so the next call reuses this window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//如果点击PopupWindow以外的地方，就会消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Each language entry writes OFFLINE_ITEM_LANGUAGE, which differs from the LANGUAGE key read
     * above, then closes the popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayout_offline_language_cn:
                    AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Chinese");
                    dismissPopupWindow();
                    break;
                case R.id.llayout_offline_language_en:
                    AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "English");
                    dismissPopupWindow();
                    break;
                case R.id.llayout_offline_language_jp:
                    AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Japanese");
                    dismissPopupWindow();
                    break;
                case R.id.llayout_offline_language_ko:
                    AB.setGlobalVar("OFFLINE_ITEM_LANGUAGE", "Korean");
                    dismissPopupWindow();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Clearing the field after a dismissal here makes the next showPopwindow rebuild the content
     * with the current language check.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    }

}
