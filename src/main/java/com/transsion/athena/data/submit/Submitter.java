package com.transsion.athena.data.submit;

/**
 * Hands stored records of a tid on to upload, once its network condition is met.
 */
public interface Submitter {

	/**
	 * True when the tid's records were handed off or there were none.
	 */
	boolean submitRecords(int tid);

	boolean checkNetwork(String tid, int lineNumber);
}
