package com.brameto.common.common.database;

import com.brameto.common.common.database.helper.IDatabaseHelper;

/**
 * Shortcut to the default database helper of DbManager.
 */
public class DbHelper {
	/**
	 * Returns null until DbManager.Init or SetDefaultDbHelper has set a default helper.
	 */
	public static IDatabaseHelper GetCurrentHelper() {
		return DbManager.GetInstance().GetDbHelper();
	}
}
