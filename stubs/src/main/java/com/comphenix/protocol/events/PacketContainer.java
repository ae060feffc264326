// Stand-in for ProtocolLib's PacketContainer: a chat packet's components.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * Holds only chat components, unlike ProtocolLib's container for any packet.
 */
public class PacketContainer {

    private final StructureModifier<WrappedChatComponent> chatComponents = new StructureModifier<>();

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return chatComponents;
    }
}
