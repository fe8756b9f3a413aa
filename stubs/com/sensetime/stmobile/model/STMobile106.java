// Stand-in for SenseTime STMobile's STMobile106, which no registry here serves: one tracked face, with its 106
// landmark points, its pose angles and its tracking id.
package com.sensetime.stmobile.model;

public class STMobile106 {
    private final STPoint[] points_array;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final int ID;

    public STMobile106(STPoint[] points_array, float yaw, float pitch, float roll, int ID) {
        this.points_array = points_array;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.ID = ID;
    }

    public STPoint[] getPoints_array() {
        return points_array;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public int getID() {
        return ID;
    }
}
