/*
 * Search box that filters a caller-supplied list with an Android Filter and hands the matches to
 * OnPublishResultsListener. initSearchWidget must be called first with two index-aligned lists:
 * nameList holds the text matched against the keyword and oldInfoList holds the objects returned,
 * so entry i of one belongs to entry i of the other. doFilter starts a filter pass only when the
 * trimmed text has changed. performFiltering collects matches by LetterParser or by substring,
 * plus an optional OtherFilterListener. publishResults then passes them on and toggles the no-data
 * hint.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yxt.activity.share.LetterParser;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 
 *         <p/>
 *         项目名称：jxhd<p/>
 *         类描述：应用内查询<br/>
 *			+initSearchWidget：初始化搜索参数<br/>
 */
public class NLSearchView extends LinearLayout implements Filterable {

	/**
	 * Texts to match; entry i describes entry i of oldInfoList, so oldInfoList must be at least as
	 * long as this list.
	 */
	private ArrayList<String> nameList;
	private ArrayList<Object> oldInfoList;
	public boolean isInitialize = false;
	public boolean isShowNotData = true;
	public boolean isLetterParserFilter = true;
	private LetterParser mLetterParser = new LetterParser();
	/**
	 * Last trimmed keyword sent to the filter; doFilter compares against it to skip repeated
	 * requests.
	 */
	public String lastTextWatcher = "";
	private OnPublishResultsListener mOnPublishResultsListener;
	private ArrayList<Object> resultList;
	private EditText etSearch;
	private LinearLayout llSearchNotData;
	private OtherFilterListener mOtherFilterListener;
	private Filter filter;

	public NLSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.nl_search_view, this, true);
		etSearch = (EditText) view.findViewById(R.id.et_search);
		llSearchNotData = (LinearLayout) view
				.findViewById(R.id.ll_search_not_data);
		// The Runnable refilters with the current text, and doFilter ignores it when the trimmed
		// text is unchanged.
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				doFilter(etSearch.getText());
			}
		}, etSearch);
	}

	/**
	 * 初始化搜索参数
	 * 
	 * @param mOnPublishResultsListener
	 * @param nameList
	 * @param oldInfoList
	 */
	@SuppressWarnings("unchecked")
	public void initSearchWidget(
			OnPublishResultsListener mOnPublishResultsListener,
			ArrayList<String> nameList, ArrayList<?> oldInfoList) {
		try {
			// clear() empties, in place, the lists stored by the previous call, which are the
			// caller's own list objects, before the new ones are stored.
			clear();
			this.mOnPublishResultsListener = mOnPublishResultsListener;
			this.nameList = nameList;
			// isInitialize is set only after both lists are stored, so a failure leaves the widget
			// reporting empty.
			this.oldInfoList = (ArrayList<Object>) oldInfoList;
			isInitialize = true;
		} catch (Exception e) {
			isInitialize = false;
			ApplicationUtils.toastMakeTextLong("初始化查询控件失败！");
			Tools.printStackTrace("NLSearchView", e);
		}
	}

	/**
	 * 设置EditText的提示文字
	 * 
	 * @param text
	 */
	public void setHintText(CharSequence text) {
		etSearch.setHint(text);
	}

	public void doFilter(CharSequence watcher) {
		// For example, after "ab", the text "ab " trims to the same keyword and does nothing.
		// Nothing is filtered before initSearchWidget.
		if (!lastTextWatcher.equals(watcher.toString().trim())
				&& !isEmpty()) {
			lastTextWatcher = watcher.toString().trim();
			getFilter().filter(lastTextWatcher);
		}
	}
	
	public void getFocus(){
		// Re-runs doFilter with the current text, which filters only if that text differs from
		// lastTextWatcher.
		doFilter(etSearch.getText());
	}

	/**
	 * 设置其他附加过滤Listener
	 * 
	 * @param mOtherFilterListener
	 */
	public void setOtherFilterListener(OtherFilterListener mOtherFilterListener) {
		this.mOtherFilterListener = mOtherFilterListener;
	}

	/**
	 * 判断搜索参数是否未初始化
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// True unless initialization succeeded and a name list is present.
		return (isInitialize && nameList != null ) ? false : true;
	}

	public boolean isSearchTextEmpty() {
		return TextUtils.isEmpty(lastTextWatcher);
	}

	@Override
	public Filter getFilter() {
		// One Filter is created lazily and reused for every request.
		if (filter != null)
			return filter;
		filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The listener gets the result even when the no-data hint is suppressed below.
				resultList = (ArrayList<Object>) results.values;
				if (mOnPublishResultsListener != null) {
					// 执行用户自己定义的通知刷新列表方法
					mOnPublishResultsListener
							.publishResultsAndRefresh(resultList);
				}
				// 根据查询结果设置提示文字
				if (!isShowNotData || isEmpty()) {
					return;
				}
				if (resultList.size() > 0) {
					llSearchNotData.setVisibility(View.GONE);
				} else {
					llSearchNotData.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the Filter's worker thread. The new list is handed to publishResults on the
				// UI thread, which makes it resultList.
				FilterResults results = new FilterResults();
				// The keyword is lower-cased here and each name is lower-cased in the substring
				// branch, so that branch ignores case; for example, "Li" becomes "li" and matches
				// "Alice".
				String keyword = constraint.toString().toLowerCase();
				if (isLetterParserFilter) {
					mLetterParser.setKeyword(keyword);
				}

				ArrayList<Object> resultList = new ArrayList<Object>();
				if (oldInfoList != null && oldInfoList.size() != 0) {
					// Empty names are skipped, and each index is added at most once because every
					// match continues to the next name.
					for (int i = 0; i < nameList.size(); i++) {
						String str = nameList.get(i);
						if (TextUtils.isEmpty(str)) {
							continue;
						}
						if (isLetterParserFilter) {
							if (mLetterParser.alphaMatch(str)) {
								resultList.add(oldInfoList.get(i));
								continue;
							}
						} else if (str.toLowerCase().indexOf(keyword) != -1) {
							resultList.add(oldInfoList.get(i));
							continue;
						}
						// With an empty keyword the extra filter is not consulted. In the
						// substring branch an empty keyword already matches every non-empty name,
						// since indexOf of an empty string is 0.
						if (TextUtils.isEmpty(keyword)) {
							continue;
						}
						// 如有其他过滤方法，且过滤结果为true，则将此条加入到结果集中
						if (mOtherFilterListener != null
								&& mOtherFilterListener.otherFilter(keyword,
										str)) {
							resultList.add(oldInfoList.get(i));
						}
					}
				}
				results.values = resultList;
				results.count = resultList.size();
				return results;
			}
		};
		return filter;
	}

	public interface OnPublishResultsListener {
		public void publishResultsAndRefresh(ArrayList<?> resultList);
	}

	public interface OtherFilterListener {
		/**
		 * @param keyword
		 *            关键字
		 * @param filterStr
		 *            过滤的字符串
		 */
		public boolean otherFilter(CharSequence keyword, String filterStr);
	}

	/**
	 * 清空容器
	 */
	public void clear() {
		try {
			if (nameList != null) {
				nameList.clear();
			}
			if (oldInfoList != null) {
				oldInfoList.clear();
			}
			if (mLetterParser != null) {
				mLetterParser.clear();
			}
			// Resetting the flag makes isEmpty true, so doFilter stops filtering until
			// initSearchWidget runs again.
			isInitialize = false;
		} catch (Exception e) {
			Tools.printStackTrace("NLSearchView", e);
		}
	}
}
