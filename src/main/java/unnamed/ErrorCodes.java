package unnamed;

/**
 * Client-side error codes with their messages: a reply that cannot be parsed, and the input
 * checks of the sign-in, register and password screens. The codes are negative so that they
 * never equal a server status or a 6-digit verify code.
 */
public enum ErrorCodes {
    jsonError(-1000, "数据解析错误"),
    PHONE_ERROR(-1001, "手机号格式不正确"),
    PASSWORD_ERROR(-1002, "密码长度为6-20位"),
    CODE_ERROR(-1003, "请输入6位验证码");

    /** The same codes under the other spellings the screens use. */
    public static final ErrorCodes phoneError = PHONE_ERROR;
    /**
     * Each alias is the same enum constant, so == and switch treat phoneError and PHONE_ERROR
     * alike.
     */
    public static final ErrorCodes pwdError = PASSWORD_ERROR;
    public static final ErrorCodes PhoneInvalid = PHONE_ERROR;
    public static final ErrorCodes PasswordInvalid = PASSWORD_ERROR;
    public static final ErrorCodes CodeInvalid = CODE_ERROR;

    /**
     * msg and message always hold the same text. Both getters are kept for callers that use either
     * name.
     */
    public final int code;
    public final String msg;
    public final String message;

    ErrorCodes(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.message = msg;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }
}
