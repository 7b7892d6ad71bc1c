/*
 * Carries an int given at construction and read back by getTime.
 */
package com.melsatra.elecom.event;

public class UploadTimeEvent {

   int time;

    public UploadTimeEvent(int timeCount){
        this.time = timeCount;
    }

    public int getTime(){
        return time;
    }
}
