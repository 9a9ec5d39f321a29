/*
 * Holds fixed layout values for showing the back slot item. These cover whole-pixel HUD offsets
 * for the slot and its item, and translation, rotation and scale groups for a generic back item,
 * pendulums and tools, plus a separate elytra group. All are compile-time constants, so Java
 * copies their values into any class that reads them, and changing one means rebuilding those
 * classes as well.
 */
package com.garvarix.cadence;

public final class CadenceConfigs {
    public static final int BACK_SLOT_HUD_X_OFFSET = 0;
    public static final int BACK_SLOT_HUD_Y_OFFSET = 0;
    public static final int BACK_SLOT_ITEM_X_OFFSET = 4;
    public static final int BACK_SLOT_ITEM_Y_OFFSET = 1;

    /**
     * Generic back item transform; the pendulum and tool groups below repeat the same three axes,
     * three rotations and one scale with their own values.
     */
    public static final float BACK_ITEM_X = 0.00f;
    public static final float BACK_ITEM_Y = 0.58f;
    public static final float BACK_ITEM_Z = 0.25f;

    public static final float BACK_ITEM_ROT_X = 0.0f;
    public static final float BACK_ITEM_ROT_Y = 180.0f;
    public static final float BACK_ITEM_ROT_Z = 45.0f;

    public static final float BACK_ITEM_SCALE = 1.0f;

    public static final float PENDULUM_BACK_X = 0.50f;
    public static final float PENDULUM_BACK_Y = 0.10f;
    public static final float PENDULUM_BACK_Z = 0.53f;

    public static final float PENDULUM_BACK_ROT_X = 0.0f;
    public static final float PENDULUM_BACK_ROT_Y = 180.0f;
    public static final float PENDULUM_BACK_ROT_Z = 40.0f;

    public static final float PENDULUM_BACK_SCALE = 1.25f;

    public static final float TOOL_BACK_X = 0.20f;
    public static final float TOOL_BACK_Y = 0.40f;
    public static final float TOOL_BACK_Z = 0.40f;

    public static final float TOOL_BACK_ROT_X = 0.0f;
    public static final float TOOL_BACK_ROT_Y = 0.0f;
    public static final float TOOL_BACK_ROT_Z = 45.0f;

    public static final float TOOL_BACK_SCALE = 1.10f;

    /**
     * Elytra group: every offset here is 0, and the direction field alone is non-zero.
     */
    public static final float BACK_ITEM_ELYTRA_PITCH_DIRECTION = -1.0f;
    public static final float BACK_ITEM_ELYTRA_PITCH_OFFSET = 0.0f;
    public static final float BACK_ITEM_ELYTRA_X_OFFSET = 0.0f;
    public static final float BACK_ITEM_ELYTRA_Y_OFFSET = 0.0f;
    public static final float BACK_ITEM_ELYTRA_Z_OFFSET = 0.0f;
}
