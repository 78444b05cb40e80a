/*
 * Parcelable entry with an id and cn, en, jp and ko texts, plus static lookups over two JSON asset
 * files. getMenuItemIdsByKeyword turns a keyword into an id list string like "[a,b]" by
 * intersecting the entries of indexData.txt for each key. getMenuItemList turns such a string into
 * entries read from secenTexts.txt. Both files are parsed on first use and cached in the shared
 * static fields Constant.INDEXSECENMAP and Constant.SECENMAP, so later calls reuse them.
 */
package com.welrovel.tourism.offline;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.base.android.util.FileUtil;
import com.base.android.util.JsonUtil;
import com.base.android.util.LogUtil;
import com.base.android.util.MatchUtil;
import com.base.android.util.StringUtil;
import com.welrovel.tourism.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 离线附加表
 *
 */
public class OfflineItemOther implements Parcelable {
 
	private String id;  

    private String cn;  
    
    private String en;
    
    private String jp;
    
    private String ko;
    
    public OfflineItemOther() {
	}
 
    public OfflineItemOther(Parcel in){    
        id = in.readString();
        cn = in.readString();
        en = in.readString();
        jp = in.readString();
        ko = in.readString();
    }
    
	public String getId() {
		return StringUtil.deNull(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCn() {
		return StringUtil.deNull(cn);
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getEn() {
		return StringUtil.deNull(en);
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getJp() {
		return StringUtil.deNull(jp);
	}

	public void setJp(String jp) {
		this.jp = jp;
	}

	public String getKo() {
		return StringUtil.deNull(ko);
	}

	public void setKo(String ko) {
		this.ko = ko;
	}
    
	/**
	 * ids must have the bracketed, comma-separated form returned by getMenuItemIdsByKeyword, and
	 * each id must be a key of the scene map; "[]" gives an empty list.
	 */
	public static List<OfflineItemOther> getMenuItemList(Context context,String ids){
		List<OfflineItemOther> list = new ArrayList<OfflineItemOther>();
		if(!ids.equals("[]")){
			Map map;
			if(Constant.SECENMAP==null){
				map = JsonUtil.json2map(FileUtil.getAssetsFile(context, "secenTexts.txt"));
				Constant.SECENMAP = map;
			}else{
				map = Constant.SECENMAP;
			}
			// Drops the first and last characters and splits on commas without trimming, so
			// "[12,7]" gives "12" and "7".
			String[] strs = ids.substring(1,ids.length()-1).split(",");
			OfflineItemOther item;
			String str;
			for(int i=0;i<strs.length;i++){
				Map<String, Object> itemMap = (Map<String, Object>)map.get(strs[i]);
				// Writes the id into the cached inner map itself, then round-trips through JSON so
				// JsonUtil fills the fields of a new OfflineItemOther.
				itemMap.put("id", strs[i]);
				str = JsonUtil.map2json(itemMap);
				item = JsonUtil.readValue(str, OfflineItemOther.class);
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * 模糊查询关键字查询
	 * @param keyword 关键字
	 * @return 匹配的id列表，形如[id1,id2]
	 */
	public static String getMenuItemIdsByKeyword(Context context,String keyword){
		Map indexMap;
		if(Constant.INDEXSECENMAP==null){
			indexMap = JsonUtil.json2map(FileUtil.getAssetsFile(context, "indexData.txt"));
			Constant.INDEXSECENMAP = indexMap;
		}else{
			indexMap = Constant.INDEXSECENMAP;
		}
		String ids = getIntersectIds(indexMap,keyword);
		// getIntersectIds returns an empty string when the keyword is blank after special
		// characters are removed; that case is reported as "[]", the same as no match.
		if(StringUtil.isBlank(ids)){
			ids = "[]";
		}
		return ids;
	}
	
	/**
	 * 求交集
	 * @param indexMap 索引表
	 * @param keyword 关键字
	 * @return 各关键字对应id的交集
	 */
	private static String getIntersectIds(Map indexMap,String keyword){
		String ids = "";
		keyword = MatchUtil.removeSpecialChar(keyword);
		if(StringUtil.isBlank(keyword)){
			return ids;
		}
		String[] key = null;
		// Chinese input is matched character by character with spaces removed, so "北京" gives the
		// keys "北" and "京"; other input is split on single spaces into words.
		if(MatchUtil.isChinese(keyword)){
			char[] searchc = keyword.replaceAll(" ","").trim().toCharArray();
			key = new String[searchc.length];
			for(int i=0;i<searchc.length;i++){
				key[i] = String.valueOf(searchc[i]);
			}
		}else{
			key = keyword.split(" ");
		}
		
		if(key!=null){
			String[] beforeId = null;
			String[] afterId = null;
			for(int i=0;i<key.length;i++){
				// Each key maps to an inner map whose keys are record ids; its values are lists
				// whose first number is only logged.
				Map map = (Map) indexMap.get(key[i]);
				//不识别key,直接不查了
				if(map==null){
					return "[]";
				}
				// The ids of the first key seed beforeId; each later key fills afterId so it can
				// be intersected with the running result.
				if(i==0){
					beforeId = new String[map.size()];
				}else{
					afterId = new String[map.size()];
				}
				Iterator iterator = map.entrySet().iterator();
				int v = 0;
				while(iterator.hasNext()){
					Map.Entry<String, List<Double>> itemmap = (Map.Entry<String, List<Double>>) iterator.next();
					String k = itemmap.getKey();
					List<Double> value = itemmap.getValue();
					LogUtil.d("index "+String.valueOf(key[i])+"=key=value:"+k+":"+value.get(0));
					if(i==0){
						beforeId[v] = k;
						v++;
					}else{
						afterId[v] = k;
						v++;
					}
				}
				// Keeps the ids in beforeId that also occur in afterId, in beforeId order; for
				// example {a,b,c} and {b,c,d} give {b,c}. Once the intersection is empty it stays
				// empty for every later key.
				if(i>0){//计算求交集
					int n = 0;
					Map<Integer,String> m = new HashMap<Integer,String>();
					for(int p=0;p<beforeId.length;p++){
						for(int k=0;k<afterId.length;k++){
							if(beforeId[p].equals(afterId[k])){
								m.put(n, beforeId[p]);
								n++;
								break;
							}
						}
					}
					//重新赋值
					v=0;
					beforeId = new String[m.size()];
					for(n=0;n<beforeId.length;n++){
						beforeId[n] = m.get(v);
						LogUtil.d("交集： "+i+"=="+beforeId[n]);
						v++;
					}
				}
			}
			String a = "[";
			for(String str:beforeId){
				// Before the first id is appended, a is still the literal "["; concatenation then
				// creates a new string, so this reference check chooses the no-comma case only
				// once. An empty beforeId gives "[]".
				if(a=="["){
					a+=str;
				}else{
					a+=","+str;
				}
			}
			a+="]";
			ids = a;
			LogUtil.d("交集得到ids:=="+ids);
		}
		return ids;
	}
 
    @Override
    public int describeContents(){    
        return 0;
    }
 
    @Override
    public void writeToParcel(Parcel parcel, int i){
        // Writes the fields in the same order the Parcel constructor reads them: id, cn, en, jp,
        // ko.
        parcel.writeString(id);
        parcel.writeString(cn);
        parcel.writeString(en);
        parcel.writeString(jp);
        parcel.writeString(ko);
    }
     
    public static final Parcelable.Creator<OfflineItemOther> CREATOR = new Creator<OfflineItemOther>() {    
        public OfflineItemOther createFromParcel(Parcel source) {  
            return new OfflineItemOther(source);
        }  
          
        public OfflineItemOther[] newArray(int size) {    
            return new OfflineItemOther[size];    
        }
    };

}
