// Stand-in for Forge 47's SimpleChannel: encodes a sent message, and for the one client of this process, when the target
// reaches it, decodes the bytes and hands the copy to the message's handler.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Supplier<String> networkVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Map<Class<?>, IndexedMessageCodec.MessageHandler<?>> handlers = new HashMap<>();

    public SimpleChannel(Supplier<String> networkVersion, Predicate<String> clientAcceptedVersions) {
        this.networkVersion = networkVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
    }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType,
                                                                         BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                                         Function<FriendlyByteBuf, MSG> decoder,
                                                                         BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        IndexedMessageCodec.MessageHandler<MSG> handler = new IndexedMessageCodec.MessageHandler<>(index, encoder, decoder, messageConsumer);
        handlers.put(messageType, handler);
        return handler;
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        IndexedMessageCodec.MessageHandler<MSG> handler = (IndexedMessageCodec.MessageHandler<MSG>) handlers.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        // Unlike Forge, which writes the message index ahead of the payload and delivers the
        // packet over the network, this stub runs the handler at once on the sender's thread,
        // decoding from the same buffer.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        handler.encoder().accept(message, buf);
        Minecraft client = Minecraft.m_91087_();
        // Here the version is tested on every send, while Forge checks it once, when the
        // connection is negotiated.
        if (client != null && target.reaches(client) && clientAcceptedVersions.test(networkVersion.get())) {
            NetworkEvent.Context context = new NetworkEvent.Context();
            handler.consumer().accept(handler.decoder().apply(buf), () -> context);
        }
    }
}
