// A stand-in for Minecraft's Camera, holding only what Cadence and the stand-in host call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Vec3 look = new Vec3(0.0D, 0.0D, 1.0D);

    /**
     * Places the camera at the entity's eyes, looking along its view.
     */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
        look = entity.getLookAngle();
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec3 getLookVector() {
        return look;
    }
}
