/*
 * Maps string item ids to integer ids in a HashMap. Adding a key again replaces its value, and an
 * unknown key gives null.
 */
package com.alriria.display.menulist;

import java.util.HashMap;
import java.util.Map;

public class ItemIdMapper {
	Map<String,Integer> idMap = new HashMap<String,Integer>();
	
	public void add(String stringId, int id){
		this.idMap.put(stringId, id);
	}
	
	public Integer getIntId(String stringId){
		return idMap.get(stringId);
	}
}
