// Stand-in for Umeng social 6.x Config (the progress dialog the app may set).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
