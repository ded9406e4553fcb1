// Stand-in for Forge 47's PacketDistributor: which clients a packet goes to. This process holds one client.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    /** The clients whose level holds the entity: other players, never the entity's own. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((entity, client) ->
            client.f_91073_ != null && client.f_91074_ != null && client.f_91074_.m_19879_() != entity.m_19879_()
                    && StreamSupport.stream(client.f_91073_.m_104735_().spliterator(), false)
                    .anyMatch(tracked -> tracked.m_19879_() == entity.m_19879_()));

    private final BiPredicate<T, Minecraft> reaches;

    private PacketDistributor(BiPredicate<T, Minecraft> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(client -> reaches.test(value, client));
    }

    public static class PacketTarget {
        private final Predicate<Minecraft> reaches;

        PacketTarget(Predicate<Minecraft> reaches) {
            this.reaches = reaches;
        }

        public boolean reaches(Minecraft client) {
            return reaches.test(client);
        }
    }
}
