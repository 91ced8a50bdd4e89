/*
 * Abstract page base that keeps the hosting BaseActivity, the same object as its Context, and the
 * page View in protected fields for subclasses. It answers the IUIPage lifecycle questions with
 * fixed defaults: disposable, kept in history, and not handling BACK.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;
import com.pelnelor.tina.android.ipc.framework.IUIPage;

/**
 * 自定义的抽象界面基类
 */
public abstract class BasePage implements IUIPage {

	/**
	 * CODE_1 and CODE_2 equal 65536 and 65537, the same numbers as BaseResult.CODE_1 and CODE_2,
	 * though they are separate constants.
	 */
	protected static final int CODE_1 = 0x10000;
	protected static final int CODE_2 = 0x10001;

	protected View view;
	protected Context context;
	protected BaseActivity activity;

	private BasePage(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
	}

	private BasePage attachActivity(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
		return this;
	}

	/**
	 * Only the View reference is dropped, so getView returns null afterwards while activity and
	 * context stay set.
	 */
	@Override
	public void dispose() {
		// 界面释放
		view = null;
	}

	@Override
	public boolean isDisposable() {
		// 是否可回收界面视图
		return true;
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean isHistoryInclude() {
		// 是否放入历史记录
		return true;
	}
	@Override
	public boolean handleBack() {
		// 界面是否处理 “BACK”键
		return false;
	}
}
