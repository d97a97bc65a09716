/*
 * Defines the numeric step codes that tracking, config and upload code report through a single
 * callback to mark progress and failures.
 */
package com.transsion.athena.data;

public interface StepCallBack {

	int STEP_TRACK_BIGIN = 101;
	int HANDLE_SAVE_DATA = 102;
	int HANDLE_TRAVERSAL_INFO = 103;
	int SUBMIT_ALL_RECORDS = 104;
	int SUBMIT_DATA_SIZE = 105;
	int SUBMIT_DATA_FILE = 106;
	int SUBMIT_RESULT_CODE = 107;
	int SUBMIT_SUCCESS = 108;
	int SUBMIT_END = 109;
	int SUBMIT_NET_ERROR = 110;
	int SUBMIT_UPLOAD_SUCCESS_LINE = 111;
	int STEP_SUBMIT_ERROR = 112;
	int STEP_TRACK_BIGIN_1 = 121;
	int STEP_TRACK_BIGIN_2 = 122;
	int STEP_TRACK_BIGIN_3= 123;
	int STEP_GET_CONFIG = 160;
	int STEP_GET_CONFIG_RESULT = 161;
	int STEP_GET_CONFIG_ERROR = 162;
	int STEP_GET_CONFIG_CONTENT= 164;
	int STEP_NO_NETWORK = 165;
	int STEP_CHECK_GOOGLE= 166;
	int STEP_ERROR_DATA= 200;
	int STEP_END_JSON = 201;
	int STEP_WORK_NOT_INIT = 202;
	int STEP_DELETE_LARGE_FILE = 203;
	int STEP_NO_CONFIG = 204;
	int STEP_HOST_IP_ERROR = 205;

	/**
	 * Receives one step report. Callers pass one of the codes above as line; for example, the
	 * record submitter sends SUBMIT_ALL_RECORDS with tid 0.
	 */
	void step(int tid, int line, String msg);

}
