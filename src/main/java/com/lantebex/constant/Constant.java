/*
 * Holds the app's shared constants as implicitly public static final interface fields: server
 * endpoint URLs, fixed user-facing message strings, module keys, storage paths and one request
 * code. Some URLs are built by concatenating onto BaseUrl, and the rest are full literals. The
 * literals repeat the same host and version path, so they do not follow a change to BaseUrl. Any
 * class can read the values by implementing the interface or by qualifying them with Constant.
 * DOWNLOAD_DIRECT calls into Android when the interface is first initialized, so it is fixed at
 * that point and not re-read later.
 */
package com.lantebex.constant;

import android.os.Environment;

public interface Constant {
	/**
	 * Ends with a slash, so each concatenated endpoint below is simply BaseUrl plus a bare path
	 * segment, for example BaseUrl + "auth" ends in "/v1/auth".
	 */
	String BaseUrl = "http://api.brightvale.example:8081/v1/";
	String AUTH = BaseUrl + "auth";
	/**
	 * Built from BaseUrl like AUTH, so it moves with it, unlike the literal URLs further down.
	 */
	String EMPLOYEE_HomeList=BaseUrl + "homelist";
	
	/**
	 * A separate host and port from BaseUrl, used for the single sign-on side rather than the v1
	 * API.
	 */
	String CAS_DOMAIN = "http://sso.brightvale.example:8889/";
	/**
	 * HomeAppFragment passes this to startActivityForResult and then requires it as both the
	 * request code and the result code before refreshing its menu.
	 */
	public static final int JumpManage_Code = 5;
	/**
	 * A bare directory name with no leading slash, so whatever uses it must resolve it against
	 * some base directory.
	 */
	String IMAGE_CACHE_DIR = "images";
	/**
	 * The strings from here to NO_MORE_DATA are fixed Chinese UI messages kept in code, so they
	 * bypass Android string resources and localization.
	 */
	String ERROR = "错误";
	String DELETE_FAILED = "删除失败";
	String NETWORK_ANOMALY = "网络异常";
	String NO_DATA = "暂无数据";
	String LOAD_DATA_FAILED = "加载数据失败";
	String NO_MORE_DATA = "暂无更多数据";
	
	String app_versionName = "";//程序版本名
	/**
	 * A relative path with a trailing slash, meant to have a file name appended; it is unrelated
	 * to DOWNLOAD_DIRECT below.
	 */
	String downloadDir = "app/download/";

	/**直接下载根目录*/
	String DOWNLOAD_DIRECT = Environment.getExternalStorageDirectory(  ) + "/brightvale/download/";

	/**
	 * The strings from here to HB_LICAI (except the push action) are plain keys identifying
	 * feature modules, compared as exact case-sensitive text.
	 */
	String VISIT_HOME = "visitHome";
	String DREAM_GRANDSTAND = "dreamGrandstand";
	String E_WEIXIU_BAOXIUSHENPI = "eWeiXiuBaoXiuShenPi";
	String E_BAOYANG = "eBaoyang";
	String E_LOAN = "eLoan";
	String E_DECORATION = "eDecoration";
	String E_QING_JIE = "eQingJie";
	String E_RUHUO = "eRuHuo";
	/**
	 * Uses a fully qualified action-style name, so it can serve as an Intent or broadcast action
	 * without clashing with other apps.
	 */
	String ACTION_PUSHMESSAGE_REG = "com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG";
	String HB_LICAI = "hongBaoLiCai";
	
	//app版本更换规则
	String STATUS = "http://api.brightvale.example:8081/v1/caiguanjia/status";
	String GETVERSION = "http://api.brightvale.example:8081/v1/caiguanjia/version";
	
	/**员工权限列表*/
	String EMPLOYEE_RIGHTS = "http://api.brightvale.example:8081/v1/employee/rights";
	/**员工权限审批列表*/
	String AUTHORIZATION_LIST = "http://api.brightvale.example:8081/v1/authorization/getlist4top";
	/**获取申请历史列表*/
	String AUTHORIZATION_HISTORY_LIST = "http://api.brightvale.example:8081/v1/authorization/gethistorylist";
	/**获取我的申请历史列表*/
	String APPLYFOR_HISTORY_LIST = "http://api.brightvale.example:8081/v1/apply/gethistorylist";
	/**获取固定消息（审批记录）列表*/
	String APPLY_HISTORY_LIST = "http://api.brightvale.example:8081/v1/authorization/getlist4topByToID";
	/**审批授权*/
	String AUTHORIZATION_AUTHORIZE = "http://api.brightvale.example:8081/v1/authorization/authorize4mobile";
	/**再次审批授权*/
	String AUTHORIZATION_RE_AUTHORIZE = "http://api.brightvale.example:8081/v1/authorization/authorize";
	/**取消权限授权*/
	String AUTHORIZATION_CANCEL = "http://api.brightvale.example:8081/v1/authorization/unauthorize";
	/**申请权限*/
	String APPLY_APPLY1 = "http://api.brightvale.example:8081/v1/apply/apply4mobile";
	/**再次申请权限*/
	String APPLY_REAPPLY = "http://api.brightvale.example:8081/v1/apply/apply1";
	/**通过或拒绝*/
	String APPLY_APPROVE = "http://api.brightvale.example:8081/v1/apply/approve";
	/**查询员工权限*/
	String AUTHORIZATION_IS_GRANTED = "http://api.brightvale.example:8081/v1/authorization/isgranted";
	/**会员卡列表*/
	String CARD_LIST_URL="http://api.brightvale.example:8081/v1/membercard/cardlist";
	/**开门  门口机*/
	String DOOR_OPEN = "http://api.brightvale.example:8081/v1/door/open";
	/**获取门口机接口*/
	String DOOR_GET_INFO = "http://api.brightvale.example:8081/v1/door/get";
	/**推送注册*/
	String EMPLOYEE_Jpush = "http://api.brightvale.example:8081/v1/push/register";
	/**短信发送Post地址*/
	String SMS = "http://api.brightvale.example:8081/v1/sms";
	
	/**修改密码*/
	String EMPLOYEE_PASSWORD = "http://api.brightvale.example:8081/v1/employee/password";
	
	/**人事系统数据分析(部门)*/
	String BIGDATA_BRANCH = "http://api.brightvale.example:8081/v1/bigdata/branch";
	/**人事系统数据分析(kpi)*/
	String BIGDATA_KPI = "http://api.brightvale.example:8081/v1/bigdata/kpi";
	
	/**eredian请求网络*/
	String EREDIAN_REQUEST = "http://api.brightvale.example:8081/v1/eredian/request";
	
	/**通讯录孩子、父、子节点数据*/
	String CONTACT_CHILD_DATAS = "http://api.brightvale.example:8081/v1/phonebook/childDatas";
	/**通讯录搜索*/
	String CONTACT_SEARCH = "http://api.brightvale.example:8081/v1/phonebook/search";
	/**通讯录常用联系人*/
	String CONTACT_FREQUENT = "http://api.brightvale.example:8081/v1/phonebook/frequentContacts";
	/**通讯录收藏*/
	String CONTACT_FAVORITE = "http://api.brightvale.example:8081/v1/phonebook/favoriteContacts";
	/**通讯录联系人详细信息*/
	String CONTACT_DETAIL = "http://api.brightvale.example:8081/v1/phonebook/contacts";
	
	/*红包模块*/
	/**设置红包支付密码*/
	String HONGBAO_SETPWD = "http://api.brightvale.example:8081/v1/hongbao/setPwd";
	/**红包确认支付密码是否正确*/
	String HONGBAO_CHECKPAYPWD = "http://api.brightvale.example:8081/v1/hongbao/checkPayPwd";
	/**
	 * Balance lookup for the red packet account, listed among the red packet endpoints without a
	 * doc comment of its own.
	 */
	String HONGBAO_GETBALANCE = "http://api.brightvale.example:8081/v1/hongbao/getBalance";
	/**验证创建订单的参数*/
	String HONGBAO_ORDERCREATE = "http://api.brightvale.example:8081/v1/hongbao/orderCreate";
	/**账户提现后调用这个接口写表*/
	String HONGBAO_CARRYORDERCREATE = "http://api.brightvale.example:8081/v1/hongbao/carryOrderCreate";
	/*接收红包列表*/
	String HONGBAO_RECEIVE = "http://api.brightvale.example:8081/v1/hongbao/redPacketReceive";
	/**
	 * A variant of HONGBAO_RECEIVE whose path ends in OnOA; both are full literals on the same
	 * hongbao path.
	 */
	String HONGBAO_RECEIVEONOA = "http://api.brightvale.example:8081/v1/hongbao/redPacketReceiveOnOA";
	/*查看支出红包明细列表*/
	String HONGBAO_EXPEND = "http://api.brightvale.example:8081/v1/hongbao/redPacketExpend";
	/*查看支出红包列表*/
	String HONGBAO_EXPENDONCOLOURLIFE = "http://api.brightvale.example:8081/v1/hongbao/redPacketExpendOnColourLife";
	/**
	 * The OnOA counterpart of HONGBAO_EXPENDONCOLOURLIFE; the two differ only in the path suffix.
	 */
	String HONGBAO_EXPENDONOA = "http://api.brightvale.example:8081/v1/hongbao/redPacketExpendOnOA";
	/*查看支出红包合计列表*/
	String HONGBAO_EXPENDTOTAL = "http://api.brightvale.example:8081/v1/hongbao/redPacketExpendTotal";
	/*根据oa查询用户是否设置了密码*/
	String HONGBAO_ISSETPWD = "http://api.brightvale.example:8081/v1/hongbao/isSetPwd";
	/*根据OAID判断是否可以发送红包*/
	String HONGBAO_CHECKSENDPACKET = "http://api.brightvale.example:8081/v1/hongbao/checkSendPacket";
	/*获取当前用户绑定关系*/
	String HONGBAO_BINDCOLOURLIFE = "http://api.brightvale.example:8081/v1/hongbao/bindColourLife";
	/*解除绑定关系*/
	String HONGBAO_BINDCOLOURLIFEDELETE = "http://api.brightvale.example:8081/v1/hongbao/bindColourLifeDelete";
	/*银行卡列表*/
	String HONGBAO_BANKLIST = "http://api.brightvale.example:8081/v1/hongbao/bankList";
	/*删除用户银行卡*/
	String HONGBAO_BANKDELETE = "http://api.brightvale.example:8081/v1/hongbao/bankDelete";
	/*绑定银行卡*/
	String HONGBAO_BINDBANK = "http://api.brightvale.example:8081/v1/hongbao/bindBank";
	/*提现订单列表*/
	String HONGBAO_CARRYLIST = "http://api.brightvale.example:8081/v1/hongbao/carryList";
	/*已绑定银行卡列表*/
	String HONGBAO_BINDBANKLIST = "http://api.brightvale.example:8081/v1/hongbao/bindBankList";
	/*获取红包详情，是属于哪一个交易*/
	String HONGBAO_GETHBJTDETAILS = "http://api.brightvale.example:8081/v1/hongbao/getHBJtDetails";
	/*获取当前关系之间的交易详情*/
	String HONGBAO_GETHBDETAILS = "http://api.brightvale.example:8081/v1/hongbao/getHBDetails";
	/*获取用户信息*/
	String HONGBAO_GETEMPLOYEEINFO = "http://api.brightvale.example:8081/v1/hongbao/getEmployeeInfo";
	/*获取商家信息*/
	String HONGBAO_GETCUSTOMERINFO = "http://api.brightvale.example:8081/v1/hongbao/getCustomerInfo";
	/*提现订单列表*/
	String HONGBAO_TIXIANORDERLIST = "http://api.brightvale.example:8081/v1/hongbao/tiXianOrderList";
	/*根据oaid获取真实存留金额*/
	String HONGBAO_GETREALMONEY = "http://api.brightvale.example:8081/v1/hongbao/getRealMoney";
	/*获取用户历史发送过红包的用户列表*/
	String HONGBAO_GETHBUSERLIST = "http://api.brightvale.example:8081/v1/hongbao/getHBUserList";
	
	/*优惠精选*/
	String DISCOUNT_GET_MY_LIST = BaseUrl + "coupon/getmylist";
	
}
