package com.valsazo.xiaogangsale.manager;

/**
 * Shared lookup tables whose array index is the code the server sends, e.g. ORDER_STATUS[2] is
 * 待收货, plus the key that DesUtil encrypts with.
 */
public class Constant {

	/** 支付方式：0 支付宝，1 微信支付，2 货到付款 */
	public static final String[] PAY_METHODS = { "支付宝", "微信支付", "货到付款" };

	/** 订单状态，下标即 orderStatus（-1 已取消另行显示） */
	public static final String[] ORDER_STATUS = { "待支付", "待发货", "待收货", "已完成", "退款/退货中", "已退款" };

	/** 物流状态，下标即 shippingStatus */
	public static final String[] SHIP_STATUS = { "未发货", "已发货", "已签收" };

	/** 订单加密密钥，与服务端约定 */
	public static final String DES_KEY = "xgsale18";
}
