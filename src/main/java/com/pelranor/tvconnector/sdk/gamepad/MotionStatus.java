/*
 * Plain snapshot of one motion event's Z, Rz, stick X/Y and hat X/Y values; GamepadDevice keeps
 * two of them to detect changes, and toString formats them for logging.
 */
package com.pelranor.tvconnector.sdk.gamepad;

public final class MotionStatus {
    public float axisZ;
    public float axisRz;
    public float axisX;
    public float axisY;
    public float hatX;
    public float hatY;
    
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MotionStatus [");
        sb.append("z=").append(this.axisZ);
        sb.append(", rz=").append(this.axisRz);
        sb.append(", x=").append(this.axisX);
        sb.append(", y=").append(this.axisY);
        sb.append(", hx=").append(this.hatX);
        sb.append(", hy=").append(this.hatY);
        return sb.append("]").toString();
    }
}
