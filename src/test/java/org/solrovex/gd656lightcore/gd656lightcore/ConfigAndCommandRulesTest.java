/*
 * Checks the client config's key lookup and typed string parsing, and the config edit and reset
 * subcommands run through the command dispatcher. Game.reset before each test restores defaults,
 * so edits never leak between tests. Command output is gathered in this instance's chat list
 * through the source's callback. The int that execute returns carries the outcome: 1 for a done
 * change, 0 for a failed one.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;

class ConfigAndCommandRulesTest {
    private final List<String> chat = new ArrayList<>();
    /**
     * Each test gets a fresh instance, so chat holds only the lines from that test's commands.
     */
    private final CommandSourceStack source = new CommandSourceStack(chat::add);

    @BeforeEach
    void reset() {
        Game.reset();
    }

    @Test
    void valuesParseByTypeWithBooleanWordsAndKeysInAnyCase() {
        // Key lookup ignores case, as the mixed-case key shows. Values are parsed by the entry's
        // type: int, double or boolean.
        LightCoreClientConfig.find("MUZZLE_FLASH_LIGHT.Muzzle_Light_Min").setFromString("7");
        LightCoreClientConfig.find("muzzle_flash_light.sniper_muzzle_duration_scale").setFromString("2.5");
        LightCoreClientConfig.find("bullet_impact_light.enable_bullet_impact_light").setFromString("0");
        assertEquals(7, LightCoreClientConfig.MUZZLE_LIGHT_MIN.get());
        assertEquals(2.5, LightCoreClientConfig.SNIPER_MUZZLE_DURATION_SCALE.get());
        assertEquals(false, LightCoreClientConfig.ENABLE_BULLET_IMPACT_LIGHT.get());
        LightCoreClientConfig.find("bullet_impact_light.enable_bullet_impact_light").setFromString(" ON ");
        assertEquals(true, LightCoreClientConfig.ENABLE_BULLET_IMPACT_LIGHT.get());
        // A null key yields null rather than an exception.
        assertNull(LightCoreClientConfig.find(null));
    }

    @Test
    void badValueLeavesTheValueAndTheFileUnchanged() throws Exception {
        Path file = Path.of("config", "gd656lightcore-client.toml");
        // The file is read before the bad edits so its full text can be compared afterwards.
        String saved = Files.readString(file);
        // A non-number for an int key throws NumberFormatException, and a word that is neither a
        // true nor a false form throws IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> LightCoreClientConfig.find("performance.max_simultaneous_lights").setFromString("many"));
        assertThrows(IllegalArgumentException.class, () -> LightCoreClientConfig.find("bullet_impact_light.enable_bullet_impact_light").setFromString("maybe"));
        // 4096 is the default. A failed parse leaves the value and the saved file both untouched.
        assertEquals(4096, LightCoreClientConfig.MAX_SIMULTANEOUS_LIGHTS.get());
        assertEquals(true, LightCoreClientConfig.ENABLE_BULLET_IMPACT_LIGHT.get());
        assertEquals(saved, Files.readString(file));
    }

    @Test
    void listIsSortedByKey() {
        List<String> keys = LightCoreClientConfig.entries().stream().map(LightCoreClientConfig.Entry::key).toList();
        assertEquals(keys.stream().sorted().toList(), keys);
        // Sorted by key, the bullet_impact_light section comes first.
        assertEquals("bullet_impact_light.enable_bullet_impact_light", keys.get(0));
    }

    @Test
    void unknownKeyIsASyntaxErrorForEditAndReset() {
        // The key argument itself rejects a name the config does not have, so execute throws
        // instead of returning a result.
        assertThrows(CommandSyntaxException.class, () -> Game.CLIENT.dispatcher.execute("gdlc config edit no_such_key 1", source));
        assertThrows(CommandSyntaxException.class, () -> Game.CLIENT.dispatcher.execute("gdlc config reset no_such_key", source));
    }

    @Test
    void badValueGivesZeroAndAFailureLine() throws Exception {
        // A known key with an unparsable value does reach the command, which returns 0 and prints
        // exactly one failure line.
        assertEquals(0, Game.CLIENT.dispatcher.execute("gdlc config edit muzzle_flash_light.muzzle_light_min ten", source));
        assertEquals(1, chat.size());
        assertTrue(chat.get(0).startsWith("(failure) [GDLightCore] 配置修改失败"), chat.get(0));
    }

    @Test
    void resetOfOneKeyLeavesTheOthers() throws Exception {
        Game.CLIENT.dispatcher.execute("gdlc config edit muzzle_flash_light.muzzle_light_min 3", source);
        Game.CLIENT.dispatcher.execute("gdlc config edit muzzle_flash_light.muzzle_light_max 12", source);
        // Resetting one key returns 1. Min goes back to its default 10, while max keeps the edited
        // 12.
        assertEquals(1, Game.CLIENT.dispatcher.execute("gdlc config reset muzzle_flash_light.muzzle_light_min", source));
        assertEquals(10, LightCoreClientConfig.MUZZLE_LIGHT_MIN.get());
        assertEquals(12, LightCoreClientConfig.MUZZLE_LIGHT_MAX.get());
    }
}
