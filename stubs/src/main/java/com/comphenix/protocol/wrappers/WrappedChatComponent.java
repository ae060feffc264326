// Stand-in for ProtocolLib's WrappedChatComponent: a chat component held as JSON.
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

public class WrappedChatComponent {

    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    /**
     * Keeps the string unparsed, whereas ProtocolLib parses it into a component.
     */
    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    public static WrappedChatComponent fromText(String text) {
        JsonObject component = new JsonObject();
        component.addProperty("text", text);
        return new WrappedChatComponent(component.toString());
    }

    public String getJson() {
        return json;
    }
}
