/*
 * Stand-in for the outside provider framework's BaseProviderConfig (com.pelnelor.tina.android.db.api.provider),
 * written from its callers in part one: the database name and version a provider sets in customsTable, and the
 * tables it registers, kept in registration order.
 */
package com.pelnelor.tina.android.db.api.provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseProviderConfig {

	public String DB_NAME;
	public int DB_VERSION = 1;

	private final List<BaseTable> tables = new ArrayList<BaseTable>();

	/** Registers a table or view; they are created in the order they are registered. */
	public void onNewTable(BaseTable table) {
		tables.add(table);
	}

	public List<BaseTable> getTables() {
		return Collections.unmodifiableList(tables);
	}
}
