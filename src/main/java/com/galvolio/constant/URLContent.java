package com.galvolio.constant;

/**
 * <P>类描述: url存储</P>
 * <P>内容摘要: 用来检索各个网络请求接口</P>
 */

public class URLContent {

    /***************************** 学习中心  ****************************************/
    //获取首页学习模块列表
    public static final int ACTION_GETSTUDYMODULE = 0x1322;
    /**
     * Holds only the path part: it starts with a slash and has no scheme, host or query string, as
     * do the other paths in this class. The code above, 0x1322, is 4898 in decimal, one above
     * ACTION_GET_HOME_DATA's 0x1321 (4897).
     */
    public static final String URL_GETSTUDYMODULE = "/index/getStudyModule";
    /**
     * Labels mostly follow a "【section】description" pattern, where the bracketed part names the
     * feature area (here the home page); nothing in this class joins a label to its path.
     */
    public static final String API_NAME_GETSTUDYMODULE = "【首页】获取学习模块";

    // 获取客户端ip信息
    public static final int ACTION_URL_GET_CLIENT_INFO = 18;
    /**
     * The code 18 is written in decimal while its neighbours use hex; both forms give an ordinary
     * int, so only the value matters when comparing codes.
     */
    public static final String URL_GET_CLIENT_INFO = "/userInfo/getClientInfo";
    /**
     * This label has no bracketed section tag, so a search of labels by section will not find it.
     */
    public static final String API_NAME_GET_CLIENT_INFO= "获取请求ip信息";

    // 添加广告记录
    public static final int ACTION_ADD_AD_RECORD = 0x98500;
    /**
     * The label constant for this path is named API_ADD_AD_RECORD, without the NAME part that the
     * other labels use, so a search for API_NAME_ misses it.
     */
    public static final String URL_ADD_AD_RECORD = "/userInfo/addAdRecord";
    public static final String API_ADD_AD_RECORD= "添加广告记录";

    // 获取广告列表
    public static final int ACTION_GET_ADLIST = 0x98524;
    /**
     * 0x98524 is 0x24 (36) above the ad-record code 0x98500, and ACTION_scrollContent below is
     * 0x98528, four higher; that code has no path or label constant in this class.
     */
    public static final String URL_GET_ADLIST = "/userInfo/getAdList";
    public static final String API_NAME_GET_ADLIST = "【首页】获取广告列表";

    // 请求滚动播报内容
    public static final int ACTION_scrollContent = 0x98528;

    //获取首页数据
    public static final int ACTION_GET_HOME_DATA = 0x1321;
    /**
     * There are two home-data paths, this one and /index/getIndexDataTwo below, and each has its
     * own code (0x1321 and 0x7852), so choosing one code never selects the other path.
     */
    public static final String URL_GET_HOME_DATA = "/index/getIndexData";
    public static final String API_NAME_GET_HOME_DATA = "【首页】获取首页展示数据";

    // 获取首页数据2(第二版)
    public static final int ACTION_GET_INDEXDATA_TWO = 0x7852;
    /**
     * 0x7852 (30802) opens the run of login and registration codes 0x7852 to 0x7869 that follows;
     * the run is not declared in ascending order.
     */
    public static final String URL_GET_INDEXDATA_TWO = "/index/getIndexDataTwo";
    public static final String API_NAME_GET_INDEXDATA_TWO = "获取首页数据2";

    //定义检测当前用户同时间在线的接口
    public static final int ACTION_CHECK_USER_ON_LINE = 0x7853;
    /**
     * Path segments mix casing styles (checkUserOnline here, uuidlogin and applogin below); each
     * string is used exactly as written, and this class does no case normalization.
     */
    public static final String URL_CHECK_USER_ON_LINE = "/userInfo/checkUserOnline";
    public static final String API_NAME_CHECK_USER_ON_LINE = "【登录_注册】检查同时在线";

    //刷新session的接口
    public static final int ACTION_REFRESH_SESSION = 0x7854;
    /**
     * The /userInfo/ prefix is written into each literal rather than built from a shared constant,
     * so moving that service means editing every such literal.
     */
    public static final String URL_REFRESH_SESSION = "/userInfo/refreshSession";
    public static final String API_NAME_REFRESH_SESSION = "【登录_注册】刷新会话有效期";

    //uuid登录接口
    public static final int ACTION_UUID_LOGIN = 0x7855;
    public static final String URL_UUID_LOGIN = "/userInfo/uuidlogin";
    public static final String API_NAME_UUID_LOGIN = "【登录_注册】uuid登录";

    //账户登录
    public static final int ACTION_APP_LOGIN = 0x7861;
    /**
     * Password login has code 0x7861 but is declared between 0x7855 and 0x7856, so declaration
     * order tells nothing about which codes are taken when choosing a new value.
     */
    public static final String URL_APP_LOGIN = "/userInfo/applogin";
    public static final String API_NAME_APP_LOGIN = "【登录_注册】app密码登录";

    //短信注册登录验证 获取random
    public static final int ACTION_GET_RANDOM = 0x7856;
    /**
     * The labels number this getrandom call step one of the SMS registration flow, with
     * /userInfo/sendsms as step three and /userInfo/checksms as step four; codes 0x7856, 0x7857
     * and 0x7858 rise in that same order.
     */
    public static final String URL_GET_RANDOM_OTHER = "/userInfo/getrandom";
    /**
     * The path and label are named GET_RANDOM_OTHER while the code is ACTION_GET_RANDOM, so the
     * three members of this group do not share one stem.
     */
    public static final String API_NAME_GET_RANDOM_OTHER = "【登录_注册】短信注册登录验证_第一步_获取random";

    //发送验证码
    public static final int ACTION_GET_SEND_CODE = 0x7857;
    /**
     * Named after the path (USER_INFO_SEND_SMS) rather than after its code, ACTION_GET_SEND_CODE;
     * the label calls this step three of the registration SMS flow.
     */
    public static final String URL_USER_INFO_SEND_SMS = "/userInfo/sendsms";
    public static final String API_NAME_USER_INFO_SEND_SMS = "【登录_注册】短信注册验证_第三步_发送短信验证码";

    //校验短信验证码
    public static final int ACTION_GET_CHECK_SMS = 0x7858;
    /**
     * Step four by its label: it checks the SMS code and then registers or logs in, which ends the
     * flow that getrandom opens.
     */
    public static final String URL_CHECK_SMS = "/userInfo/checksms";
    public static final String API_NAME_CHECK_SMS = "【登录_注册】短信注册验证_第四步_验证短信验证码并注册登录";

    //自助找回密码 校验短信验证码
    public static final int ACTION_CHECK_CODE = 0x7859;
    /**
     * Part of the password-recovery group under /findPwd/. The labels give finduser no step number
     * and number sendinfo, checkcode and resetpwd as 2, 3 and 4; this step-three entry is declared
     * first, so file order is not flow order.
     */
    public static final String URL_CHECK_CODE = "/findPwd/checkcode";
    public static final String API_NAME_CHECK_CODE = "【登录_注册】自助找回密码步骤3验证短信验证码";

    //第三方微信登录
    public static final int ACTION_THIRDAUTH = 0x7862;
    /**
     * The WeChat binding calls below share this /bindThird/ prefix but use two code styles:
     * 0x20000007 for the binding without SMS, and 0x7863, 0x7864 and 0x7860 for the three-step
     * binding.
     */
    public static final String URL_THIRDAUTH = "/bindThird/thirdauth";
    public static final String API_NAME_THIRDAUTH = "【登录_注册】微信登录";

    //绑定第三方微信登录 无短信验证
    public static final int ACTIONID_BINDTHIRD_BINDINGWXNUSER = 0x20000007;
    /**
     * 0x20000007 (536870919) lies in the 0x200000xx range used by the settings calls further down,
     * not in the 0x78xx login range around it.
     */
    public static final String URL_BINDTHIRD_BINDINGWXNUSER = "/bindThird/bindingWXnuser";
    public static final String API_NAME_BINDTHIRD_BINDINGWXNUSER = "【登录_注册】绑定帮考账号_无短信验证";

    //第三方登录绑定帮考账号 步骤1
    public static final int ACTION_BINDING_USER_STEP_1 = 0x7863;
    /**
     * Step one of the three-step binding. The step codes are 0x7863, 0x7864 and then 0x7860 for
     * step three, so ascending step order does not match ascending codes.
     */
    public static final String URL_BINDING_USER_STEP_1 = "/bindThird/bindinguser_step1";
    public static final String API_NAME_BINDING_USER_STEP_1 = "【登录_注册】第三方登录_绑定帮考账号_第一步";

    //第三方登录绑定帮考账号 步骤2
    public static final int ACTION_BINDING_USER_STEP_2 = 0x7864;
    public static final String URL_BINDING_USER_STEP_2 = "/bindThird/bindinguser_step2";
    public static final String API_NAME_BINDING_USER_STEP_2 = "【登录_注册】第三方登录_绑定帮考账号_第二步";

    //第三方登录绑定帮考账号 步骤3
    public static final int ACTION_BINDING_USER_STEP_3 = 0x7860;
    public static final String URL_BINDING_USER_STEP_3 = "/bindThird/bindinguser_step3";
    public static final String API_NAME_BINDING_USER_STEP_3 = "【登录_注册】第三方登录_绑定帮考账号_第三步";

    //自助找回密码 查找用户
    public static final int ACTION_FIND_USER = 0x7865;
    /**
     * Its label gives no step number, unlike the other /findPwd/ entries; its code 0x7865 is
     * higher than checkcode's 0x7859, which is declared above it.
     */
    public static final String URL_FIND_USER = "/findPwd/finduser";
    public static final String API_NAME_FIND_USER = "【登录_注册】自助找回密码步骤_查找用户";

    //自助找回密码 发送短信验证码
    public static final int ACTION_SEND_INFO = 0x7866;
    /**
     * Step two by the labels. The SMS code sent here is checked by /findPwd/checkcode, not by the
     * registration flow's /userInfo/checksms.
     */
    public static final String URL_SEND_INFO = "/findPwd/sendinfo";
    public static final String API_NAME_SEND_INFO = "【登录_注册】自助找回密码步骤2发送短信验证码";

    //重置密码
    public static final int ACTION_RESET_PWD = 0x7867;
    /**
     * Step four and the last entry of the /findPwd/ group, with code 0x7867.
     */
    public static final String URL_RESET_PWD = "/findPwd/resetpwd";
    public static final String API_NAME_RESET_PWD = "【登录_注册】自助找回密码步骤4重置密码";

    //获取隐私协议
    public static final int ACTION_GET_YTK_PRIVACY_AGREEMENT = 0x7869;
    /**
     * The privacy agreement takes 0x7869 and the registration agreement below takes 0x7868, so the
     * lower code is declared second.
     */
    public static final String URL_GET_YTK_PRIVACY_AGREEMENT = "/userInfo/getYTKPrivacyAgreement";
    public static final String API_NAME_GET_YTK_PRIVACY_AGREEMENT = "【登录_注册】获取新隐私协议_亿题库";

    //获取注册协议
    public static final int ACTION_GET_YTK_REGISTER_AGREEMENT = 0x7868;
    public static final String URL_GET_YTK_REGISTER_AGREEMENT = "/userInfo/getYTKRegistrationAgreement";
    public static final String API_NAME_GET_YTK_REGISTER_AGREEMENT = "【登录_注册】";

    //获取协议
    public static final int ACTIONID_NOTSIGNECONTENT = 0x10000019;
    /**
     * The agreement calls under /setting/ (findAgreement 0x10000019, signAgreement 0x10000020,
     * getExamDay 0x10000018) share the 0x100000xx range with the email, note and study-report
     * calls.
     */
    public static final String URL_NOTSIGNECONTENT = "/setting/findAgreement";
    public static final String API_NAME_NOTSIGNECONTENT = "【我的协议】获取协议";

    //校验邮箱验证码
    public static final int ACTIONID_CHECK_EMAIL_CODE = 0x10000022;
    /**
     * The label files this email check under the agreements section, but the path is under
     * /userInfo/, while the related checkemail call is under /setting/.
     */
    public static final String URL_CHECK_EMAIL_CODE = "/userInfo/checkEmailCode";
    public static final String API_NAME_CHECK_EMAIL_CODE = "【我的协议】验证邮箱验证码";

    //发送邮件
    public static final int ACTIONID_SEND_EMAIL = 0x10000023;
    public static final String URL_SEND_EMAIL = "/userInfo/sendEmail";
    public static final String API_NAME_SEND_EMAIL = "【我的协议】发送邮件";

    //获取签协议个人信息
    public static final int ACTIONID_EXAMDAY = 0x10000018;
    /**
     * The path says getExamDay while the label describes personal details for signing an
     * agreement; 0x10000018 is the lowest code in the agreement group.
     */
    public static final String URL_EXAMDAY = "/setting/getExamDay";
    public static final String API_NAME_EXAMDAY = "【我的协议】获取签协议个人信息";

    //获取用户个人信息
    public static final int ACTIONID_FIND_USER_INFO = 0x777;
    /**
     * 0x777 (1911) is a short hex literal with no range prefix, unlike the nickname update, which
     * uses 0x20000017.
     */
    public static final String URL_FIND_USER_INFO = "/userInfo/findUserInfo";
    public static final String API_NAME_FIND_USER_INFO = "【个人资料】获取个人资料";

    //修改性别
    public static final int USERINFO_UPDATESEX_CODE = 0x0025;
    /**
     * This group has its own naming, USERINFO_UPDATESEX for the path with _CODE and _NAME suffixes
     * for the others, instead of URL_/ACTIONID_/API_NAME_; 0x0025 is 37.
     */
    public static final String USERINFO_UPDATESEX = "/userInfo/updateSex";
    public static final String USERINFO_UPDATESEX_NAME = "修改性别";

    //修改昵称
    public static final int ACTIONID_USERINFO_UPDATENICKNAME = 0x20000017;
    public static final String URL_USERINFO_UPDATENICKNAME = "/userInfo/updateNickName";
    public static final String API_NAME_USERINFO_UPDATENICKNAME = "【个人资料】修改昵称";

    //检查邮箱
    public static final int ACTIONID_CHECK_EMAIL = 0x10000024;
    public static final String URL_CHECK_EMAIL = "/setting/checkemail";
    public static final String API_NAME_CHECK_EMAIL = "【设置】是否验证邮箱";

    //----------------------------错题与收藏---------------------------start
    //收藏课程列表
    public static final int ACTIONID_MYSTUDYCENTER_FINDCOLLECTLIST = 0x0010;
    /**
     * The two course lists here take the small codes 0x0010 (16) and 0x0009 (9), while their
     * per-chapter lists below take 0x1000001 and 0x1000002.
     */
    public static final String URL_MYSTUDYCENTER_FINDCOLLECTLIST = "/myStudyCenter/findCollectList";
    public static final String API_NAME_MYSTUDYCENTER_FINDCOLLECTLIST = "【错题与收藏】收藏课程列表";

    //错题课程列表
    public static final int ACTIONID_MYSTUDYCENTER_FINDWRONGQUESTIONLIST = 0x0009;
    public static final String URL_MYSTUDYCENTER_FINDWRONGQUESTIONLIST = "/myStudyCenter/findWrongQuestionList";
    public static final String API_NAME_MYSTUDYCENTER_FINDWRONGQUESTIONLIST = "【错题与收藏】错题课程列表";


    //错题课程章节列表
    public static final int ACTIONID_FIND_WRONG_UNIT_LIST = 0x1000002;
    /**
     * 0x1000002 has seven hex digits and is 16777218, unlike signAgreement's eight-digit
     * 0x10000020 (268435488); adding or dropping one zero moves a code into the other range
     * without any error.
     */
    public static final String URL_FIND_WRONG_UNIT_LIST = "/myStudyCenter/findWrongUnitList";
    public static final String API_NAME_FIND_WRONG_UNIT_LIST = "【错题与收藏】错题课程章节列表";

    //收藏课程章节列表
    public static final int ACTIONID_FIND_COLLECT_UNIT_LIST = 0x1000001;
    public static final String URL_FIND_COLLECT_UNIT_LIST = "/myStudyCenter/findCollectUnitList";
    public static final String API_NAME_FIND_COLLECT_UNIT_LIST = "【错题与收藏】收藏课程章节列表";

    //----------------------------错题与收藏---------------------------end

    //----------------------------学习报告---------------------------start
    //学习报告详情信息
    public static final int ACTIONID_MYSTUDYCENTER_FINDLEARNINGREPORT = 0x10000028;
    /**
     * The study report shares the /myStudyCenter/ prefix with the wrong-question and favourites
     * lists above, but takes its code from the 0x100000xx range.
     */
    public static final String URL_MYSTUDYCENTER_FINDLEARNINGREPORT = "/myStudyCenter/findLearningReport";
    public static final String API_NAME_MYSTUDYCENTER_FINDLEARNINGREPORT = "【学习报告】获取报告详情信息";
    //----------------------------学习报告---------------------------end

    //保存笔记
    public static final int ACTIONID_SAVE_NOTE = 0x10000025;
    /**
     * Paths under /study/ take codes from both the 0x100000xx and 0x10000xx ranges (savenote
     * 0x10000025, getUnitlist 0x1000006), so the prefix does not show which range a code comes
     * from.
     */
    public static final String URL_SAVE_NOTE = "/study/savenote";
    public static final String API_NAME_SAVE_NOTE = "【考试与课程】保存笔记";


    //签订协议
    public static final int ACTIONID_SIGNEAGREEMENT = 0x10000020;
    /**
     * This is the counterpart of findAgreement: both are under /setting/, with codes 0x10000019
     * and 0x10000020.
     */
    public static final String URL_SIGNEAGREEMENT = "/setting/signAgreement";
    public static final String API_NAME_SIGNEAGREEMENT = "【我的协议】签订协议";

    //获取章下考点列表
    public static final int ACTION_GET_KNOWPOINT = 0x10000026;
    /**
     * Lists the knowledge points under a chapter; per-user answer statistics for those points come
     * from getUserKnowpointShuatiAnalysis below, which has its own code.
     */
    public static final String URL_GET_KNOWPOINT = "/study/getKnowPointList";
    public static final String API_NAME_GET_KNOWPOINT = "【考试与课程】获取章下考点列表";

    //获取用户考点答题情况
    public static final int ACTIONID_GET_USER_KNOW_POINT_SHUA_TI = 0x10000021;
    public static final String URL_GET_USER_KNOW_POINT_SHUA_TI = "/study/getUserKnowpointShuatiAnalysis";
    public static final String API_NAME_GET_USER_KNOW_POINT_SHUA_TI = "【考试与课程】获取用户考点答题情况";

    //提交试卷信息
    public static final int ACTIONID_HAND_IN_PAPER = 0x10000010;
    /**
     * Submits the paper. Answers saved along the way go to /study/saveanswerinfo, a separate call
     * with code 0x1000011.
     */
    public static final String URL_HAND_IN_PAPER = "/study/handinpaper";
    public static final String API_NAME_HAND_IN_PAPER = "【考点练习】提交试卷";

    // 获取每日一练练习列表
    public static final int ACTIONID_GET_DAY_EXAM_LIST = 0x1000003;
    /**
     * The daily-practice calls are under /dayExam/ with codes 0x1000003 and 0x1000004;
     * ACTIONID_GET_DAY_EXAM_PAPERNEW takes the next value, 0x1000005, with no path constant of its
     * own here.
     */
    public static final String URL_GET_DAY_EXAM_LIST = "/dayExam/getDayExamList";
    public static final String API_NAME_GET_DAY_EXAM_LIST = "【每日一练】获取每日一练试卷列表";

    // 获取每日一练练习试卷
    public static final int ACTIONID_GET_DAY_EXAM_PAPER = 0x1000004;
    public static final String URL_GET_DAY_EXAM_PAPER = "/dayExam/getDayExamPaper";
    public static final String API_NAME_GET_DAY_EXAM_PAPER = "【每日一练】获取每日一练试卷";

    // 获取每日一练练习试卷
    public static final int ACTIONID_GET_DAY_EXAM_PAPERNEW = 0x1000005;

    //获取用户章答题情况
    public static final int ACTIONID_GET_USER_UNIT_ANALYYSIS = 0x1000007;
    /**
     * Gives answer statistics per chapter; the per-knowledge-point version is
     * getUserKnowpointShuatiAnalysis with 0x10000021.
     */
    public static final String URL_GET_USER_UNIT_ANALYYSIS = "/study/getUserUnitShuatiAnalysis";
    public static final String API_NAME_GET_USER_UNIT_ANALYYSIS = "【考试与课程】获取用户章答题情况";


    //获取课程下章考点列表
    public static final int ACTIONID_GETUNITLIST = 0x1000006;
    /**
     * The course chapter list has code 0x1000006, one below the chapter statistics call above.
     */
    public static final String URL_GETUNITLIST = "/study/getUnitlist";
    public static final String API_NAME_GETUNITLIST = "【考试与课程】获取课程下章考点列表";

    //获取答题报告或历史试卷
    public static final int ACTIONID_LOADRECORDPAPER = 0x1000013;
    /**
     * By its label, one path and code serve both the answer report and a history paper, so a
     * caller that must tell these apart cannot do it from this code.
     */
    public static final String URL_LOADRECORDPAPER = "/study/loadrecordpaper";
    public static final String API_NAME_LOADRECORDPAPER = "【考点练习】获取答题报告或历史试卷";


    //获取上次学习试卷
    public static final int ACTIONID_GETLASTPAPER = 0x1000014;
    public static final String URL_GETLASTPAPER = "/study/getLastPaper";
    public static final String API_NAME_GETLASTPAPER = "【考点练习】获取上次学习试卷";


    //保存答案信息
    public static final int ACTIONID_SAVE_ANSWER_INFO = 0x1000011;
    public static final String URL_SAVE_ANSWER_INFO = "/study/saveanswerinfo";
    public static final String API_NAME_SAVE_ANSWER_INFO = "【考点练习】保存刷题答案";

    /***************************** 题库服务  ****************************************/
    //加载试题
    public static final int ACTIONID_LOAD_QUESTION = 0x1000016;
    /**
     * Question loading is under /question/, like the correction call further down; the other
     * practice calls stay under /study/.
     */
    public static final String URL_LOAD_QUESTION = "/question/loadQuestion";
    public static final String API_NAME_LOAD_QUESTION = "【考点练习】获取试题";

    //获取新试卷
    public static final int ACTIONID_LOADNEWPAPER = 0x1000015;
    /**
     * This call for a new paper, loadrecordpaper and getLastPaper are all under /study/, with
     * codes 0x1000015, 0x1000013 and 0x1000014.
     */
    public static final String URL_LOADNEWPAPER = "/study/loadnewpaper";
    public static final String API_NAME_LOADNEWPAPER = "【考点练习】获取新试卷";

    //扣除学时
    public static final int ACTIONID_SET_REMAINDER = 0x1000017;
    /**
     * The study-hour deduction is the only entry whose label carries the "other" tag 【其他】.
     */
    public static final String URL_SET_REMAINDER = "/study/setremainder";
    public static final String API_NAME_SET_REMAINDER = "【其他】扣除学时";

    //收藏接口
    public static final int ACTIONID_COLLECT_QUESTION = 0x1000009;
    /**
     * By its label, the same path and code cover both adding and removing a favourite.
     */
    public static final String URL_COLLECT_QUESTION = "/study/collectQuestion";
    public static final String API_NAME_COLLECT_QUESTION = "【考点练习】收藏取消收藏试题";

    //判断用户考前压题权限
    public static final int ACTIONID_YATILSOPEN = 0x1000008;
    /**
     * The path is under /index/ like the home-page calls, but the label files it under exams and
     * courses.
     */
    public static final String URL_YATILSOPEN = "/index/yaTiIsOpen";
    public static final String API_NAME_YATILSOPEN = "【考试与课程】判断用户考前压题权限";

    //试题纠错
    public static final int ACTIONID_QUESIOTN_CORRECTION = 0x1000012;
    public static final String URL_QUESIOTN_CORRECTION = "/question/questioncorrection";
    public static final String API_NAME_QUESIOTN_CORRECTION = "【考点练习】";

    //获取考试下课程列表
    public static final int ACTIONID_COURCEBYEXAMID = 0x720;
    /**
     * The label calls this step two of a home-page flow; 0x720 (1824) is a short hex code like the
     * payment codes below.
     */
    public static final String URL_COURCEBYEXAMID = "/exam/findCourceByExamId";
    public static final String API_NAME_COURCEBYEXAMID = "【首页】第二步_输出考试下课程列表";

    //获取支付余额
    public static final int ACTIONID_BALANCE = 0x620;
    /**
     * The payment and order codes sit in a 0x6xx group: 0x610, 0x620 (1568), 0x630, 0x640, 0x641,
     * 0x660 and 0x670.
     */
    public static final String URL_BALANCE = "/userInfo/myBalance";
    public static final String API_NAME_BALANCE = "【支付】获取用户余额";

    //获取推荐有礼商品列表
    public static final int ACTIONID_COURSE_GOODS = 0x23;
    /**
     * This is the same path string as FANLI_GETCOMMODITYLIST below, with a different code (0x23,
     * which is 35, against 545). Identical string literals are interned, so the two Strings are
     * one object, and comparing paths by == or equals cannot tell the entries apart.
     */
    public static final String URL_COURSE_GOODS = "/fanli/getCommodityList";
    public static final String API_NAME_COURSE_GOODS = "【推荐有礼】获取商品列表";

    //解绑第三方
    public static final int ACTIONID_SETTING_UNBINDING = 0x20000006;
    /**
     * The settings calls use the 0x200000xx range; unbinding takes 0x20000006, next to 0x20000007,
     * the code of the WeChat binding without SMS in the login section.
     */
    public static final String URL_SETTING_UNBINDING = "/setting/unBinding";
    public static final String API_NAME_SETTING_UNBINDING = "【设置】设置界面解绑第三方";

    //发送短信验证码
    public static final int ACTIONID_SETTING_SENDSMS = 0x20000004;
    /**
     * The phone-binding SMS flow under /setting/ uses getRandom (step one, 0x20000003), sendsms
     * (step three, 0x20000004) and checksms (step four, 0x20000005). It follows the registration
     * flow's steps but has separate paths and codes.
     */
    public static final String URL_SETTING_SENDSMS = "/setting/sendsms";
    public static final String API_NAME_SETTING_SENDSMS = "【设置】修改或绑定手机号验证_第三步_发送短信验证码";

    //获取sms校验码
    public static final int ACTIONID_SETTING_GETRANDOM = 0x20000003;
    public static final String URL_SETTING_GETRANDOM = "/setting/getRandom";
    public static final String API_NAME_SETTING_GETRANDOM = "【设置】修改或绑定手机号验证_第一步_获取random";

    //校验验证码
    public static final int ACTIONID_SETTING_CHECKSMS = 0x20000005;
    public static final String URL_SETTING_CHECKSMS = "/setting/checksms";
    public static final String API_NAME_SETTING_CHECKSMS = "【设置】修改或绑定手机号短信验证_第四步_验证短信验证码";

    //获取设置界面手机号
    public static final int ACTIONID_SETTING_GETSETTINGINFO = 0x20000002;
    public static final String URL_SETTING_GETSETTINGINFO = "/setting/getSettingInfo";
    public static final String API_NAME_SETTING_GETSETTINGINFO = "【设置】获取设置界面手机号";

    //判断是否绑定电话
    public static final int ACTIONID_SETTING_ISBINDINGMOBILE = 0x20000011;
    public static final String URL_SETTING_ISBINDINGMOBILE = "/setting/isBindingMobile";
    public static final String API_NAME_SETTING_ISBINDINGMOBILE = "【设置】判断是否绑定电话";

    //获取注销协议
    public static final int ACTIONID_SETTING_GETLOGOFFAGREEMENT = 0x20000010;
    public static final String URL_SETTING_GETLOGOFFAGREEMENT = "/setting/getLogoffAgreement";
    public static final String API_NAME_SETTING_GETLOGOFFAGREEMENT = "【设置】获取注销协议";

    //获取注销账号短信验证_第一步_获取random
    public static final int ACTIONID_SETTING_LOGOFFGETRANDOM = 0x20000012;
    /**
     * The account-deletion SMS flow logoffGetRandom, logoffSendsms and logoffChecksms takes
     * 0x20000012 to 0x20000014 in step order; the logoff agreement above takes 0x20000010.
     */
    public static final String URL_SETTING_LOGOFFGETRANDOM = "/setting/logoffGetRandom";
    public static final String API_NAME_SETTING_LOGOFFGETRANDOM = "【设置】注销账号_第一步_获取random";

    //获取注销账号短信验证_第三步_发送短信验证码
    public static final int ACTIONID_SETTING_LOGOFFSENDSMS = 0x20000013;
    public static final String URL_SETTING_LOGOFFSENDSMS = "/setting/logoffSendsms";
    public static final String API_NAME_SETTING_LOGOFFSENDSMS = "【设置】注销账号短信验证_第三步_发送短信验证码";

    //注销账号短信验证_第四步_验证短信验证码
    public static final int ACTIONID_SETTING_LOGOFFCHECKSMS = 0x20000014;
    public static final String URL_SETTING_LOGOFFCHECKSMS = "/setting/logoffChecksms";
    public static final String API_NAME_SETTING_LOGOFFCHECKSMS = "【设置】注销账号短信验证_第四步_验证短信验证码";

    //新增用户反馈
    public static final int ACTIONID_SETTING_ADDADVISE = 0x20000009;
    public static final String URL_SETTING_ADDADVISE = "/setting/addAdvise";
    public static final String API_NAME_SETTING_ADDADVISE = "【设置】意见反馈";

    /**
     * Logout takes 0x0015 (21), while the other /setting/ calls take codes in the 0x100000xx or
     * 0x200000xx ranges.
     */
    public static final int ACTIONID_SETTING_LOGOUT = 0x0015;
    public static final String URL_SETTING_LOGOUT = "/setting/logout";
    public static final String API_NAME_SETTING_LOGOUT = "【设置】退出登录";


    //生成会员制课程模块订单
    public static final int ACTIONID_BUYMEMBER = 0x0016;
    /**
     * This call, getMembersByModule (0x0013) and getUpgradeMembersByCourse (0x0017) share the
     * small 0x00xx range, while createpayorder uses 0x641.
     */
    public static final String URL_BUYMEMBER = "/order/buymember";
    public static final String API_NAME_BUYMEMBER = "【支付】生成会员制课程模块订单";

    //根据模块获取商品列表
    public static final int ACTIONID_MEMBERSBYMODULE = 0x0013;
    public static final String URL_MEMBERSBYMODULE = "/commodity/getMembersByModule";
    public static final String API_NAME_MEMBERSBYMODULE = "【选课】根据模块id获取会员制商品列表";

    //根据课程id获取升级题库商品列表
    public static final int ACTIONID_UPCOURSE = 0x0017;
    public static final String URL_UPCOURSE = "/commodity/getUpgradeMembersByCourse";
    public static final String API_NAME_UPCOURSE = "【选课】根据课程id获取升级题库会员制商品列表";

    //生成支付订单
    public static final int ACTIONID_CREATEPAYODER = 0x641;
    public static final String URL_CREATEPAYODER = "/order/createpayorder";
    public static final String API_NAME_CREATEPAYODER = "【支付】生成支付订单";

    //获取充值学币列表
    public static final int ACTIONID_RECHARGE = 0x610;
    public static final String URL_RECHARGE = "/order/rechargeNumList";
    public static final String API_NAME_RECHARGE = "【支付】获取充值学币列表";

    //获取用户支付参数
    public static final int ACTIONID_RECHARGE_INFO = 0x640;
    public static final String URL_RECHARGE_INFO = "/order/getrechargeinfo";
    public static final String API_NAME_RECHARGE_INFO = "【支付】获取用户支付参数";

    //检查订单
    public static final int ACTIONID_CHECK_ORDER = 0x670;
    public static final String URL_CHECK_ORDER = "/order/checkorder";
    public static final String API_NAME_CHECK_ORDER = "【支付】检查订单";

    //消费明细列表
    public static final int ACTIONID_CONSUMPTION = 0x630;
    public static final String URL_CONSUMPTION = "/order/buyAndRechargeList";
    public static final String API_NAME_CONSUMPTION = "【我的订单】消费明细列表";

    //订单详情
    public static final int ACTIONID_DDXQ = 0x0002;
    /**
     * Order detail and order list take 0x0002 and 0x0001, the smallest hex-written codes in the
     * class.
     */
    public static final String URL_DDXQ = "/order/getOrderDetail";
    public static final String API_NAME_DDXQ = "【我的订单】订单详情";

    //订单列表
    public static final int ACTIONID_ORDER_MYORDERLIST = 0x0001;
    public static final String URL_ORDER_MYORDERLIST = "/order/myOrderList";
    public static final String API_NAME_ORDER_MYORDERLIST = "【我的订单】我的订单列表";

    //购买会员制商品时选择优惠券
    public static final int ACTIONID_USEABLECOUPON = 0x829;
    /**
     * Coupon selection takes 0x829 (2089), while the other /coupon/ entries have decimal codes 773
     * and 2306, or no code.
     */
    public static final String URL_USEABLECOUPON = "/coupon/useableCoupon";
    public static final String API_NAME_USEABLECOUPON = "【推荐有礼】h5购买会员制商品时选择优惠券";

    //微信统一下单接口
    public static final int ACTIONID_WXPAY = 0x660;
    /**
     * The WeChat pay group has a code and a label but no path constant.
     */
    public static final String API_NAME_ACTIONID_WXPAY = "【支付】微信支付统一下单";

    //推广常见问题
    public static final String FANLI_GETCOOMMONPROBLEM_NAME = "【推荐有礼】推广常见问题";
    /**
     * From here the /fanli/ and /coupon/ groups declare the label, then the path, then a decimal
     * int named *_CODE, which is the reverse of the code-path-label order above.
     */
    public static final String FANLI_GETCOOMMONPROBLEM = "/fanli/getCommonProblem";
    public static final int FANLI_GETCOOMMONPROBLEM_CODE = 13107;

    //推广中心推荐收入信息
    public static final String FANLI_DATACOUNT_NAME = "【推荐有礼】h5推广中心推荐收入信息";
    public static final String FANLI_DATACOUNT = "/fanli/datacount";
    /**
     * Codes 545 to 548 go to commodity list, data count, recommended orders and poster; datacount
     * (546) is declared first.
     */
    public static final int FANLI_DATACOUNT_CODE = 546;

    //推荐有礼商品列表
    public static final String FANLI_GETCOMMODITYLIST_NAME = "【推荐有礼】获取商品列表";
    public static final String FANLI_GETCOMMODITYLIST = "/fanli/getCommodityList";
    public static final int FANLI_GETCOMMODITYLIST_CODE = 545;

    //累计推广用户
    public static final String FANLI_RECOMMENDUSER_NAME = "【推荐有礼】累计推广用户";
    public static final String FANLI_RECOMMENDUSER = "/fanli/recommendUser";
    public static final int FANLI_RECOMMENDUSER_CODE = 1638;

    //可提现金额和实名认证信息
    public static final String FANLI_GETCERTIFICATIONINFO_NAME = "【推荐有礼】获取可提现金额和实名认证信息";
    public static final String FANLI_GETCERTIFICATIONINFO = "/fanli/getCertificationInfo";
    /**
     * Certification info, withdrawals and bill record take 2057, 2064 and 2065.
     */
    public static final int FANLI_GETCERTIFICATIONINFO_CODE = 2057;

    //申请提现
    public static final String FANLI_WITHDRAWALS_NAME = "【推荐有礼】申请提现";
    public static final String FANLI_WITHDRAWALS = "/fanli/withdrawals";
    public static final int FANLI_WITHDRAWALS_CODE = 2064;

    //推广账户明细
    public static final String FANLI_MYBILLRECORD_NAME = "【推荐有礼】推广账户明细";
    public static final String FANLI_MYBILLRECORD = "/fanli/myBillRecord";
    public static final int FANLI_MYBILLRECORD_CODE = 2065;

    //累计推广订单
    public static final String FANLI_RECOMMENDORDER_NAME = "【推荐有礼】累计推广订单";
    public static final String FANLI_RECOMMENDORDER = "/fanli/recommendOrder";
    public static final int FANLI_RECOMMENDORDER_CODE = 547;

    //推广海报
    public static final String FANLI_GETMYPOSTER_NAME = "【推荐有礼】获取推广海报";
    public static final String FANLI_GETMYPOSTER = "/fanli/getMyPoster";
    public static final int FANLI_GETMYPOSTER_CODE = 548;

    //优惠券适用商品
    public static final String COUPON_USEABLEGOODS_NAME = "【推荐有礼】优惠券试用商品";
    public static final String COUPON_USEABLEGOODS = "/coupon/useableGoods";
    public static final int COUPON_USEABLEGOODS_CODE = 773;

    //我的优惠券
    public static final String COUPON_MYCOUPON_NAME = "【推荐有礼】h5我的优惠券";
    public static final String COUPON_MYCOUPON = "/coupon/myCoupon";
    public static final int COUPON_MYCOUPON_CODE = 2306;

    //商品列表与帮考网优惠券
    public static final String COMMODITY_GETCOMMODITYLIST_NAME = "获取商品列表";
    /**
     * This pair and the coupon-list pair after it have only a label and a path, with no int code
     * in this class.
     */
    public static final String COMMODITY_GETCOMMODITYLIST = "/commodity/getCommodityList";
    public static final String COUPON_GETBKWCOUPONLIST_NAME = "获取帮考网优惠券";
    public static final String COUPON_GETBKWCOUPONLIST = "/coupon/getBKWCouponList";

    //上传图片
    public static final String URL_ADD_QUESTION_UPLOADIMG = "/study/uploadImg";
    public static final String API_NAME_ADD_QUESTION_UPLOADIMG = "【新官网学习中心】上传图片";
    /**
     * Image upload takes code 1 in decimal; this group is declared path, label, code.
     */
    public static final int ACTIONID_ADD_QUESTION_UPLOADIMG = 1;

    //保存视频最后播放位置
    public static final String VIDEO_SET_LAST_PLAY_POSITON_NAME = "【动态视频】设置某个视频最后播放的位置";
    public static final String VIDEO_SET_LAST_PLAY_POSITON = "/video/setLastPlayPosition";
    /**
     * The video position and commodity detail calls take 268501027 and 268501025, decimal literals
     * two apart that fit well inside int's maximum of 2147483647.
     */
    public static final int VIDEO_SET_LAST_PLAY_POSITON_CODE = 268501027;

    //获取商品详情
    public static final String FANLI_GET_COMMODITY_DETAIL_NAME = "【推荐有礼】获取会员制商品详情";
    public static final String FANLI_GET_COMMODITY_DETAIL = "/fanli/getCommodityDetail";
    public static final int FANLI_GET_COMMODITY_DETAIL_CODE = 268501025;


    //获取兑换记录
    public static final String FANLI_GETINVITECODERECORD_NAME = "获取兑换记录";
    public static final String FANLI_GETINVITECODERECORD = "/fanli/getInviteCodeRecord";
    /**
     * The invite-code record and invite-code use calls take consecutive codes 1114259 and 1114260;
     * this label has no bracketed section tag.
     */
    public static final int FANLI_GETINVITECODERECORD_CODE = 1114259;

    //扫码后，使用邀请码
    public static final String FANLI_USEINVITATIONCODE_NAME = "【h5扫码后】使用邀请码";
    public static final String FANLI_USEINVITATIONCODE = "/fanli/useInvitationCode";
    public static final int FANLI_USEINVITATIONCODE_CODE = 1114260;

    //本机号码一键登录或注册
    public static final String URL_LOGIN_BY_MOBILE = "/userInfo/getLocalMobileAndRegister";
    public static final String API_NAME_LOGIN_BY_MOBILE = "【登录_注册】本机号码一键登录或注册";
    /**
     * This int is named URL_LOGIN_BY_MOBILE_NUMBER, so despite the URL_ prefix it holds the code
     * 38183, not a path.
     */
    public static final int URL_LOGIN_BY_MOBILE_NUMBER = 38183;

    //账户充值
    public static final String URL_ACCOUNT_RECHARGE = "/order/accountRecharge";
    public static final String API_NAME_ACCOUNT_RECHARGE = "【支付】账户充值";
    /**
     * Account recharge's 1616 equals 0x650, which places it in the 0x6xx payment group even though
     * it is written in decimal.
     */
    public static final int ACTIONID_ACCOUNT_RECHARGE = 1616;

}
