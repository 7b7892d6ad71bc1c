/*
 * Turns a numeric server error code into message text. Codes 1000 and 1005, 1001 and 2000, and
 * 1002 and 2001 each share one message, and 1004 has its own.
 */
package com.melsatra.elecom.api.error;

import com.melsatra.elecom.R;
import com.melsatra.elecom.util.StrKit;

public class ErrorMsg {

    public static String get( int errorCode ) {
        // Any code without a case, such as 0, a negative number or 1003, keeps this fixed text.
        String msg = "Api Error";
        switch (errorCode) {
            case 1000:
            case 1005:
                msg = StrKit.getString(R.string.account_exist);
                break;
            case 1001:
            case 2000:
                msg = StrKit.getString(R.string.account_not_exist);
                break;
            case 1002:
            case 2001:
                msg = StrKit.getString(R.string.account_pwd_error);
                break;
            case 1004:
                msg = StrKit.getString(R.string.verify_code_invalid);
                break;
        }

        return msg;
    }

}
