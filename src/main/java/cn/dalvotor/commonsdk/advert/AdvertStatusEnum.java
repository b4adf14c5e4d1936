package cn.dalvotor.commonsdk.advert;

/**
 * Lifecycle and business events passed to every advert observer. Each observer acts only on the
 * constants it handles.
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,//初始化
    SDK_INIT,//sdk启动
    ON_RESUME,//启动
    ON_PAUSE,//暂停
    ON_DESTROY,//退出
    SDK_REGISTER,//注册
    SDK_LOGIN,//登录
    SDK_PAY_FINISH,//支付完成
    SDK_CREATE_ORDER,//创建订单
    GAME_CREATE_ROLE,//创建角色
    GAME_LOGIN_ROLE,//进入游戏
    GAME_UPDATE_LEVEL,//升级
    SDK_USER_ID;//用户ID
}
