/*
 * Central list of server endpoint addresses, all built by string concatenation when the class is
 * first loaded. HOST comes first, from a JVM system property with a built-in default. BASE_URL
 * appends the shared "/front/" prefix to it, and every URL_ field appends one endpoint path to
 * BASE_URL. The two status codes are text values, so callers must compare them as strings.
 * API_LOGISTICS is a fixed third-party address that does not depend on HOST.
 */
package com.valsazo.xiaogangsale.network;

public class NetConstant {

	/**
	 * Read once, during class initialization, so the property must be set before anything touches
	 * NetConstant. If the property is set to H, then URL_LOGIN becomes H +
	 * "/front/member/login.do".
	 */
	public static String HOST = System.getProperty("xiaogangsale.host", "http://203.0.113.10:80");
	/**
	 * Static fields initialize in the order they are written, so this line must stay after HOST
	 * and before every URL_ field. The fields are not final, but assigning a new HOST later does
	 * not rebuild BASE_URL or any URL already computed.
	 */
	public static String BASE_URL = HOST + "/front/";

	// 注册
	public static String URL_REGIST = BASE_URL + "member/register.do";
	// 修改密码
	public static String URL_MODIFY_PASSWORD = BASE_URL + "member/updatePwd.do";
	// 获取验证码
	public static String URL_VCODE = BASE_URL + "member/getValidateCode.do";
	// 登录
	public static String URL_LOGIN = BASE_URL + "member/login.do";
	// 签到
	public static String URL_SIGN = BASE_URL + "member/signUp.do";
	// 获取轮播图片列表
	public static String URL_BANNER_LIST = BASE_URL + "adv/list.do";

	// 意见反馈
	public static String URL_FEEDBACK = BASE_URL + "feedback/add.do";

	// 金币明细
	public static String URL_COIN_LOGS = BASE_URL + "member/getCoinLog.do";

	// 获取商品类别
	public static String URL_CATEGORY = BASE_URL + "category/list.do";
	// 获取类别下所有产品
	public static String URL_CATEGORY_PROD_LIST = BASE_URL + "product/list.do";
	// 获取专题下的产品列表
	public static String URL_TOPIC_PROD_LIST = BASE_URL
			+ "topic/getProductList.do";
	// 获取专题列表
	public static String URL_TOPIC_LIST = BASE_URL + "topic/list.do";
	// 产品详情
	public static String URL_PROD_DETAIL = BASE_URL + "product/detail.do";
	// 获取评论列表
	public static String URL_COMMENT_LIST = BASE_URL + "comment/pageList.do";
	// 评论产品
	public static String URL_COMMENT_PROD = BASE_URL + "comment/add.do";
	// 评论点赞
	public static String URL_COMMENT_PRAISE = BASE_URL + "comment/praise.do";
	// 获取订单列表
	public static String URL_ORDER_LIST = BASE_URL + "order/pageList.do";
	// 获取订单详情
	public static String URL_ORDER_DETAIL = BASE_URL + "order/detail.do";
	// 获取物流信息
	public static String URL_LOGISTICS_INFO = BASE_URL
			+ "expressDelivery/detail.do";

	// 更新订单状态
	public static String URL_UPDATE_ORDER_STATUS = BASE_URL
			+ "order/updateStatus.do";
	// 删除订单
	public static String URL_DELETE_ORDER = BASE_URL + "order/detele.do";

	// 获取收货地址
	public static String URL_RECEIVE_ADDR = BASE_URL + "receivingAddress/list.do";
	// 设置默认地址
	public static String URL_SET_DEFAULT_ADDR = BASE_URL
			+ "receivingAddress/setDefault.do";

	// 删除地址
	public static String URL_DELETE_ADDR = BASE_URL + "receivingAddress/delete.do";
	// 添加地址
	public static String URL_ADD_ADDR = BASE_URL + "receivingAddress/add.do";
	// 修改地址
	public static String URL_UPDATE_ADDR = BASE_URL
			+ "receivingAddress/update.do";

	// 上传文件
	public static String URL_UP_FILE = BASE_URL + "member/uploadImg.do";
	// 修改用户头像
	public static String URL_MODIFY_AVATAR = BASE_URL + "member/updateMember.do";

	// 收藏产品
	public static String URL_COLLECT_PROD = BASE_URL
			+ "member/collectProduct.do";
	// 获取收藏产品列表
	public static String URL_COLLECT_LIST = BASE_URL
			+ "member/getCollectProducts.do";

	// 获取订单总数
	public static String URL_ORDER_STATUS = BASE_URL + "order/total.do";

	// 提交订单
	public static String URL_SUBMIT_ORDER = BASE_URL + "order/add.do";
	// 退货
	public static String URL_RETURN_GOODS = BASE_URL + "returnedGoods/add.do";
	// 申请退款
	public static String URL_REFUND = BASE_URL + "drawback/add.do";

	// 获取客服信息
	public static String URL_SERVICE_INFO = BASE_URL
			+ "topic/getServiceInfo.do";
	// 检查版本信息
	public static String URL_CHECK_VERSION = BASE_URL + "version/update.do";

	/**
	 * These are strings, not ints, so a check must use equals("0"); comparing against the number 0
	 * would never match.
	 */
	public final static String STATUS_FAILED = "0";

	public final static String STATUS_SUCCEED = "1";
	// 第三方接口
	public static String API_LOGISTICS = "http://m.kuaidi100.com/index_all.html";

}
