/*
 * Maps each reconnect or login result code to a log description, with UNKNOWN as the fallback for
 * any code not listed.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel;

/**
 * Result codes of login and reconnect (ReconnectRsp.code), with a description for the log.
 */
public enum CodeDefine {
    UNKNOWN(-1, "unknown"),
    RECON_SUCCESS(0, "reconnected"),
    RECON_ERROR_CODE_KINCKOUT(1, "reconnect refused: signed in elsewhere"),
    RECON_ERROR_CODE_RELOGIN(2, "reconnect refused: log in again"),
    RECON_ERROR_CODE_OVERDUN_LOGICONLINE(3, "reconnect refused: session expired"),
    RECON_ERROR_CODE_TOOQUICK(4, "reconnect refused: too soon"),
    LOGIN_ERROR_CODE_TIMEOUT(1001, "login timed out");

    private final int code;
    private final String information;

    CodeDefine(int code, String information) {
        this.code = code;
        this.information = information;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns the first match's text. For example, 4 gives
     * "reconnect refused: too soon", while 5 matches nothing and gives "unknown".
     */
    public static String parseCodeInfomation(int code) {
        for (CodeDefine define : values()) {
            if (define.code == code) {
                return define.information;
            }
        }
        return UNKNOWN.information;
    }
}
