// A stand-in for Minecraft's Camera, holding only what Cadence and the stand-in host call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /**
     * Places the camera at the entity's eyes.
     */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
    }

    public Vec3 getPosition() {
        return position;
    }
}
