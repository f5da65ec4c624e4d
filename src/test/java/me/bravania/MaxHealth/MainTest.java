/*
 * Runs the plug-in built into target/classes inside an in-process server, drives it with console
 * lines and checks the messages and player values it leaves behind. Each test calls start, which
 * can write config.yml into the temporary folder before the server is built, and then joins Steve.
 * said runs one line and returns the last message held by the sender that ran it: the named player
 * for "as" lines, otherwise the console. Each start builds a new Server, so one test can restart
 * the plug-in with a different config, as enableWritesAndChecksConfig does.
 */
package me.bravania.MaxHealth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server s;

	Server start(String config) throws Exception {
		if (config != null) {
			cfg().getParentFile().mkdirs();
			Files.write(cfg().toPath(), config.getBytes());
		}
		// The Server constructor enables the plug-in, so config.yml must exist before this line. A
		// null config keeps whatever file an earlier start in the same test wrote.
		s = new Server(dir, new File("target/classes"));
		s.run("join Steve");
		return s;
	}

	File cfg() {
		return new File(dir, "plugins/MaxHealth/config.yml");
	}

	String said(String line) throws Exception {
		s.run(line);
		// For "as Steve heal", index 1 of the split is "Steve". If the sender has no messages,
		// get(-1) throws.
		CommandSender c = line.startsWith("as ") ? s.getPlayer(line.split(" ")[1]) : s.console;
		return c.messages.get(c.messages.size() - 1);
	}

	Player steve() {
		return s.getPlayer("Steve");
	}

	@Test
	void enableWritesAndChecksConfig() throws Exception {
		start(null);
		// With no config.yml present, enabling must leave a file holding exactly this line.
		assertEquals("firstJoinMaxHealth: 20\n", new String(Files.readAllBytes(cfg().toPath())));
		// Zero, a value one over 999999 and a file without the key all count as invalid, so 20
		// applies. The check uses contains because a file such as "other: 5" may keep its other
		// keys.
		for (String bad : new String[] { "firstJoinMaxHealth: 0", "firstJoinMaxHealth: 1000000", "other: 5" }) {
			start(bad);
			assertEquals(20, steve().getMaxHealth());
			assertTrue(new String(Files.readAllBytes(cfg().toPath())).contains("firstJoinMaxHealth: 20"));
		}
	}

	@Test
	void firstJoinGetsConfiguredMaxHealth() throws Exception {
		start("firstJoinMaxHealth: 40");
		assertEquals(40, steve().getMaxHealth());
		assertEquals(40, steve().getHealth());
		// The first join set played after the join event ran, so on rejoin hasPlayedBefore is
		// true. The first-join value of 40 must not be applied again, and 30 stays.
		s.run("mset Steve 30");
		s.run("quit Steve");
		s.run("join Steve");
		assertEquals(30, steve().getMaxHealth());
	}

	@Test
	void mhealthShowsHelp() throws Exception {
		start(null);
		assertEquals("Remember, that by default everyone has 20 health.", said("mhealth"));
		// Steve holds no permission, so even "reload" answers with the help line. The server
		// strips the leading slash.
		assertEquals("Remember, that by default everyone has 20 health.", said("as Steve /mhealth reload"));
	}

	@Test
	void mhealthReload() throws Exception {
		start(null);
		// The file changes after enable, so only the reload can pick up 40.
		Files.write(cfg().toPath(), "firstJoinMaxHealth: 40".getBytes());
		assertEquals("Configuration for MaxHealth reloaded successfully", said("mhealth reload"));
		s.run("join Alex");
		assertEquals(40, s.getPlayer("Alex").getMaxHealth());
		// An invalid value on reload falls back to 20 and rewrites the file, just as at enable.
		Files.write(cfg().toPath(), "firstJoinMaxHealth: 0".getBytes());
		s.run("mhealth reload");
		s.run("join Bob");
		assertEquals(20, s.getPlayer("Bob").getMaxHealth());
		assertEquals("firstJoinMaxHealth: 20\n", new String(Files.readAllBytes(cfg().toPath())));
	}

	@Test
	void changesMaxHealthAndClampsHealth() throws Exception {
		start(null);
		// 20 + 5 = 25.0. Health stays 20 because only a lower max clamps it.
		assertTrue(said("mincrease Steve 5").endsWith("Successfully set Steve's max health to 25.0"));
		assertEquals(20, steve().getHealth());
		// The lowercase name still matches because getPlayer ignores case. 20 - 10 = 15 as the new
		// max pulls health down from 20 to 15.
		s.run("mdecrease steve 10");
		assertEquals(15, steve().getMaxHealth());
		assertEquals(15, steve().getHealth());
		// Raising the max to 40 leaves health at 15.
		s.run("mset Steve 40");
		assertEquals(40, steve().getMaxHealth());
		assertEquals(15, steve().getHealth());
		s.run("mset Steve 5");
		assertEquals(5, steve().getHealth());
	}

	@Test
	void refusesMaxHealthOutOfRange() throws Exception {
		start(null);
		// 20 + 999980 = 1000000, one over the limit, and 20 - 20 = 0, under 1. The limits apply to
		// the resulting max, and every refused change leaves it at 20.
		assertTrue(said("mincrease Steve 999980").endsWith("too large and cannot be over 999999"));
		assertTrue(said("mdecrease Steve 20").endsWith("too small and cannot be under 1"));
		assertTrue(said("mset Steve 1000000").endsWith("too large and cannot be over 999999"));
		assertTrue(said("mset Steve 0").endsWith("too small and cannot be under 1"));
		assertEquals(20, steve().getMaxHealth());
	}

	@Test
	void resetAndView() throws Exception {
		start(null);
		s.run("mset Steve 50");
		assertTrue(said("mreset Steve").endsWith("Successfully reset Steve's max health"));
		assertEquals(20, steve().getMaxHealth());
		assertTrue(said("mview Steve").endsWith("'s max health is 20.0"));
	}

	@Test
	void heal() throws Exception {
		start(null);
		s.run("join Alex");
		// hurt lowers health and food by 5 each, so heal must restore both to 20.
		s.run("hurt Steve 5");
		assertTrue(said("as Steve heal").endsWith("You do not have access to that command"));
		// mhealth.heal covers only healing oneself. Healing another player needs
		// mhealth.heal.others as well.
		s.run("perm Steve mhealth.heal");
		assertTrue(said("as Steve heal").endsWith("You've been healed"));
		assertEquals(20, steve().getHealth());
		assertEquals(20, steve().getFoodLevel());
		s.run("hurt Alex 5");
		assertTrue(said("as Steve heal Alex").endsWith("You are not allowed to heal others"));
		s.run("perm Steve mhealth.heal.others");
		assertTrue(said("as Steve heal Alex").endsWith("Healed 'Alex'"));
		assertEquals(20, s.getPlayer("Alex").getHealth());
		assertEquals(20, s.getPlayer("Alex").getFoodLevel());
		// The console has no self to heal, so it gets usage. Bob never joined, so he cannot be
		// found.
		assertTrue(said("heal").endsWith("Console Usage: /heal <player>"));
		assertTrue(said("heal Bob").endsWith("This player could not be found"));
	}

	@Test
	void sharedChecks() throws Exception {
		start(null);
		// The three amount commands carry " 1" after the name. amount keeps its leading space so
		// it can be appended straight after the player.
		for (String c : "mincrease 1,mdecrease 1,mset 1,mreset,mview".split(",")) {
			String n = c.split(" ")[0], amount = c.substring(n.length());
			assertTrue(said("as Steve " + n + " Steve" + amount).endsWith("You do not have access to that command"));
			// One argument too many must produce the usage text.
			assertTrue(said(n + " Steve" + amount + " 1").contains("Usage: /" + n + " <player>"));
			assertTrue(said(n + " Bob" + amount).endsWith("This player could not be found"));
			// The number check applies only to commands that take an amount.
			if (!amount.isEmpty()) assertTrue(said(n + " Steve x").endsWith("The amount need to be a valid number"));
		}
	}
}
