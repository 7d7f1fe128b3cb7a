// Stand-in for Forge's NetworkEvent: the context a packet handler runs with.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // The main thread runs the work when the delivery ends (see runWork).
        public void enqueueWork(Runnable runnable) {
            work.add(runnable);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
        }

        public void runWork() {
            work.forEach(Runnable::run);
        }
    }
}
