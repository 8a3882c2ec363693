/*
 * Maps numeric result codes to enum constants, each pairing an int code with a user-facing Chinese
 * description. Callers turn a raw code into a constant with fromCode, then read getCode or
 * getDescription. The enum holds no mutable state, so calls need no particular order.
 */
package com.welnotix.android.cloudapi;

/**
 * 返回码
 *
 */
public enum ResultCode
{
    /**
     * SUCCESS is code 1, while ERROR_GENERAL (code 0) doubles as the fallback that fromCode
     * returns for any code not listed here.
     */
    SUCCESS(1, "请求成功"),

    ERROR_GENERAL(0, "异常"),

    UNABLE_CONNECT_TO_SERVER(-1, "网络请求失败，请检查网络!"),

    UNABLE_PARSE_DATA(-2, "数据解析异常!"),
    
    NOT_ENOUGH_MONEY(30412, "没有足够的柠檬"),

    NOT_ENOUGH_MONEY_NEW(9002, "没有足够的柠檬"),

    REGISTER_TOO_FREQUENT(30423, "您注册太频繁了，请先休息一会!"),
    // 任务未完成
    MISSION_UNFINISHED(30417, "任务未完成"),

    AUTH_CODE_ERROR(30419, "验证码错误"),

    FREEZE_USER(30418, "用户被冻结"),

    FREEZE_DEVICE(30421, "恶意访问，ip或设备被禁"),

    ACCESS_TOKEN_EXPIRED(30405, "Token失效"),

    NEED_BIND_MOBILE(30444, "需要绑定手机"),

    ERROR_NEED_VIP(30422, "只有VIP才有赠送资格"),

    /**
     * Code 30413 is shared with ERROR_RED_PACKET_GRAB_HF. Because fromCode scans in declaration
     * order, fromCode(30413) always yields this constant.
     */
    PERMISSION_DENIED(30413, "权限不足"),

    VERIFYING(30443, "已提交申请，审核中"),

    ALREADY_CREATED(30442, "已经创建了一个"),

    UNMATCHED_NORM(30612, "家族徽章不能为空或者长度不能大于2"),

    ERROR_AUTHENTICATION(30301, "授权失败"),

    ERROR_USERNAME_OR_PASSWORD(30302, "用户名或密码错误"),

    ERROR_USER_LIMIT(30900, "用户已被限制"),

    ERROR_VALUE_EXIST(30307,"数据已经存在"),

    USERNAME_EXIST(30408,"用户名已存在"),

    USERNAME_NOT_EXIST(30308,"用户名不存在"),

    ERROR_USERNAME_FORMAT(30409,"用户名格式错误"),
    
    ERROR_PASSWORD_FORMAT(30411,"密码为8～20位字母，必须包含大小写"),

    ERROR_PHONE_NUM_FORMAT(30432,"手机号码格式错误"),

    /**
     * Code 30431 is also used by MODIFY_IMAGE_ILLEGAL, and fromCode(30431) returns this earlier
     * constant.
     */
    ERROR_SMS_AUTH_CODE(30431,"短信验证码无效"),

    PHONE_NUM_EXIST(30433,"手机号码已存在"),
    
    EMAIL_EXIST(30434,"邮箱已存在"),
    
    SMS_AUTH_TOO_QUICK(30435,"短信验证间隔太短"),
    
    PHONE_NUM_NOT_EXIST(30436,"手机号码不存在"),
    
    SMS_MSEEAGE_OVERRUN(30437,"短信验证码每日次数超过限制"),
    
    PARAMETER_NOT_VALID(30406,"参数无效"),

    IP_LIMIT(30424, "今日已无可用次数!"),

    ERROR_NO_MOUNT(30430, "必须已经拥有此座驾之后才可操作"),

    GROUP_MEMBER_FULL(30703,"该小窝人数已满，请您重新选择其他小窝加入！"),

    ALREADY_HAVE_CUTE_NUM(30490, "您已经有靓号了"),

    // 红包信息提示
    ERROR_RED_PACKET_SIGN_CODE(30511, "签名错误"),

    ERROR_RED_PACKET_USER_NOT_IN_ROOM(30515, "用户不在直播间内"),

    /**
     * fromCode never returns this constant, since PERMISSION_DENIED claims 30413 first; it is
     * reachable only by direct reference.
     */
    ERROR_RED_PACKET_GRAB_HF(30413,"抽取红包间隔太短"),

    ERROR_RED_PACKET_GRAB_COMMPLETE(30513,"红包抽完"),

    ERROR_RED_PACKET_GRAB_ERROR(30512,"不能抽取自己送的红包"),

    MODIFY_NICKNAME_ILLEGAL(30451, "昵称涉及敏感信息，修改失败"),

    /**
     * As with ERROR_RED_PACKET_GRAB_HF, fromCode never returns this constant, because
     * ERROR_SMS_AUTH_CODE is declared earlier with the same code.
     */
    MODIFY_IMAGE_ILLEGAL(30431, "图片涉及敏感信息，上传失败"),

    HEAD_ICON_EDIT_MAX(80001, "今日头像更换次数已达上限，请明日再试"),

    BAD_USER_LOGIN(1004, "恶意用户登录"),

    ERROR_CODE_1005(1005, "密码不正确"),

    ERROR_CODE_4002(4002, "短信验证码不正确"),

    ERROR_CODE_401(401, "Token失效 刷新Token"),

    ERROR_CODE_1505(1505, "登录过期,请重新登录"),

    /**
     * The HH:MM in this description is literal text; nothing in this enum fills it in.
     */
    ERROR_CODE_1007(1007, "你的账号于 HH:MM 在另一台设备登录了缘圈。如非本人操作，则密码可能已泄露，请联系客服（QQ：12345678）进行修改密码"),

    SEND_SOME_STAR_ONLY(33010, "主播专属礼物，无法送给其他人"),

    ERROR_CODE_1006(1006, "您的账号已注销，请用其它账号登录"),

    ERROR_CODE_1000(1000, "账号不存在"),

    ERROR_CODE_STAR_CANNOT_GRAB_REDPACKET(30517, "主播不能抢红包哦，把机会留给用户吧"),

    ERROR_CODE_1101(1101, "手机号未设置密码"),

    ERROR_CODE_2600(2600, "今日已经签到"),

    ERROR_CODE_2601(2601, "未连续签到请先重置签到"),

    ERROR_CODE_2602(2602, "连续请求签到接口"),

    ERROR_CODE_30519(30519, "超过红包上限啦~ "),

    ERROR_CODE_30539(30539, "极验证失败~ "),

    ERROR_CODE_QQCANCEL(10001, "取消QQ登录"),

    ERROR_CODE_QQERROR(10002, "QQ登录出错"),

    ERROR_CODE_WECHATERROR(100051, "微信登录失败"),

    ERROR_CODE_BAN_ID(110, "当前账号已被封禁"),

    ERROR_CODE_BAN_DEVICE(111, "当前设备已被封禁"),

    ERROR_CODE_BAN_IP(112, "当前IP已被封禁"),

    ERROR_CODE_UPDATE_API_URL(555, "服务器升级"),

    ERROR_CODE_NO_MONEY_PP(100003, "用户没钱"),
    ERROR_CODE_UPGRADE_RONG(6666, "融云sdk升级切换"),

    ERROR_CODE_MAX_GIFT(502003, "送礼超限"),

    ERROR_CODE_RISK_CONTROL_LIMIT(114, "风控功能限制"),

    ERROR_CODE_CREDIT_SCORE_LOW_LIMIT(115, "信用分低功能被限制"),

    ERROR_CODE_505018(505018, "搭讪平权校验"),

    ERROR_CODE_500104(500104, "今日丘比特招呼已用完"),

    ERROR_CODE_500102(500102, "已向他发送过招呼，试试直接去私聊吧"),

    ERROR_CODE_24001(24001, "加入游戏失败, 请重新向ta发起邀请"),

    ERROR_CODE_24010(24010, "开心豆余额不足"),

    ERROR_CODE_100007(100007, "余额不足无法发起或接受当前通话");

    ResultCode(int code, String description)
    {
        mCode = code;
        mDescription = description;
    }

    /**
     * 错误码
     */
    private final int mCode;

    /**
     * 错误码描述
     */
    private final String mDescription;

    /**
     * 错误代码
     */
    public int getCode()
    {
        return mCode;
    }

    /**
     * 错误描述
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * 从编号获取返回码
     */
    public static ResultCode fromCode(int value)
    {
        // Linear scan over values(), which lists constants in declaration order, so the first code
        // match wins. For example, fromCode(9002) returns NOT_ENOUGH_MONEY_NEW after passing the
        // earlier constants.
        for (ResultCode item : ResultCode.values())
        {
            if (item.getCode() == value)
            {
                return item;
            }
        }

        // Unlisted codes such as 12345 map to ERROR_GENERAL rather than null. Callers therefore
        // never get null, but they cannot tell an unknown code from a genuine 0.
        return ERROR_GENERAL;
    }
}
