/*
 * Untyped item list, created empty by the constructor, plus index, total and two status flags.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 获取搜索、查询结果的结构体定义
 */
public final class ResultList{
	public ArrayList items;
	public int index;
	public int total;
	public boolean loaded;
	public boolean hasMore;
	
	public ResultList(){
		items = new ArrayList();
	}
}
