package com.obtanor.TwinBlades;

/**
 * Classes that implement this interface can receive events from the {@link Accelerometer}.
 */
public interface AccelerometerListener {
        /**
         * When the {@link Accelerometer} detects movement along the axis it will fire this event.
         * The event will always return 3 values, these being the movement along the x,y,z axis.
         *
         * @param pX the movement along the x axis
         * @param pY the movement along the y axis
         * @param pZ the movement along the z axis
         */
        public void onAccelerometerEvent(final float pX, final float pY, final float pZ, final long timestamp);
}
