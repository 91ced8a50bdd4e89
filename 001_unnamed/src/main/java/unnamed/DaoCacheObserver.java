/*
 * Content observer that reloads DaoCache on every change notification, with the given Handler
 * deciding which thread runs the reload.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import logic.extenal.android.dao.cache.DaoCache;

/**
 * @category DAO Observer
 */
public final class DaoCacheObserver extends ContentObserver {
	public DaoCacheObserver(Handler handler) {
		super(handler);
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		DaoCache.refresh();
	}
}
