/*
 * Information category that can hold child categories in a list created lazily by the first
 * addChildren call. size and getChildren treat a missing list as empty. Once children exist, an
 * index out of range still throws from ArrayList.get.
 */
package com.selritia.jxhd.client.yxt.datamodel.information;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 资讯类型
 * </pre>
 * 
 */
public class InforType implements Serializable{
	
	public long id;// 编号
	public String name;// 标题
	public int currentIndex = 0;
	
	public ArrayList<InforType> inforTypeList;
	
	public InforType(){
		super();
	}
	
	public InforType(long id, String name){
		super();
		this.id = id;
		this.name = name;
	}
	
	public void addChildren(long id, String name){
		this.addChildren(new InforType(id, name));
	}
	
	public void addChildren(InforType type){
		if(inforTypeList == null){
			inforTypeList = new ArrayList<InforType>();
		}
		inforTypeList.add(type);
	}
	
	public InforType getChildren(int index){
		return (inforTypeList == null)?null:inforTypeList.get(index);
	}
	
	public int size(){
		return (inforTypeList == null)?0:inforTypeList.size();
	}
}
