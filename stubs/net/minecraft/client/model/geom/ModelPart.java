// A stand-in for Minecraft's ModelPart: a pivot and rotations, holding only what Cadence and the stand-in host call.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;

    public ModelPart(float x, float y, float z) {
        setPos(x, y, z);
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyFrom(ModelPart other) {
        setPos(other.x, other.y, other.z);
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }
}
