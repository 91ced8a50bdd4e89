/*
 * Text and list queries by selection string; DataProviderFactory picks the implementation.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Abstract data provider.
 */
public abstract class DataProvider {

	public abstract String queryText(String selection);

	public abstract ArrayList queryList(String selection);
}
