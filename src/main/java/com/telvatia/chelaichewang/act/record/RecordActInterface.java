/*
 * Gives record pages read access to the host activity's act and ids.
 */
package com.telvatia.chelaichewang.act.record;

public interface RecordActInterface{
	public String getAct();
	public String getCurrentGoodsId();
	public String getCurrentUserId();
	public String getCurrentStageId();
}
