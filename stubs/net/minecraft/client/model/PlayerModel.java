// A stand-in for Minecraft's PlayerModel, holding only what Cadence and the stand-in host call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart rightSleeve = new ModelPart(-5.0F, 2.0F, 0.0F);
    public final ModelPart leftSleeve = new ModelPart(5.0F, 2.0F, 0.0F);
}
