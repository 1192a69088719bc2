/*
 * Three outcome codes handed to MyHttpCache.ResultListener.OnResult alongside its success flag.
 */
package com.telvatia.chelaichewang.bean.enums;

public enum ResultListenerCodeEnum {
	RESULT_LISTENER_CODE_SUCCEED,
	RESULT_LISTENER_CODE_FAIL,
	RESULT_ORDER_INFO_FAIL
}
