/*
 * Carries an upload result flag and an error code. The code is 0 until setErrorcode is called, so
 * a receiver cannot tell an unset code from an explicit 0.
 */
package com.melsatra.elecom.event;

public class UploadPhotoFbEvent {

    boolean uploadResult;
    int errorcode;

    public UploadPhotoFbEvent(boolean result){
        this.uploadResult = result;
    }

    public boolean getUploadResult(){
        return uploadResult;
    }

    public void setUploadResult(boolean uploadResult){
        this.uploadResult = uploadResult;
    }

    public void setErrorcode(int errorcode){
        this.errorcode = errorcode;
    }

    public int getErrorcode(){
        return errorcode;
    }
}
