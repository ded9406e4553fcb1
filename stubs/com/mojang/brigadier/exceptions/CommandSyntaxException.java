// Stand-in for Mojang's Brigadier CommandSyntaxException: a line the command tree cannot run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public static BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptionProvider() {
    };

    public CommandSyntaxException(String message) {
        super(message);
    }
}
