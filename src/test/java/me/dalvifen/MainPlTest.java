/*
 * Runs the plug-in through scripted console sessions and checks the printed transcript. serve
 * sends two join lines and then the test's own lines to StandInServer.serve. That call enables the
 * plug-in, plays each line and disables the plug-in at the end, so every transcript starts with
 * the enable log and ends with the disable log. Each test searches the transcript for exact
 * substrings, or counts how often a marker occurs by splitting on it. Wording and spacing of the
 * output must therefore match character for character.
 */
package me.dalvifen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Each test runs a console session on the stand-in server, which loads DalviFen from plugin.yml. */
class MainPlTest {
    /** Alice, holding dalvifen.*, and Bob join, then the lines run; returns all that the server printed. */
    static String serve(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bob joins with no permissions. Each player starts at 0, 64, 0 in world, and the
        // coordinates the tests expect rely on that.
        String console = "join Alice dalvifen.*\njoin Bob\n" + String.join("\n", lines);
        // Printing and decoding both use UTF-8, so ChatColor codes reach the compared string
        // unchanged.
        StandInServer.serve(new BufferedReader(new StringReader(console)), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    @Test
    void enablesAndDisables() throws Exception {
        // With no extra lines the transcript holds only the enable log, the two join lines and the
        // disable log, so the first and last entries are the plug-in's lifecycle messages.
        String[] out = serve().split("\n");
        assertEquals("[DalviFen] Enabled DalviFen V1.0.0 by SampleDev", out[0]);
        assertEquals("[DalviFen] Disabled DalviFen V1.0.0 by SampleDev", out[out.length - 1]);
    }

    @Test
    void freezeHoldsThePlayerUntilTheSecondFreeze() throws Exception {
        // StandInServer leaves a player in place only if a handler replaced his location during
        // the move event. So the first "is at 0.0" shows the freeze held, and after the second
        // freeze the same move lands at 3, 64, 0.
        String out = serve("Alice: /freeze Bob", "move Bob 3 64 0", "Alice: /freeze Bob", "move Bob 3 64 0");
        assertTrue(out.contains("Bob is at 0.0, 64.0, 0.0\n"), out);
        assertTrue(out.contains("successfully unfrozen!\nBob is at 3.0, 64.0, 0.0\n"), out);
    }

    @Test
    void dropTeleportsInSurvival100BlocksUp() throws Exception {
        // Trace: from 2, 70, 5 Bob is expected at 2, 170, 5, which is y plus 100. From 1, 60, 1 in
        // world_nether he is expected at 1, 160, 1, with the world name appended because it isn't
        // world.
        String out = serve("move Bob 2 70 5", "Alice: /drop Bob", "move Bob 1 60 1 world_nether", "Alice: /drop Bob");
        assertTrue(out.contains("Bob is now in SURVIVAL mode\nBob teleported to 2.0, 170.0, 5.0\n"), out);
        assertTrue(out.contains("Bob teleported to 1.0, 160.0, 1.0 in world_nether\n"), out);
        assertTrue(out.contains("was dropped from the sky"), out);
    }

    @Test
    void forcechatMakesTheTargetSayTheRest() throws Exception {
        // Two spaces are expected after <Bob>: the chat printer adds one, and the forced message
        // starts with one.
        assertTrue(serve("Alice: /forcechat Bob hello there").contains("<Bob>  hello there\n"));
    }

    @Test
    void forcecmdRunsTheCommandAsTheTarget() throws Exception {
        // /gibberish is one of the plug-in's own commands, so Bob runs it as sender and is refused
        // for lacking permission. The absence of "error" means no exception escaped.
        String out = serve("Alice: /forcecmd Bob gibberish");
        assertTrue(out.contains("[to Bob] " + ChatColor.RED + "[DalviFen] Invalid permissions"), out);
        assertTrue(out.contains("Bob" + ChatColor.RED + " executed " + ChatColor.GOLD + "/gibberish"), out);
        assertFalse(out.contains("error"), out);
    }

    @Test
    void falseopTellsTheTargetHeWasOpped() throws Exception {
        assertTrue(serve("Alice: /falseop Bob").contains("[to Bob] " + ChatColor.GRAY + ChatColor.ITALIC + "[Server: Opped Bob"));
    }

    @Test
    void gibberishScramblesChatUntilTheSecondGibberish() throws Exception {
        // The only way the chat line can change is through setMessage, so the first message must
        // come back prefixed with MAGIC. The second toggle turns this off and hi prints plain.
        String out = serve("Alice: /gibberish Bob", "Bob: hello", "Alice: /gibberish Bob", "Bob: hi");
        assertTrue(out.contains("<Bob> " + ChatColor.MAGIC + "hello\n"), out);
        assertTrue(out.contains("<Bob> hi\n"), out);
    }

    @Test
    void invdropDropsEveryStack3BlocksBehindAndEmptiesTheInventory() throws Exception {
        // Trace: Bob at 0, 64, 0 drops both stacks at 0, 64, -3. The second /invdrop finds an
        // empty inventory and drops nothing. The third drops the single DIRT in world_the_end, so
        // "dropped" occurs exactly three times.
        String out = serve("give Bob DIAMOND 3", "give Bob STONE 64", "Alice: /invdrop Bob", "Alice: /invdrop Bob",
                "give Bob DIRT 1", "move Bob 0 64 0 world_the_end", "Alice: /invdrop Bob");
        assertTrue(out.contains("dropped 3 DIAMOND at 0.0, 64.0, -3.0\ndropped 64 STONE at 0.0, 64.0, -3.0\n"), out);
        assertEquals(3, out.split("dropped").length - 1, out);
        assertTrue(out.contains("dropped 1 DIRT at 0.0, 64.0, -3.0 in world_the_end\n"), out);
    }

    @Test
    void setfireBurnsForSecondsInTicks() throws Exception {
        // 5 seconds become 100 ticks, at 20 ticks per second.
        assertTrue(serve("Alice: /setfire Bob 5").contains("Bob is on fire for 100 ticks\n"));
    }

    @Test
    void dizzyConfusesAndBlindsFor15SecondsOrMore() throws Exception {
        // 14 is refused. 15 gives 300 ticks, which is 15 × 20, of both effects, with amplifiers 10
        // and 5.
        String out = serve("Alice: /dizzy Bob 14", "Alice: /dizzy Bob 15");
        assertTrue(out.contains("Minimum time is 15 seconds!"), out);
        assertTrue(out.contains("Bob has CONFUSION for 300 ticks, amplifier 10\nBob has BLINDNESS for 300 ticks, amplifier 5\n"), out);
    }

    @Test
    void buildexplodeAndBreakexplodeBlowUpOnlyTheTargetsBlocks() throws Exception {
        // While buildexplode is on, Bob's place explodes and is cancelled, while his break and
        // Alice's place go through. With breakexplode on, his break explodes and is cancelled. The
        // second /buildexplode ends the effect on placing, so the last place goes through just
        // before the disable log.
        String out = serve("Alice: /buildexplode Bob", "place Bob 1 2 3", "break Bob 1 2 3", "place Alice 1 2 3",
                "Alice: /breakexplode Bob", "break Bob 4 5 6", "Alice: /buildexplode Bob", "place Bob 1 2 3");
        assertTrue(out.contains("explosion of power 3.0 at 1.0, 2.0, 3.0\nBob's place was cancelled\n"), out);
        assertTrue(out.contains("Bob broke a block at 1.0, 2.0, 3.0\nAlice placed a block at 1.0, 2.0, 3.0\n"), out);
        assertTrue(out.contains("explosion of power 3.0 at 4.0, 5.0, 6.0\nBob's break was cancelled\n"), out);
        assertTrue(out.endsWith("Bob placed a block at 1.0, 2.0, 3.0\n[DalviFen] Disabled DalviFen V1.0.0 by SampleDev\n"), out);
    }

    @Test
    void nuclearbombExplodesWithPower200AtTheTarget() throws Exception {
        // createExplosion takes a float, so power 200 prints as 200.0.
        assertTrue(serve("move Bob 7 64 0", "Alice: /nuclearbomb Bob").contains("explosion of power 200.0 at 7.0, 64.0, 0.0\n"));
    }

    @Test
    void commandsCheckPermissionArgumentsTargetAndSeconds() throws Exception {
        // Carol has no permissions and Dave has only dalvifen.setfire. A missing seconds argument
        // and a non-number each produce a usage message, and Zed is not online.
        String out = serve("join Carol", "join Dave dalvifen.setfire", "Carol: /setfire Bob 5", "Dave: /setfire Bob 1",
                "Alice: /setfire Bob", "Alice: /setfire Zed 5", "Alice: /setfire Bob five");
        assertTrue(out.contains("[to Carol] " + ChatColor.RED + "[DalviFen] Invalid permissions to do that!"), out);
        assertTrue(out.contains("Bob is on fire for 20 ticks"), out);
        // Only Dave's command sets a fire, at 1 second, which is 20 ticks. The single match proves
        // the other four commands were refused.
        assertEquals(1, out.split("is on fire for").length - 1, out);
        assertEquals(2, out.split("Usage: /setfire").length - 1, out);
        assertTrue(out.contains("That player is not online!"), out);
    }
}
