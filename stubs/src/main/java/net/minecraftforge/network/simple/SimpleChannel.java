// Stand-in for Forge's SimpleChannel: messages encoded to bytes, decoded by index and handled on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    // Host: every message as decoded on the receiving side, in order.
    public final List<Object> delivered = new ArrayList<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byIndex.put(index, message);
        byClass.put(type, message);
    }

    /**
     * Delivery here happens at once on the calling thread, with nothing in between, whereas Forge
     * writes the bytes to the connection and the other side decodes them later on its network
     * thread.
     */
    public <M> void sendToServer(M msg) {
        receive(encode(msg), Minecraft.m_91087_().f_91074_.server);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        FriendlyByteBuf bytes = encode(msg);
        if (target.player().client != null) {
            receive(bytes, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg) {
        Message<M> message = (Message<M>) byClass.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(message.index());
        message.encoder().accept(msg, buf);
        return buf;
    }

    // Host: bytes arriving on one side, the message index first; sender = the ServerPlayer on the server, null on the client.
    public void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        handle(byIndex.get(buf.readByte() & 0xFF), buf, new NetworkEvent.Context(sender));
    }

    private <M> void handle(Message<M> message, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M msg;
        try {
            msg = message.decoder().apply(buf);
        } catch (DecoderException e) {
            return; // a malformed packet is dropped
        }
        delivered.add(msg);
        message.handler().accept(msg, () -> context);
        // Queued work runs right after the handler on the same thread, whereas Forge's enqueueWork
        // hands it to the main thread.
        context.runWork();
    }
}
