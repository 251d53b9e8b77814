// Stand-in for Forge's SimpleChannel: send encodes a message, decodes it and hands it to its handler on the local client, unless it is registered for the other direction.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        messages.put(type, new Message<>(index, encoder, decoder, handler, direction));
    }

    /** The index each message type is registered under. */
    public Map<Class<?>, Integer> indices() {
        Map<Class<?>, Integer> indices = new LinkedHashMap<>();
        messages.forEach((type, m) -> indices.put(type, m.index));
        return indices;
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m.direction.orElse(NetworkDirection.PLAY_TO_CLIENT) != NetworkDirection.PLAY_TO_CLIENT) return;
        // The index is not written to the buffer; Forge prefixes each packet with it to pick the
        // decoder.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        // Runs the handler before send returns, on the sender's thread; Forge delivers the message
        // later, on the receiver's network thread.
        m.handler.accept(m.decoder.apply(buf.flip()), () -> context);
    }
}
