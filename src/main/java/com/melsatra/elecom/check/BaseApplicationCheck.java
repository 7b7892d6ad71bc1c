/*
 * Defines one step of a check sequence: startCheck begins it, and IAirApplicationCheckResult
 * receives its success or its failure codes.
 */
package com.melsatra.elecom.check;

public abstract class BaseApplicationCheck {
    public abstract void startCheck();

    public interface IAirApplicationCheckResult{
        void onApplicationCheckSuccess();
        void onApplicationCheckFail(int errorCode,int subErrorCode);
    }
}
