// A stand-in for Minecraft's FoodData, holding only what Cadence and the stand-in host call.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustionLevel;

    public void addExhaustion(float exhaustion) {
        exhaustionLevel += exhaustion;
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }
}
