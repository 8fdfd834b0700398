/*
 * Collects the server endpoints as static string constants, plus a lazily created singleton whose
 * setDomain records a base address. Constants built from sl_domain, pay_domain or
 * game_center_domain are complete addresses, while those that are only a path carry no host. The
 * domain fields are read once, during class initialization, so the static final constants keep
 * those first values even if a domain field is reassigned later.
 */
package com.game.sdk.net.service;

public class BaseService
{

    /**
     * These start null and are set only by setDomain.
     */
    public static String URL;
    public static String BaseUrl;

    /**
     * The domain fields must stay above the constants that use them; naming them earlier by simple
     * name is an illegal forward reference.
     */
    public static String game_center_domain = "https://www.gamecenter.example";
    public static String pay_domain = "https://platform.example/llgamepay";
    public static String sl_domain = "https://platform.example/llpassport/api";
    /**
     * 更新接口
     **/
    public static final String UPDATE_URL = sl_domain + "/member/checkVersion";
    /**
     * 激活游戏
     **/
    public static final String ACTIVATE_GAME_URL = sl_domain + "/member/device";
    /**
     * 注册接口
     **/
    public static final String REG_URL = sl_domain + "/member/reg";
    /**
     * 随机账号
     **/
    public static final String RANDOM_ACCOUNT_URL = sl_domain + "/member/fastreg";
    /**
     * 登录接口
     **/
    public static final String LOGIN_URL = sl_domain + "/member/login";
    /**
     * 验证Token 是否有效接口
     **/
    public static final String VERIFY_LOGIN_TOKEN = sl_domain + "/member/token";
    /**
     * 游客登录接口
     **/
    public static final String LOING_VISITOR = sl_domain + "/member/tourist";
    /**
     * 注销接口
     **/
    public static final String LOGOUT_URL = sl_domain + "/member/unlogin";
    /**
     * 重置密码
     **/
    public static final String RETSET_PWD_URL = sl_domain + "/member/reset";
    /**
     * 实名接口
     **/
    public static final String FCM_URL = sl_domain + "/member/setFcm";
    /**
     * 绑定，修改，验证
     **/
    public static final String BIND_PHONE_URL = sl_domain + "/member/bind_phone_code";
    /**
     * 获取验证码接口
     **/
    public static final String GET_PHONE_CODE = sl_domain + "/member/code";
    /**
     * 修改密码
     **/
    public static final String CHANGE_PWD = sl_domain + "/member/password";
    /**
     * 数据上报接口
     **/
    public static final String SUBMIT_ROLE_URL = sl_domain + "/member/getUserInfo";
    /**
     * 生成订单接口
     **/
    public static final String GET_ORDER_URL = pay_domain + "/paycenter/pay/addOrder";
    /**
     * 获取支付渠道 / 支付渠道
     **/
    public static final String GET_PAY_ULR = pay_domain + "/paycenter/pay/v5/prepay";
    /**
     * 查询订单信息
     **/
    public static final String CHECK_ORDER_PAY_RESULT = pay_domain + "/paycenter/pay/v5/payQuery";
    /**
     * 查询订单上报信息
     **/
    public static final String CHECK_AD_REPORT = pay_domain + "/paycenter/pay/v2/report";
    /**
     * 用户协议
     **/
    public static final String USER_AGREEMENTURL = sl_domain + "/member/agreement";
    /**
     * 客服中心内容
     **/
    public static final String CUSTOMER_URL = sl_domain + "/member/customer";
    /**
     * 礼包功能
     **/
    public static final String GET_GIFT_LIST_URL = sl_domain + "/member/gift";

    /**
     * 快捷登录
     **/
    public static final String QUICK_LOGIN_BY_PHONE = "/";

    /**
     * Like the other sl_domain constants, this one and the next become full addresses during class
     * initialization and differ only in their last path segment.
     */
    public static final String CHECK_FANGCHENMI_STATE = sl_domain + "/member/checkFCMState";

    public static final String CHECK_FANGCHENMI_TIME =  sl_domain +"/member/checkFCMTime";
    /**
     * 获取平台币
     **/
    public static final String GET_PLATFORM_COIN = game_center_domain + "/api/gameCenter/getCenterCoin";
    /**
     * 进入游戏平台
     **/
    public static final String GAME_CENTER_LOGIN_URL = game_center_domain + "/api/gameCenter/getCenterData";

    /**游戏中心的客服*/
    public static final String GET_KF_INFO = game_center_domain + "/api/website/sobot/getUserInfo";

    /**
     * The field is public and non-final, so it can hold an instance assigned from outside
     * create().
     */
    public static BaseService bs;

    /**
     * This instance method writes static fields, so the value is shared by the whole process
     * whichever instance calls it. A base of "S" gives URL "S" and BaseUrl "S/api".
     */
    public void setDomain(String mUrl)
    {

        URL = mUrl;
        // "/api" is appended without looking for a trailing slash, so "S/" gives "S//api", and a
        // null argument gives "null/api" through string concatenation.
        BaseUrl = URL + "/api";
    }


    public static BaseService create()
    {
        // Checked on every call; a non-null bs, including one assigned directly to the public
        // field, is returned unchanged.
        if (bs == null)
        {
            bs = new BaseService();
        }
        return bs;
    }

    /**
     * 礼包码接口
     **/
    public static final String GET_GIFT_CODE_URL = "";

    /**
     * 获取的充值记录
     **/
    public static final String GET_CHARGE_RECORD = "/sdk/getChargeRecord";

    /**
     * 获取的兑换记录
     **/
    public static final String GET_EXCHANGE_RECORD = "/sdk/getConvertRecord";

    /**
     * 获取上报的规则
     **/
    public static final String GET_CODE_RULE = "/sdk/getGameInfo";

    /**
     * 获取价格列表
     **/
    public static final String GET_PRICE_LIST = "/sdk/getPriceList";

    /**
     * 浮球红点接口
     **/
    public static final String GET_FLOAT_RED_DOT = "/sdk/getRedStatus";
    /**
     * 充值打折接口
     **/
    public static final String GET_PRODUCT_LIST = "/sdk/getProductList";
    /**
     * 消息列表
     **/
    public static final String SDK_NEWS = "/sdk/news";

    /**
     * 消息红点接口
     **/
    public static final String IS_READED_MSG = "/sdk/new/getNewsDetail";

    /**
     * 获取玩家游戏币
     **/
    public static final String GET_BALANCE = "/sdk/getMoney";

    /**
     * 获取奖励列表
     **/
    public static final String GET_PRIZE_LIST = "/sdk/getPrizeList";

    /**
     * 申请奖励
     **/
    public static final String APPLY_PRIZE = "/sdk/applyPrize";

    /**
     * 获取红包雨列表
     **/
    public static final String GET_PACKEY_LIST = "/sdk/getRedPacketList";

    /**
     * 提交领取红包
     **/
    public static final String GET_TAKE_PACKEY = "/sdk/takeRedPacket";

    /**
     * 礼包领取玩家信息上报
     **/
    public static final String REPORT_ROLE_INFO = "/activity/reportStandardsDetails";

    /**
     * 新手福利列表
     **/

    public static final String GET_WELFARE_LIST = "/sdk/new/welfareTask/getWelfareTaskAndGiftNameList";

    /**
     * 新手福利详情
     **/

    public static final String GET_WELFARE_DETAIL = "/sdk/new/welfareTask/getWelfareTaskGiftsByGameId";

    /**
     * 礼包领取接口
     **/

    public static final String GET_WELFARE = "/sdk/new/welfareTask/receiveWelfareTaskGift";


    /**
     * 订单上报接口
     **/

    public static final String CHECK_ORDER_REPORT = "/paycenter/pay/report";

    /**
     * 广告上报接口
     **/

    public static final String SEND_REPORT_RECORD = "/ad/report";

    /**
     * 新手活动
     **/
    public static final String CHECK_WELFARE_ACTIVE = "/sdk/new/welfareTask/unlockWelfareTaskGift";

    /**
     * 货币充值
     **/
    public static final String CHARGE_GAME = "/sdk/chargeGame";

    /**
     * 获取充值红包列表
     **/
    public static final String GET_CHARGE_HONGBAO_LIST = "/sdk/getChargeAmountList";

    /**
     * 领取充值红包
     **/
    public static final String TAKE_CHARGE_HONGBAO = "/sdk/takeChargeAmount";

    /**
     * 保存用户信息
     **/
    public static final String SAVE_USER_INFO = "/sdk/saveUserInfo";

    /**
     * 获取游戏内信息(主要是角色等级)
     **/
    public static final String GET_ROLE_INFO_BALANCE = "/sdk/getGameUserInfo";

    /**
     * 获取浮球的提醒类型
     */
    public static final String GET_CENTER_RED_DOT_TYPE = "/sdk/new/getSdkRedLogs";

    /**
     * 上报点击的浮球提醒类型
     */
    public static final String REPORT_CENTER_RED_DOT = "/sdk/new/addSdkRedLog";

    /**
     * 获取平台浮球红点信息
     */
    public static final String CHECK_FLOAT_RED_DOT = "/sdk/new/isShowRedpoint";

    /**
     * 点击浮球
     */
    public static final String SEND_CLICK_RED_DOT = "/sdk/redClick";

    /**
     * 消息列表
     */
    public static final String GET_MSG_LIST = "/sdk/new/newsList";

    /**
     * 消息详情
     **/
    public static final String GET_MSG_DETAIL = "/sdk/new/getNewsDetail";

    /**
     * 获取各项红点状态
     **/
    public static final String GET_ITEM_STATUS = "/sdk/new/getAllRedPoint";
    /**
     * 获取奖励明细
     **/
    public static final String GET_PRIZE_DETIAL = "/sdk/getRewardRecord";

}
