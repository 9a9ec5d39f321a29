// A stand-in for Minecraft's ItemStack: an item, a count and its components, saved to NBT and the wire as the prototype's changes; holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Copies the item's prototype components into each new stack and reads and writes them directly,
 * then saves or sends only the ones that differ from the prototype.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) {
                return EMPTY;
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buffer.readUtf())), count);
            for (int changes = buffer.readVarInt(); changes > 0; changes--) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buffer.readUtf()));
                stack.components.put(type, type.streamCodec().decode(buffer));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            if (stack.isEmpty()) {
                buffer.writeVarInt(0);
                return;
            }
            buffer.writeVarInt(stack.count);
            buffer.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            Map<DataComponentType<?>, Object> patch = stack.patch();
            patch.keySet().removeIf(type -> type.streamCodec() == null);
            buffer.writeVarInt(patch.size());
            patch.forEach((type, value) -> {
                buffer.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                ((StreamCodec) type.streamCodec()).encode(buffer, value);
            });
        }
    };

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components());
    }

    /**
     * A stack of air with a positive count is not empty here, unlike Minecraft, where any air
     * stack is empty.
     */
    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 64);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().withLevel(enchantment, level));
    }

    /**
     * A custom name component is ignored here, whereas Minecraft shows it in place of the item's
     * name.
     */
    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        return getItem().hurtEnemy(this, target, attacker);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) {
            getItem().inventoryTick(this, level, entity, slot, selected);
        }
    }

    /**
     * Saves the item id, the count and each persistent component that differs from the item's
     * prototype; an empty stack saves as an empty tag.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag saveOptional(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        if (isEmpty()) {
            return tag;
        }
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        patch().forEach((type, value) -> {
            if (type.codec() != null) {
                saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((com.mojang.serialization.Codec) type.codec()).encode(value));
            }
        });
        tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemStack parseOptional(RegistryAccess registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        for (String id : saved.getAllKeys()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id));
            stack.components.put(type, type.codec().decode(saved.get(id), registries));
        }
        return stack;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.getCount() == b.getCount() && a.components.equals(b.components);
    }

    private Map<DataComponentType<?>, Object> patch() {
        Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            if (!Objects.equals(item.components().get(type), value)) {
                patch.put(type, value);
            }
        });
        return patch;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
