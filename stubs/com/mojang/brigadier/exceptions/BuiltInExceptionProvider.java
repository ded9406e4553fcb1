// Stand-in for Mojang's Brigadier BuiltInExceptionProvider: the dispatcher's own errors.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    default SimpleCommandExceptionType dispatcherUnknownCommand() {
        return new SimpleCommandExceptionType("Unknown or incomplete command");
    }

    default SimpleCommandExceptionType dispatcherUnknownArgument() {
        return new SimpleCommandExceptionType("Incorrect argument for command");
    }
}
