// Stand-in for NeoForge's PacketDistributor: sends a payload through its registered codec into a
// byte buffer and back, then to its client handler, whose work runs at once.
package net.neoforged.neoforge.network;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = Objects.requireNonNull(
                PayloadRegistrar.TO_CLIENT.get(payload.type()), "Unregistered payload " + payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), Runnable::run);
    }
}
