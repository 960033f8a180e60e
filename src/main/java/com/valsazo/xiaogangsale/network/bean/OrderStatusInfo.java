package com.valsazo.xiaogangsale.network.bean;

/**
 * Per-status order counts for a member, one int for each order state.
 */
public class OrderStatusInfo {

	public int noPayTotal;
	public int overTotal;
	public int noDeliverGoodsTotal;
	public int noTakeGoodsTotal;
	public int cancelTotal;
	public int applyRefundTotal;
	public int refundTotal;
}
