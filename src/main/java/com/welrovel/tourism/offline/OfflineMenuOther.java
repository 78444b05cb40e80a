/*
 * Holds a menu tree read from the bundled asset dirData.txt, whose entries are mapped through JSON
 * onto id, ids, pid, name and order. It drives the same in-place opening and closing of a flat
 * visible list. getTreeFromList links the entries under a synthetic root keyed "0" by pid.
 * getMenuRootList serves top-level menus from a rootmenu.txt file cache and builds that cache from
 * the asset when the file is missing. Expansion inserts dataSort-ordered children right behind an
 * opened node, collapse removes that run again, and expand_list and expand_root_list hold the
 * visible state between calls.
 */
package com.welrovel.tourism.offline;

import com.base.android.ab.AB;
import com.base.android.util.ConfigCacheUtil;
import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.StringUtil;
import com.welrovel.tourism.constant.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMenuOther implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String ids;
	private String pid;
	private String name;
	private String order;

	private OfflineMenuOther parent = null;

	/**
	 * Filled by getTreeFromList, which clears it first. setChildrens swaps in the given list
	 * object itself, so later changes to that list show up in this node.
	 */
	private List<OfflineMenuOther> childrens = new ArrayList<OfflineMenuOther>();
	private boolean expand = false;
	/**
	 * Visible list seeded with the menu first passed to getExpandList(OfflineMenuOther); reset by
	 * doExpand with reset true.
	 */
	private List<OfflineMenuOther> expand_list = null;
	/**
	 * Visible list seeded with this node for doExpand(String).
	 */
	private List<OfflineMenuOther> expand_root_list = null;
	
	public OfflineMenuOther() {
		super();
	}

	/**
	 * Each string getter passes its field through StringUtil.deNull; id and pid are what tree
	 * linking, search and collapse compare.
	 */
	public String getId() {
		return StringUtil.deNull(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIds() {
		return StringUtil.deNull(ids);
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getPid() {
		return StringUtil.deNull(pid);
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return StringUtil.deNull(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		return StringUtil.deNull(order);
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public OfflineMenuOther getParent() {
		return parent;
	}

	public void setParent(OfflineMenuOther parent) {
		this.parent = parent;
	}

	public List<OfflineMenuOther> getChildrens() {
		return childrens;
	}

	public void setChildrens(List<OfflineMenuOther> childrens) {
		this.childrens = childrens;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean hasChildren() {
		boolean hasChild = false;
		if (childrens.size() > 0) {
			hasChild = true;
		}
		return hasChild;
	}

	public boolean isLeaf() {
		return getChildrens().size() == 0;
	}

	/**
	 * Counts parent hops: the synthetic root is 0 and entries directly under it are 1.
	 */
	public int getLevel() {
		int level = 0;
		OfflineMenuOther node = this;
		while (node.getParent() != null) {
			level++;
			node = node.getParent();
		}

		return level;
	}

	/**
	 * With deep true, collects every leaf in the subtree, including node when it is a leaf. With
	 * false, collects only its direct children that are leaves.
	 */
	private void collectLeafs(OfflineMenuOther node,
			List<OfflineMenuOther> leafs, boolean deep) {
		if (deep) {
			if (node.isLeaf()) {
				leafs.add(node);
			} else {
				for (int i = 0; i < node.getChildrens().size(); i++) {
					collectLeafs(node.getChildrens().get(
							i), leafs, deep);
				}
			}
		} else {
			for (int i = 0; i < node.getChildrens().size(); i++) {
				OfflineMenuOther lNode = node
						.getChildrens().get(i);
				if (lNode.isLeaf()) {
					leafs.add(node.getChildrens().get(
							i));
				}
			}
		}
	}

	public List<OfflineMenuOther> getLeafNodes() {
		List<OfflineMenuOther> leafs = new ArrayList<OfflineMenuOther>();
		collectLeafs(this, leafs, true);
		return leafs;
	}

	public List<OfflineMenuOther> getLevLeafNodes() {
		List<OfflineMenuOther> leafs = new ArrayList<OfflineMenuOther>();
		collectLeafs(this, leafs, false);
		return leafs;
	}

	/**
	 * Depth-first and preorder: returns node when its id matches, else the first match found among
	 * its children in child order, else null.
	 */
	public static OfflineMenuOther search(OfflineMenuOther node, String node_id) {
		if (!node.getId().equals(node_id)) {
			for (int i = 0; i < node.getChildrens().size(); i++) {
				OfflineMenuOther found = search(
						node.getChildrens().get(i), node_id);
				if (found == null)
					continue;
				node = found;
				return node;
			}

			node = null;
		}
		return node;
	}
	
	/**
	 * Returns the ancestors from the topmost down to the found node's parent, since the node
	 * itself is removed last. For root→A→B, asking for B gives [root, A]; an unknown id gives an
	 * empty list.
	 */
	public List<OfflineMenuOther> getPath(OfflineMenuOther root,String id){
		List<OfflineMenuOther> path = new ArrayList<OfflineMenuOther>();
		OfflineMenuOther node = search(root,id);
		while(node != null){
			path.add(0,node);
			node = node.getParent();
		}
		if(path.size()>0){
			path.remove(path.size()-1);
		}
		return path;
	}
	/**
	 * 通过id找到OfflineMenuOther对象
	 */
	public  OfflineMenuOther getOfflineMenuById(OfflineMenuOther root,String id){
		// The walk ends on the found node itself, so the result matches search. On no match it is
		// a new empty OfflineMenuOther, never null.
		List<OfflineMenuOther> path = new ArrayList<OfflineMenuOther>();
		OfflineMenuOther menu = new OfflineMenuOther();
		OfflineMenuOther node = search(root,id);
		while(node != null){
			path.add(0,node);
			node = node.getParent();
		}
		if(path.size()>0){
			menu = path.get(path.size()-1);
		}
		return menu;
	}
	
	public List<OfflineMenuOther> getExpandList(){
		if(expand_root_list == null){
			expand_root_list = new ArrayList<OfflineMenuOther>();
			expand_root_list.add(this);
		}
		return expand_root_list;
	}
	/**
	 * Seeds only when no list exists, marking the seed collapsed so the first doExpand opens it;
	 * an existing list ignores the argument.
	 */
	public List<OfflineMenuOther> getExpandList(OfflineMenuOther menu){
		if(expand_list == null){
			menu.expand = false;
			expand_list = new ArrayList<OfflineMenuOther>();
			expand_list.add(menu);
		}
		return expand_list;
	}
	
	/**
	 * Toggles the node with this id in the root list; ids not currently visible change nothing.
	 */
	public void doExpand(String node_id){
		this.doExpand(getExpandList(), node_id, 0);
	}
	
	/**
	 * With reset true, flags in the old list are reset and the list is dropped. Menu then seeds
	 * a fresh list, and nodes reused from the old list start collapsed.
	 */
	public void doExpand(OfflineMenuOther menu, boolean reset){
		if(reset && expand_list != null){
			initDoExpand(expand_list);
			expand_list.clear();
			expand_list = null;
		}
		// Without reset the old list stays, so menu toggles only if it is already visible in it.
		this.doExpand(getExpandList(menu), menu.getId(), 0);
	}
	
	private int findPositionFromExpandList(List<OfflineMenuOther> expand_list, String id){
		int position = -1;
		for(int i = 0; i < expand_list.size(); i++){
			OfflineMenuOther item = expand_list.get(i);
			if(item.getId().equals(id)){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Only clears expand flags; emptying the list is left to the caller.
	 */
	private void initDoExpand(List<OfflineMenuOther> expand_list){
		for(int i = 0; i< expand_list.size() ; i++){
			OfflineMenuOther node = expand_list.get(i);
			if(node.isExpand()){
				node.setExpand(false);
			}
		}
	}
	/**
	 * toExpand 0 toggles, -1 only collapses and 1 only expands; an id not in the list leaves
	 * everything as it is.
	 */
	private void doExpand(List<OfflineMenuOther> expand_list, String id, int toExpand){
		int position = this.findPositionFromExpandList(expand_list, id);
		if(position >= 0){
			OfflineMenuOther node = expand_list.get(position);
			if(node.isExpand()){
				if(toExpand == -1 || toExpand == 0){
					// Each child found behind the open node is collapsed recursively, which
					// removes its own descendants, and is then removed itself. The next sibling
					// thus slides into index i, and the first item with a different pid ends the
					// run.
					int i = position + 1;
					while(i < expand_list.size()){
						OfflineMenuOther item = expand_list.get(i);
						if(item.getPid().equals(node.getId())){
							doExpand(expand_list, item.getId(), -1);
							item.setExpand(false);
							expand_list.remove(i);
						}else{
							break;
						}
					}
					node.setExpand(false);
				}
			}else{
				if(toExpand == 1 || toExpand == 0){
					// Children are inserted in dataSort order directly after the node, e.g. a node
					// at position 2 with children of order 2 and 1 puts order 1 at 3 and order 2
					// at 4.
					List<OfflineMenuOther> childrens = node.getChildrens();
					childrens = dataSort(childrens);
					for(int i= 0; i < childrens.size(); i++ ){
						expand_list.add(position + i + 1, childrens.get(i));
					}
					node.setExpand(true);
				}
			}
		}
	}
	
	/**
	 * 从dirData(整个树 json)获取整个OfflineMenu tree
	 */
	public static OfflineMenuOther getTreeFromName(){
		OfflineMenuOther other = new OfflineMenuOther();
		// Reads the asset through the application context from AB, which must be available before
		// this runs. Each parsed map is then written back to JSON and read as an OfflineMenuOther.
		List<Map<String,Object>> list = JsonUtil.getList(FileUtil.getAssetsFile(AB.getApplicationContext(), "dirData.txt"));
		List<OfflineMenuOther> nodelist = new ArrayList<OfflineMenuOther>();
		for (int i = 0; i < list.size(); i++) {
			OfflineMenuOther menu = JsonUtil.readValue(JsonUtil.map2json(list.get(i)), OfflineMenuOther.class);
			nodelist.add(menu);
		}
		return getTreeFromList(nodelist);
	}
	
	public static OfflineMenuOther getTreeFromList(List<OfflineMenuOther> nodelist){
		OfflineMenuOther rootNode = new OfflineMenuOther();
		// Ids key the map, so a later entry with a duplicate id replaces the earlier one, which
		// then never joins the tree. The synthetic root under "0" collects entries whose pid is
		// "0".
		Map<String, OfflineMenuOther> map = new HashMap<String, OfflineMenuOther>();
		rootNode.setParent(null);
		map.put("0", rootNode);
		for (int i = 0; i < nodelist.size(); i++) {
			OfflineMenuOther node = nodelist.get(i);
			// Clearing first keeps repeated builds from the same node objects from adding the same
			// child twice.
			node.getChildrens().clear();
			map.put(node.getId(), node);
		}
		// Children are attached in HashMap iteration order rather than input order, so expansion
		// sorts them with dataSort.
		for (String id : map.keySet()) {
			OfflineMenuOther node = map.get(id);
			OfflineMenuOther parentNode = map.get(node.getPid());
			if (parentNode != null) {
				node.setParent(parentNode);
				parentNode.getChildrens().add(node);
			}
		}

		return rootNode;
	}
	
	/**
	 * 读取最外层菜单, 优先从缓存 rootmenu 读取, 否则从 dirData 生成并写入缓存
	 */
	public static List<OfflineMenuOther> getMenuRootList(){
		List<Map<String, Object>> list;
		// Once the cache file exists, top-level menus come only from it and the asset is not read
		// again by this method.
		if(FileUtil.isExistsFile(Constant.BASE_FILE_CACHE_PATH + "rootmenu.txt")){
			String jsonStr = ConfigCacheUtil.getFileCache("rootmenu.txt");
			list = JsonUtil.getList(jsonStr);
			List<OfflineMenuOther> rootMenulist = new ArrayList<OfflineMenuOther>();
			OfflineMenuOther node;
			for(int i = 0; i < list.size(); i++){
				node = JsonUtil.readValue(JsonUtil.map2json(list.get(i)), OfflineMenuOther.class);
				rootMenulist.add(node);
			}
			
			return dataSort(rootMenulist);
		}else{
			String jsonData = FileUtil.getAssetsFile(AB.getApplicationContext(), "dirData.txt");
			list = JsonUtil.getList(jsonData);
			List<Map<String, Object>> rootMenulist = new ArrayList<Map<String, Object>>();
			
			if(list != null && list.size() > 0 ){
				
				Map<String, Object> map;
				for(int i = 0; i < list.size(); i++ ){
					map = list.get(i);
					// Every entry needs a String pid: a missing one throws NullPointerException
					// and a non-string value ClassCastException.
					if(((String)map.get("pid")).equals("0")){
						rootMenulist.add(map);
					}
				}
				// The cache holds the raw top-level maps and is written before they are converted,
				// so later calls take the cached branch.
				ConfigCacheUtil.setFileCache("rootmenu.txt", JsonUtil.getJson(rootMenulist));
				List<OfflineMenuOther> rootMenulist2 = new ArrayList<OfflineMenuOther>();
				for(int i = 0; i < rootMenulist.size(); i++){
					OfflineMenuOther node = JsonUtil.readValue(JsonUtil.map2json(rootMenulist.get(i)), OfflineMenuOther.class);
					rootMenulist2.add(node);
				}
				return dataSort(rootMenulist2);
			}else{
				// An empty or unparsed asset gives null here, while the cached branch always
				// returns a list.
				return null;
			}
		}
	}
	
	/**
	 * Returns a new list ordered by the numeric order field, with a missing order taken as 0;
	 * orders "3","1","2" come back as 1,2,3, and menus of equal order each once, in list order. A
	 * non-numeric order throws NumberFormatException, and a null list gives an empty result.
	 */
	private static List<OfflineMenuOther> dataSort(List<?> list){
		List<OfflineMenuOther> dataList = (List<OfflineMenuOther>) list;
		List<OfflineMenuOther> menuList = new ArrayList<OfflineMenuOther>();
		if(dataList!=null){
			int[] orders=new int[dataList.size()];
			for(int i=0;i<dataList.size();i++){
				// An empty order string parses as 0, and the matching loop repeats that parse so
				// both sides compare alike.
				orders[i]=Integer.parseInt("".equals(dataList.get(i).getOrder())?"0":dataList.get(i).getOrder());
			}
			Arrays.sort(orders);
			for(int i:orders){
				for(OfflineMenuOther menu:dataList){
					if(!menuList.contains(menu) && i==Integer.parseInt("".equals(menu.getOrder())?"0":menu.getOrder())){
						menuList.add(menu);
						break;
					}
				}
			}
		}
		
		
		return menuList;
	}
}
