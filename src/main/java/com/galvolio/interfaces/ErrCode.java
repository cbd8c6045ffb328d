/*
 * Integer result codes kept as constants: OK is 0, and the others mark request, login and session
 * errors and payment states. IPresenter.checkSession compares a response's errcode field against
 * OVERTIME_UID to detect an expired login and send the user back to the login screen.
 */
package com.galvolio.interfaces;

public interface ErrCode {

     int LOGIN_FAILED        = 40001;//登录失败
     int INPUT_ERROR         = 40002;//输入项解密失败
     int SIGNATURE_VERIFICATION_FAILED = 40003;//签名验证失败
     int REGEISTER_FAILED    = 40004;//注册失败
     int ERROR_PWDKEY        = 40005;//密码验证错误
     int NULL_SESSIONID      = 40006;//sessionId为空
     int NULL_USERID         = 40007;//userId为空
     int NULL_PAGECURRENT    = 40008;//PageCurrent为空
     int NULL_COURSEID       = 40009;//courseId为空
     int ILLEGAL_UID         = 40010;//非法userid
     int OVERTIME_UID        = 40051;//过期登录
     int NOTFUND_SESSIONID   = 40052;//未查到相应的登录



    int  OK                 = 0;


    //支付状态
    int PAY_OK              = 40055;
    int PAY_FAIL            = 40056;
    int PAY_CANCEL          = 40057;


}
