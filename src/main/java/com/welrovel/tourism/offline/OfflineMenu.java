/*
 * Builds a menu tree from the offline_menu table and keeps a flat, display-ordered list of visible
 * menus that opens and closes in place. getTreeFromName links every stored record under a
 * synthetic root keyed "0" through its pid. search, getPath and getOfflineMenuById then walk that
 * tree by record id. Each expand list starts from one seed menu. The private doExpand inserts
 * sorted children directly after an opened node and removes them again on close, so every open
 * node's visible descendants stay in one run behind it. dataSort supplies the order for inserted
 * children and for the top-level query.
 */
package com.welrovel.tourism.offline;

import com.welrovel.tourism.database.DBArray;
import com.welrovel.tourism.database.DBRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMenu extends DBRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static String table_name = "offline_menu";

	/**
	 * Filled by getTreeFromName, which clears it before relinking so a record loaded again does
	 * not collect duplicate children.
	 */
	private DBArray childrens = new DBArray("", false, true);
	private OfflineMenu parent = null;
	private boolean expand = false;
	/**
	 * Flat visible list seeded with this node; doExpand(String) toggles entries in it.
	 */
	private List<OfflineMenu> expand_root_list = null;
	/**
	 * Flat visible list seeded with the menu first passed to getExpandList(OfflineMenu); dropped
	 * and rebuilt when doExpand is called with reset true.
	 */
	private List<OfflineMenu> expand_list = null;

	public OfflineMenu() {
		super();
	}

	public OfflineMenu(String recordId, Map<String, Object> recordContent,
			Date recordUpdateTime) {
		super(recordId, "OfflineMenu", recordContent, recordUpdateTime);
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expanded) {
		this.expand = expanded;
	}

	public OfflineMenu getParent() {
		return parent;
	}

	public void setParent(OfflineMenu parent) {
		this.parent = parent;
	}
	
	public String getMenuId() {
		return getContent("id");
	}

	public String getOrder() {
		return getContent("order");
	}
	
	public String getMenuName() {
		return getContent("name");
	}

	public String getMenuParentId() {
		return getContent("pid");
	}

	public String getIds() {
		return getContent("ids");
	}

	public DBArray getChildrens() {
		return childrens;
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
	 * Counts parent hops: the synthetic root is 0 and records directly under it are 1.
	 */
	public int getLevel() {
		int level = 0;
		OfflineMenu node = this;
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
	private void collectLeafs(OfflineMenu node, List<OfflineMenu> leafs, boolean deep) {
		if(deep) {
			if (node.isLeaf()) {
				leafs.add(node);
			} else {
				for (int i = 0; i < node.getChildrens().size(); i++) {
					collectLeafs(((OfflineMenu) node.getChildrens().get(i)),
							leafs,deep);
				}
			}
		}else {
			for (int i = 0; i < node.getChildrens().size(); i++) {
				OfflineMenu lNode = (OfflineMenu)node.getChildrens().get(i);
				if (lNode.isLeaf()) {
					leafs.add((OfflineMenu)node.getChildrens().get(i));
				}
			}
		}
	}

	public List<OfflineMenu> getLeafNodes() {
		List<OfflineMenu> leafs = new ArrayList<OfflineMenu>();
		collectLeafs(this, leafs,true);
		return leafs;
	}

	public List<OfflineMenu> getLevLeafNodes() {
		List<OfflineMenu> leafs = new ArrayList<OfflineMenu>();
		collectLeafs(this, leafs,false);
		return leafs;
	}

	/**
	 * Depth-first and preorder: returns node when its record id (getId, not the id content field)
	 * matches, else the first match among its children in child order, else null.
	 */
	public static OfflineMenu search(OfflineMenu node, String node_id) {
		if (!node.getId().equals(node_id)) {
			for (int i = 0; i < node.getChildrens().size(); i++) {
				OfflineMenu found = search(
						(OfflineMenu) node.getChildrens().get(i),
						node_id);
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
	 * Returns the ancestors from the topmost down to the found node's parent, because the node
	 * itself is added last and then removed. For root→A→B, asking for B gives [root, A]; an
	 * unknown id gives an empty list.
	 */
	public List<OfflineMenu> getPath(OfflineMenu root,String id){
		List<OfflineMenu> path = new ArrayList<OfflineMenu>();
		OfflineMenu node = search(root,id);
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
	 * 通过id找到OfflineMenu对象
	 */
	public  OfflineMenu getOfflineMenuById(OfflineMenu root,String id){
		// Walking up and reading back the last entry lands on the found node itself, so the result
		// is what search returns. When nothing matches, a new empty OfflineMenu comes back instead
		// of null.
		List<OfflineMenu> path = new ArrayList<OfflineMenu>();
		OfflineMenu menu = new OfflineMenu();
		OfflineMenu node = search(root,id);
		while(node != null){
			path.add(0,node);
			node = node.getParent();
		}
		if(path.size()>0){
			menu = path.get(path.size()-1);
		}
		return menu;
	}
	
	/**
	 * Seeds the root list lazily with this node; the same list is reused on every later call.
	 */
	public List<OfflineMenu> getExpandList(){
		if(expand_root_list == null){
			expand_root_list = new ArrayList<OfflineMenu>();
			expand_root_list.add(this);
		}
		return expand_root_list;
	}
	/**
	 * Seeds only when no list exists yet, and marks the seed collapsed so the first doExpand opens
	 * it. Once a list exists, the argument is ignored.
	 */
	public List<OfflineMenu> getExpandList(OfflineMenu menu){
		if(expand_list == null){
			menu.expand = false;
			expand_list = new ArrayList<OfflineMenu>();
			expand_list.add(menu);
		}
		return expand_list;
	}
	
	/**
	 * Toggles the node with this id in the root list; an id that is not currently visible changes
	 * nothing.
	 */
	public void doExpand(String node_id){
		this.doExpand(getExpandList(), node_id, 0);
	}
	
	/**
	 * With reset true the previous list is dropped, its nodes start collapsed again, and menu seeds
	 * a new one.
	 */
	public void doExpand(OfflineMenu menu, boolean reset){
		if(reset && expand_list != null){
			for(OfflineMenu node : expand_list){
				node.setExpand(false);
			}
			expand_list.clear();
			expand_list = null;
		}
		// Without reset the existing list is kept, so menu toggles only if it is already visible
		// in it.
		this.doExpand(getExpandList(menu), menu.getId(), 0);
	}
	
	private int findPositionFromExpandList(List<OfflineMenu> expand_list, String id){
		int position = -1;
		for(int i = 0; i < expand_list.size(); i++){
			OfflineMenu item = expand_list.get(i);
			if(item.getId().equals(id)){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * toExpand 0 toggles, -1 only collapses and 1 only expands; a node absent from the list is
	 * left untouched.
	 */
	private void doExpand(List<OfflineMenu> expand_list, String id, int toExpand){
		int position = this.findPositionFromExpandList(expand_list, id);
		if(position >= 0){
			OfflineMenu node = expand_list.get(position);
			if(node.isExpand()){
				if(toExpand == -1 || toExpand == 0){
					// Collapse relies on an open node's visible descendants following it in one
					// run. Each child is first collapsed recursively, which removes its own
					// descendants, and is then removed itself. Index i therefore stays put, and
					// the loop stops at the first item with another pid.
					int i = position + 1;
					while(i < expand_list.size()){
						OfflineMenu item = expand_list.get(i);
						// Compares the item's pid content with the node's record id.
						if(item.getMenuParentId().equals(node.getId())){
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
					// Children go in dataSort order right after the node. For example, a node at
					// position 2 with children of order 2 and 1 puts order 1 at 3 and order 2 at
					// 4.
					List<OfflineMenu> childrens = ((List<OfflineMenu>)(List)node.getChildrens().getList());
					childrens = dataSort(childrens);
					for(int i= 0; i < childrens.size(); i++ ){
						expand_list.add(position + i + 1, childrens.get(i));
					}
					node.setExpand(true);
				}
			}
		}
	}
	
	public static OfflineMenu getTreeFromName(){
		// Record ids key the map and the synthetic root takes "0", so records with pid "0" become
		// top-level children. A record whose pid matches no key stays unlinked.
		DBArray array = new DBArray(table_name);
		Map<String, OfflineMenu> map = new HashMap<String, OfflineMenu>();

		OfflineMenu rootNode = new OfflineMenu();
		rootNode.setParent(null);
		map.put("0", rootNode);

		for (int i = 0; i < array.size(); i++) {
			OfflineMenu node = (OfflineMenu) array.get(i);
			node.getChildrens().clear();
			map.put(node.getId(), node);
		}
		// Children are attached in HashMap iteration order, not table order, which is why
		// expansion sorts them with dataSort.
		for (String id : map.keySet()) {
			OfflineMenu node = map.get(id);
			OfflineMenu parentNode = map.get(node
					.getMenuParentId());
			if (parentNode != null) {
				node.setParent(parentNode);
				parentNode.getChildrens().setWithUpdateTime(node,
						node.getUpdateTime());
			}
		}

		return rootNode;
	}
	
	public static List<OfflineMenu> getMenuRootList(){
		// Top-level records are matched by the pid "0" in their stored JSON content, then ordered
		// by order.
		String keyword = "\"pid\":\"0\"";
		List<?> dataList = DBArray.queryFromContent(table_name, keyword);
		return dataSort(dataList);
	}
	
	/**
	 * Returns a new list ordered by the numeric order field, with null taken as 0; orders
	 * "3","1","2" come back as 1,2,3, and menus of equal order each once, in list order. A
	 * non-numeric order throws NumberFormatException, and a null list gives an empty result.
	 */
	private static List<OfflineMenu> dataSort(List<?> list){
		List<OfflineMenu> dataList = (List<OfflineMenu>) list;
		List<OfflineMenu> menuList = new ArrayList<OfflineMenu>();
		if(dataList!=null){
			int[] orders=new int[dataList.size()];
			for(int i=0;i<dataList.size();i++){
				// A null order parses as 0, and the matching loop repeats the same parse so both
				// sides compare alike.
				orders[i]=Integer.parseInt(dataList.get(i).getOrder()==null?"0":dataList.get(i).getOrder());
			}
			Arrays.sort(orders);
			for(int i:orders){
				for(OfflineMenu menu:dataList){
					if(!menuList.contains(menu) && i==Integer.parseInt(menu.getOrder()==null?"0":menu.getOrder())){
						menuList.add(menu);
						break;
					}
				}
			}
		}
		return menuList;
	}
}
