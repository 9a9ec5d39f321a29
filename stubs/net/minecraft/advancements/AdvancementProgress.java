// A stand-in for Minecraft's AdvancementProgress: done when every criterion is granted.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> required;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Set<String> required) {
        this.required = required;
    }

    public boolean grantProgress(String criterion) {
        return required.contains(criterion) && granted.add(criterion);
    }

    public boolean isDone() {
        // Every criterion is needed here; Minecraft's requirements can accept any one criterion of
        // a group.
        return !required.isEmpty() && granted.containsAll(required);
    }
}
