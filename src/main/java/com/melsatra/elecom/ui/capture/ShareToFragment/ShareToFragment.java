/*
 * Lets the host activity load a tab's list, confirm its choice and ask whether it holds any items.
 */
package com.melsatra.elecom.ui.capture.ShareToFragment;

import com.melsatra.elecom.ui.base.BaseFragment;

public abstract class ShareToFragment extends BaseFragment {
    public abstract void getData();
    public abstract void confirm();
    public abstract boolean hasData();
}
