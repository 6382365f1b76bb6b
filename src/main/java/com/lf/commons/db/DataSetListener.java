/*
 * Callback that receives each DataSet handed to a listener through onDataSet.
 */
package com.lf.commons.db;

public interface DataSetListener {

	public abstract void onDataSet(DataSet receivedData);

}
