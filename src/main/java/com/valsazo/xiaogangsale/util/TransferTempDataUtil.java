/*
 * Process-wide single slot for handing an object from one screen to the next. The object stays
 * until recycle clears it or the next setData replaces it.
 */
package com.valsazo.xiaogangsale.util;

/**
 * 界面之间传递一次性的临时数据
 *
 */
public class TransferTempDataUtil {

	private static final TransferTempDataUtil INSTANCE = new TransferTempDataUtil();
	private Object data;

	public static TransferTempDataUtil getInstance() {
		return INSTANCE;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void recycle() {
		data = null;
	}
}
