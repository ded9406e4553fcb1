// Stand-in for Minecraft 1.20.1's CommandSourceStack: who ran a command; its feedback goes to the chat lines given here.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<String> chat;

    public CommandSourceStack(Consumer<String> chat) {
        this.chat = chat;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        chat.accept(message.get().getString());
    }

    public void m_81352_(Component message) {
        chat.accept("(failure) " + message.getString());
    }
}
