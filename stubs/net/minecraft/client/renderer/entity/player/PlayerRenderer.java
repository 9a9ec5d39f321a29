// A stand-in for Minecraft's PlayerRenderer: draws a player by recording its model's arms as they stand.
package net.minecraft.client.renderer.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Draws nothing and never poses its model from the player, unlike the game; it records the arms as
 * they are set.
 */
public class PlayerRenderer {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();
    public final List<DrawnPlayer> drawn = new ArrayList<>();

    public PlayerModel<AbstractClientPlayer> getModel() {
        return model;
    }

    public void render(AbstractClientPlayer player) {
        drawn.add(new DrawnPlayer(player, copy(model.rightArm), copy(model.leftArm), model.rightArmPose, model.leftArmPose));
    }

    private static ModelPart copy(ModelPart part) {
        ModelPart copy = new ModelPart(0.0F, 0.0F, 0.0F);
        copy.copyFrom(part);
        return copy;
    }

    public record DrawnPlayer(AbstractClientPlayer player, ModelPart rightArm, ModelPart leftArm,
                              HumanoidModel.ArmPose rightArmPose, HumanoidModel.ArmPose leftArmPose) {
    }
}
