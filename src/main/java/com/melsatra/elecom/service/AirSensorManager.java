/*
 * Turns accelerometer and gyroscope readings into tilt angles and negated acceleration for
 * callers. initSensor must run first to fetch the SensorManager and both sensors; resumeSensor and
 * pauseSensor then attach and detach one shared listener. The listener writes the tax..tgz fields,
 * and getGyro copies them into an AirGyro, flipping two axes for a reversed detect state.
 */
package com.melsatra.elecom.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melsatra.elecom.app.AirApplication;
import com.megvii.landmark.FaceDetector;

public class AirSensorManager {
    private static AirSensorManager instance;
    private SensorManager mSensorManager;

    private AirSensorManager() {

    }

    public static AirSensorManager getInstance() {
        if (instance == null) {
            instance =  new AirSensorManager();
        }
        return instance;
    }

    public void initSensor() {
        // resumeSensor and pauseSensor both dereference mSensorManager, so this must have run
        // before either of them is called.
        mSensorManager = (SensorManager)AirApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            mSensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    public void resumeSensor() {
        timestamp = 0;
        // Both sensors share one listener, which tells events apart by sensor type; the
        // accelerometer is sampled at the faster game rate.
        mSensorManager.registerListener(sensorEventListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(sensorEventListener, mSensorGyroscope, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * angle is not reset here, so integration continues from the angles held before the pause;
     * resumeSensor() clears timestamp so the paused time is not integrated.
     */
    public void pauseSensor() {
        mSensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Written only by the listener: the ta fields hold integrated angles in degrees, and the tg
     * fields hold the negated accelerometer axes. All start at zero, so getGyro called before any
     * event returns zeros.
     */
    private float tax = 0, tay=0, taz=0, tgx=0, tgy=0, tgz=0;
    private long timestamp;
    /**
     * Converts nanosecond timestamp differences to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    /**
     * Running sum of rotation per axis in radians; it is only ever added to, never reset in this
     * class.
     */
    private float[] angle = new float[3];
    private Sensor mSensorAccelerometer = null;
    private Sensor mSensorGyroscope = null;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values;
                tgx = -values[0];
                tgy = -values[1];
                tgz = -values[2];
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // A zero timestamp marks the first gyroscope event after resume; that event only
                // records its time, so each integration step uses a real interval. Example: events
                // at 1,000,000,000 ns and 1,020,000,000 ns give dT = 0.02 s; a rate of 0.5 rad/s
                // on x adds 0.01 rad, so tax becomes about 0.57 degrees.
                if (timestamp != 0) {
                    // event.timestamp表示当前的时间，单位是纳秒(10亿分之一秒)
                    final float dT = (event.timestamp - timestamp) * NS2S;
                    // 将得到的dT与三个轴上的角速度值相乘再相加
                    angle[0] += event.values[0] * dT;
                    angle[1] += event.values[1] * dT;
                    angle[2] += event.values[2] * dT;
                    // 将弧度转化成角度
                    tax = (float) Math.toDegrees(angle[0]);
                    tay = (float) Math.toDegrees(angle[1]);
                    taz = (float) Math.toDegrees(angle[2]);
                }
                timestamp = event.timestamp;
            }
        }
    };

    /**
     * Immutable snapshot; as an inner class, each instance also holds a reference to the manager
     * that created it.
     */
    public class AirGyro {
        private float ax = 0, ay = 0, az = 0, gx = 0, gy = 0, gz = 0;

        public AirGyro(float ax, float ay, float az, float gx, float gy, float gz) {
            this.ax = ax;
            this.ay = ay;
            this.az = az;
            this.gx = gx;
            this.gy = gy;
            this.gz = gz;
        }

        public float getAx() {return ax;}
        public float getAy() {return ay;}
        public float getAz() {return az;}
        public float getGx() {return gx;}
        public float getGy() {return gy;}
        public float getGz() {return gz;}
    }

    public AirGyro getGyro(FaceDetector.DetectState state) {
        float gx = tgx;
        float gz = tgz;
        // For the Reverse state, the x and z acceleration values are negated again, which restores
        // the raw sensor sign; y and all three angles pass through unchanged.
        if(state == FaceDetector.DetectState.Reverse) {
            gx = -tgx;
            gz = -tgz;
        };
        return new AirGyro( tax, tay, taz, gx, tgy, gz);
    }
}
