package com.telvatia.chelaichewang.act.main;

public interface MainActInterface {
	/**
	 * 切换选项卡
	 * @param index 选项卡序号
	 */
	void onTabSelected(int index);

	/**
	 * 检测是否需要更新
	 * @return true 已更新
	 */
	boolean isUpdate();
}
