// Stand-in for ProtocolLib's ProtocolLibrary: a protocol manager whose sent packets pass through
// the listeners and, unless one cancels them, reach the player as the chat component's JSON.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;

public final class ProtocolLibrary {

    private static final ProtocolManager MANAGER = new ProtocolManager() {

        private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addPacketListener(PacketListener listener) {
            listeners.add(listener);
        }

        // Here the packet reaches the player as a sendMessage of its JSON, with listeners called
        // in registration order rather than ProtocolLib's priority order.
        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            PacketEvent event = new PacketEvent(packet, receiver);
            for (PacketListener listener : listeners) {
                listener.onPacketSending(event);
            }
            if (!event.isCancelled()) {
                WrappedChatComponent component = packet.getChatComponents().read(0);
                receiver.sendMessage(component == null ? "(chat packet without a chat component)" : component.getJson());
            }
        }
    };

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }
}
