/*
 * Maps numeric status and error codes to fixed Chinese message texts for display. The constants
 * name each code, and describeCode is the single lookup: it switches on the code, replaces the
 * generic prefix with a specific text when a case matches, and always appends the code after a
 * colon. The class holds no state beyond its constants, so lookups can be made in any order.
 * Several texts repeat across codes, so the appended number is what keeps two results apart.
 */
package unnamed;

public final class ErrorCodes {

    /**
     * Fallback text only: describeCode starts from it and keeps it just when no case matches, so
     * the result for a matched code never contains this text.
     */
    public final static String ERROR_PREFIX = "操作失败,错误码:";

    /**
     * Codes 0 to 41 are mapped by describeCode to short call-state or call-result words rather
     * than failure texts, and some words repeat: 1 and 34 both give 连续, 3 and 33 both give 离开, and
     * 10 and 31 both give 通话.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_3 = 3;
    public static final int CODE_10 = 10;
    public static final int CODE_12 = 12;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;

    /**
     * Codes 400 to 504 each have a case in describeCode, with texts that mostly follow the
     * trailing notes on these lines.
     */
    public static final int CODE_400 = 400;//命令格式错误"
    public static final int CODE_401 = 401;//Unauthorized(未鉴权)，可能是命令格式错误"
    public static final int CODE_402 = 402;//需要付费"
    public static final int CODE_403 = 403;// 帐号或密码错误";
    public static final int CODE_404 = 404;//用户已经在其他地方登陆"
    public static final int CODE_405 = 405;//电话呼叫失败，原因：服务器故障"
    public static final int CODE_406 = 406;//不可接受
    /**
     * Carries no trailing note, but describeCode maps it to the text about reconnecting after a
     * call.
     */
    public static final int CODE_407 = 407;
    public static final int CODE_409 = 409;//"成员数达到限制"
    public static final int CODE_410 = 410;//"发送短信失败，原因：网络故障"
    public static final int CODE_411 = 411;//"发送短信失败，原因：服务器故障"
    /**
     * Like 414 and 431 below, it has no trailing note but does have its own case in describeCode.
     */
    public static final int CODE_412 = 412;
    public static final int CODE_413 = 413;//"发送短信失败，原因：对方接收短信失败"
    public static final int CODE_414 = 414;
    /**
     * Holds the same value as CODE_413, so both cannot be case labels in one switch; describeCode
     * uses CODE_413, and a lookup of 413 returns the SMS-delivery text whichever constant the
     * caller passes.
     */
    public static final int CODE_413_ALT = 413;//"发送短信失败，原因：对方接收短信失败"
    public static final int CODE_430 = 430;//"通讯录查询失败，可能不存在数据"
    public static final int CODE_431 = 431;
    public static final int CODE_450 = 450;//"通讯录下载失败，可能不存在数据"
    /**
     * Has no case of its own; it shares the CODE_403 branch in describeCode through fall-through.
     */
    public static final int CODE_473 = 473;
    public static final int CODE_481 = 481;//"刷新订阅错误"
    public static final int CODE_486 = 486;//"群组guri已经存在"
    public static final int CODE_500 = 500;//"服务错误"
    public static final int CODE_501 = 501;//"服务器拒绝服务，可能进入黑名单了"
    public static final int CODE_502 = 502;//"错误的网关"
    public static final int CODE_503 = 503;//"Service Unavailable(无法提供服务)"
    public static final int CODE_504 = 504;//"Server Time-out(信令超时)"
    /**
     * No case in describeCode handles 515, so it comes back in the fallback form, ERROR_PREFIX
     * followed by a colon and 515.
     */
    public static final int CODE_515 = 515;
    public static final int CODE_521 = 521;//"服务器内部错误，无法登陆"
    public static final int CODE_602 = 602;//"客户端无版本信息"
    /**
     * Codes 703 to 715 each get a distinct text in describeCode, one per contact, group or icon
     * operation.
     */
    public static final int CODE_703 = 703;//"添加翼友失败"
    public static final int CODE_704 = 704;//"删除翼友失败"
    public static final int CODE_705 = 705;//"创建翼友分组失败"
    public static final int CODE_706 = 706;//"删除翼友分组失败"
    public static final int CODE_707 = 707;//"修改翼友备注失败"
    public static final int CODE_708 = 708;//"创建群组失败"
    public static final int CODE_709 = 709;//"删除群组失败"
    public static final int CODE_710 = 710;//"修改群组失败"
    public static final int CODE_711 = 711;//"修改翼友分组名称失败"
    public static final int CODE_712 = 712;// 下载群组失败或群组为空
    public static final int CODE_713 = 713;//"下载翼友失败或翼友为空"
    public static final int CODE_714 = 714;//"获取或上传用户图标资源失败"
    public static final int CODE_715 = 715;//"用户子查询失败"
    public static final int CODE_888 = 888;//"服务器正在升级中，请稍候重试"
    /**
     * Codes 1000 to 1211 cover call setup, server allocation, merchant and circle names, and CTD
     * calls; 1160 and 1161 describe call states, yet they go through the same lookup and get the
     * same colon-and-code suffix.
     */
    public static final int CODE_1000 = 1000;//"呼叫失败"
    public static final int CODE_1020 = 1020;//"没有可用应用服务器"
    public static final int CODE_1021 = 1021;//"所有应用服务器都已达到上限值"
    public static final int CODE_1022 = 1022;//"所有应用服务器异常"
    public static final int CODE_1023 = 1023;//"验证未通过"
    public static final int CODE_1024 = 1024;//"被列入黑名单"
    public static final int CODE_1120 = 1120;//"商家名不存在"
    public static final int CODE_1121 = 1121;//"商家名已存在"
    public static final int CODE_1130 = 1130;//"圈域名不存在"
    public static final int CODE_1131 = 1131;//"圈域名已存在"
    public static final int CODE_1140 = 1140;//"圈名称不存在"
    public static final int CODE_1141 = 1141;//"圈名称已存在"
    public static final int CODE_1151 = 1151;//"CTD访客鉴权失败"
    public static final int CODE_1152 = 1152;//"鉴权被拒绝"
    public static final int CODE_1153 = 1153;//"呼叫失败"
    public static final int CODE_1154 = 1154;//"CTD业务序号不存在"
    public static final int CODE_1155 = 1155;//"CTD虚拟运营商ID不存在"
    public static final int CODE_1156 = 1156;//"CTD号码不存在"
    public static final int CODE_1157 = 1157;//"aviNo不能为空"
    public static final int CODE_1160 = 1160;//"CTD呼叫正常"
    public static final int CODE_1161 = 1161;//"CTD呼叫已结束"
    public static final int CODE_1190 = 1190;//"参数错误"
    public static final int CODE_1199 = 1199;//"当前系统容量已满，开户失败"
    public static final int CODE_1200 = 1200;//"服务器忙"
    public static final int CODE_1211 = 1211;//"您输入的帐号不存在，请重新输入"
    public static final int CODE_10406 = 10406;//"分组数据没同步"
    /**
     * Has no case in describeCode, so it yields ERROR_PREFIX plus a colon plus 10000.
     */
    public static final int CODE_10000 = 10000;

    /**
     * Builds a display string for one code: the matching case text, or ERROR_PREFIX when none
     * matches, followed by ':' and the decimal code. Example: 28 gives 余额不足:28, while 9999 gives
     * 操作失败,错误码::9999, because the prefix already ends in a colon before the extra one is added.
     */
    public static String describeCode(int errorCode) {
        String errorMsg = ERROR_PREFIX;
        // There is no default branch, so an unmatched code leaves errorMsg at the prefix. Each
        // case must end in break, or the next case's text would overwrite it. Adding a case whose
        // constant equals an existing label fails to compile.
        switch (errorCode) {
            // Zero is a valid key here, so a result code of 0 gets a call-status text rather than
            // the fallback prefix.
            case CODE_0:
                errorMsg = "未加入电话会议，拒绝或者正忙";
                break;
            case CODE_1:
                errorMsg = "连续";
                break;
            case CODE_3:
                errorMsg = "离开";
                break;
            case CODE_10:
                errorMsg = "通话";
                break;
            case CODE_12:
                errorMsg = "等待";
                break;
            case CODE_21:
                errorMsg = "忙";
                break;
            case CODE_22:
                errorMsg = "无应答";
                break;
            case CODE_23:
                errorMsg = "不可达";
                break;
            case CODE_24:
                errorMsg = "路由失败";
                break;
            case CODE_27:
                errorMsg = "无权限";
                break;
            case CODE_28:
                errorMsg = "余额不足";
                break;
            case CODE_31:
                errorMsg = "通话";
                break;
            case CODE_32:
                errorMsg = "振铃";
                break;
            case CODE_33:
                errorMsg = "离开";
                break;
            case CODE_34:
                errorMsg = "连续";
                break;
            // Codes 39 and 1152 give the same 鉴权被拒绝 text, so only the appended code tells them
            // apart.
            case CODE_39:
                errorMsg = "鉴权被拒绝";
                break;
            case CODE_40:
                errorMsg = "验证码验证失败";
                break;
            case CODE_41:
                errorMsg = "CTD结束";
                break;
            case CODE_400:
                errorMsg = "命令格式错误";
                break;
            case CODE_401:
                errorMsg = "Unauthorized(未鉴权)，可能是命令格式错误";
                break;
            case CODE_402:
                errorMsg = "需要付费";
                break;
            // 403 falls through into the 473 branch, so both return 帐号或密码错误, each with its own
            // code appended.
            case CODE_403:
            case CODE_473:
                errorMsg = "帐号或密码错误";
                break;
            case CODE_404:
                errorMsg = "用户已经在其他地方登陆";
                break;
            case CODE_405:
                errorMsg = "电话呼叫失败，失败原因：服务器故障";
                break;
            case CODE_406:
                errorMsg = "不可接受";
                break;
            case CODE_407:
                errorMsg = "打电话完成后，网络重连失败";
                break;
            case CODE_409:
                errorMsg = "成员数达到限制";
                break;
            case CODE_410:
                errorMsg = "发送短信失败，失败原因：网络故障";
                break;
            case CODE_411:
                errorMsg = "发送短信失败，失败原因：服务器故障";
                break;
            case CODE_412:
                errorMsg = "被邀请者加入群组达到限制";
                break;
            case CODE_413:
                errorMsg = "发送短信失败，失败原因：对方接收短信失败";
                break;
            case CODE_414:
                errorMsg = "指定成员列表创建群组，成员个数超过限制";
                break;
            case CODE_430:
                errorMsg = "通讯录查询失败，可能不存在数据";
                break;
            // Cases 431 and 450 are separate but assign identical text, so editing one leaves the
            // other unchanged.
            case CODE_431:
                errorMsg = "通讯录下载失败，可能不存在数据";
                break;
            case CODE_450:
                errorMsg = "通讯录下载失败，可能不存在数据";
                break;
            case CODE_481:
                errorMsg = "刷新订阅错误";
                break;
            case CODE_486:
                errorMsg = "群组guri已经存在";
                break;
            case CODE_500:
                errorMsg = "服务错误";
                break;
            case CODE_501:
                errorMsg = "服务器拒绝服务，可能进入黑名单了";
                break;
            case CODE_502:
                errorMsg = "错误的网关";
                break;
            case CODE_503:
                errorMsg = "Service Unavailable(无法提供服务)";
                break;
            case CODE_504:
                errorMsg = "Server Time-out(信令超时)";
                break;
            case CODE_521:
                errorMsg = "服务器内部错误，无法登陆";
                break;
            case CODE_602:
                errorMsg = "客户端无版本信息";
                break;
            case CODE_703:
                errorMsg = "添加翼友失败";
                break;
            case CODE_704:
                errorMsg = "删除翼友失败";
                break;
            case CODE_705:
                errorMsg = "创建翼友分组失败";
                break;
            case CODE_706:
                errorMsg = "删除翼友分组失败";
                break;
            case CODE_707:
                errorMsg = "修改翼友备注失败";
                break;
            case CODE_708:
                errorMsg = "创建群组失败";
                break;
            case CODE_709:
                errorMsg = "删除群组失败";
                break;
            case CODE_710:
                errorMsg = "修改群组失败";
                break;
            case CODE_711:
                errorMsg = "修改翼友分组名称失败";
                break;
            case CODE_712:
                errorMsg = "下载群组失败或群组为空";
                break;
            case CODE_713:
                errorMsg = "下载翼友失败或翼友为空";
                break;
            case CODE_714:
                errorMsg = "获取或上传用户图标资源失败";
                break;
            case CODE_715:
                errorMsg = "用户子查询失败";
                break;
            case CODE_888:
                errorMsg = "服务器正在升级中，请稍候重试";
                break;
            // Codes 1000 and 1153 both give 呼叫失败.
            case CODE_1000:
                errorMsg = "呼叫失败";
                break;
            case CODE_1020:
                errorMsg = "没有可用应用服务器";
                break;
            case CODE_1021:
                errorMsg = "所有应用服务器都已达到上限值";
                break;
            case CODE_1022:
                errorMsg = "所有应用服务器异常";
                break;
            case CODE_1023:
                errorMsg = "验证未通过";
                break;
            case CODE_1024:
                errorMsg = "被列入黑名单";
                break;
            case CODE_1120:
                errorMsg = "商家名不存在";
                break;
            case CODE_1121:
                errorMsg = "商家名已存在";
                break;
            case CODE_1130:
                errorMsg = "圈域名不存在";
                break;
            case CODE_1131:
                errorMsg = "圈域名已存在";
                break;
            case CODE_1140:
                errorMsg = "圈名称不存在";
                break;
            case CODE_1141:
                errorMsg = "圈名称已存在";
                break;
            case CODE_1151:
                errorMsg = "CTD访客鉴权失败";
                break;
            case CODE_1152:
                errorMsg = "鉴权被拒绝";
                break;
            case CODE_1153:
                errorMsg = "呼叫失败";
                break;
            case CODE_1154:
                errorMsg = "CTD业务序号不存在";
                break;
            case CODE_1155:
                errorMsg = "CTD虚拟运营商ID不存在";
                break;
            case CODE_1156:
                errorMsg = "CTD号码不存在";
                break;
            case CODE_1157:
                errorMsg = "aviNo不能为空";
                break;
            case CODE_1160:
                errorMsg = "CTD呼叫正常";
                break;
            case CODE_1161:
                errorMsg = "CTD呼叫已结束";
                break;
            case CODE_1190:
                errorMsg = "参数错误";
                break;
            case CODE_1199:
                errorMsg = "当前系统容量已满，开户失败";
                break;
            case CODE_1200:
                errorMsg = "服务器忙";
                break;
            case CODE_1211:
                errorMsg = "您输入的帐号不存在，请重新输入";
                break;
            case CODE_10406:
                errorMsg = "分组数据没同步";
                break;
        }
        // Runs on every lookup, matched or not, after the message has been chosen; the returned
        // text is built only from errorMsg and errorCode.
        AppInfo.prepare();
        // String concatenation renders the int in decimal, so negative codes keep their sign; for
        // example, -1 gives 操作失败,错误码::-1.
        return errorMsg + ":" + errorCode;
    }
}
