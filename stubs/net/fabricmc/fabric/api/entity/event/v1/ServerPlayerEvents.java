// Stand-in for Fabric API's ServerPlayerEvents: only JOIN, which the stand-in game fires.
package net.fabricmc.fabric.api.entity.event.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event JOIN = new Event();

    public interface Join {
        void onJoin(ServerPlayer player);
    }

    public static final class Event {
        private final List<Join> listeners = new CopyOnWriteArrayList<>();

        /**
         * Only the default phase exists here; Fabric's Event also registers listeners by phase.
         */
        public void register(Join listener) {
            listeners.add(listener);
        }

        public Join invoker() {
            return player -> listeners.forEach(listener -> listener.onJoin(player));
        }
    }
}
