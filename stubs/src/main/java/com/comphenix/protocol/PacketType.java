// Stand-in for ProtocolLib's PacketType: only the server's chat packet.
package com.comphenix.protocol;

public class PacketType {

    public static class Play {

        public static class Server {

            public static final PacketType CHAT = new PacketType();
        }
    }
}
