/*
 * Client-side chat commands that list, edit and reset the entries exposed by
 * LightCoreClientConfig. The same tree is registered under two roots, so /gd656lightcore config
 * ... and /gdlc config ... behave alike. Each handler looks an entry up by key through
 * LightCoreClientConfig.find, acts through the Entry methods, and reports the outcome back to the
 * command source. Edits and resets end with the spec being saved, either inside
 * Entry.setFromString or by an explicit SPEC.save().
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;

public final class LightCoreClientCommandHandler {
    /**
     * Runs when Forge collects client commands; both roots share this one handler instance, which
     * holds no state.
     */
    @SubscribeEvent
    public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        registerRoot(event.getDispatcher(), "gd656lightcore");
        registerRoot(event.getDispatcher(), "gdlc");
    }

    private void registerRoot(CommandDispatcher<CommandSourceStack> dispatcher, String literal) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(literal);
        // Builds config list, config reset with an optional key, and config edit <key> <value>;
        // both key arguments complete from the registered entry keys. word() accepts dotted keys
        // such as muzzle_flash_light.muzzle_flash_duration_ms and plain values like 250, -1 or
        // 0.5.
        root.then(Commands.m_82127_("config")
                .then(Commands.m_82127_("list")
                        .executes(this::executeList))
                .then(Commands.m_82127_("reset")
                        .executes(this::executeResetAll)
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestKeys(builder))
                                .executes(this::executeResetOne)))
                .then(Commands.m_82127_("edit")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .suggests((ctx, builder) -> suggestKeys(builder))
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                        .executes(this::executeEdit)))));
        dispatcher.register(root);
    }

    private int executeList(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        List<LightCoreClientConfig.Entry> entries = LightCoreClientConfig.entries();
        // Prints a count line, then one line per entry in key order showing the current value and
        // the default; the command result is the number of entries.
        context.getSource().m_288197_(() -> Component.m_237113_("[GDLightCore] 配置项数量: " + entries.size()), false);
        for (LightCoreClientConfig.Entry entry : entries) {
            String line = String.format(Locale.ROOT, "%s = %s (default=%s)", entry.key(), entry.get(), entry.defaultValue());
            context.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return entries.size();
    }

    private int executeEdit(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String key = StringArgumentType.getString(context, "key");
        String raw = StringArgumentType.getString(context, "value");
        LightCoreClientConfig.Entry entry = LightCoreClientConfig.find(key);
        // An unknown key fails as a command syntax error rather than returning 0.
        if (entry == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().create();
        }
        try {
            entry.setFromString(raw);
            context.getSource().m_288197_(() -> Component.m_237113_("[GDLightCore] 已更新 " + entry.key() + " = " + entry.get()), false);
            return 1;
        } catch (Throwable throwable) {
            context.getSource().m_81352_(Component.m_237113_("[GDLightCore] 配置修改失败: " + throwable.getMessage()));
            return 0;
        }
    }

    private int executeResetAll(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        LightCoreClientConfig.resetAll();
        context.getSource().m_288197_(() -> Component.m_237113_("[GDLightCore] 已重置全部配置项"), false);
        return 1;
    }

    private int executeResetOne(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String key = StringArgumentType.getString(context, "key");
        LightCoreClientConfig.Entry entry = LightCoreClientConfig.find(key);
        if (entry == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().create();
        }
        // Entry.reset only writes the value, so the save has to follow here for the default to
        // reach the config file.
        entry.reset();
        LightCoreClientConfig.SPEC.save();
        context.getSource().m_288197_(() -> Component.m_237113_("[GDLightCore] 已重置 " + entry.key() + " = " + entry.get()), false);
        return 1;
    }

    /**
     * Offers all keys, sorted, regardless of what has been typed so far.
     */
    private CompletableFuture<Suggestions> suggestKeys(SuggestionsBuilder builder) {
        for (LightCoreClientConfig.Entry entry : LightCoreClientConfig.entries()) {
            builder.suggest(entry.key());
        }
        return builder.buildFuture();
    }
}
