/*
 * Drives the PvPParty plug-in end to end through StandInServer. Each test writes a config file and
 * feeds console lines that log players in, op them, type /pvp commands and fire hits and deaths.
 * It then checks the text the server printed, by substring and by occurrence count, mostly after
 * colour codes are stripped. Parties, invitations and config values live in static fields that
 * outlive each server run, so reset clears them and rewrites the config before every test.
 */
package de.drarerio.pvpparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/** Runs the plug-in on the stand-in server, which loads it from plugin.yml, fed console lines. */
public class PvPPartyTest {

	/**
	 * JUnit runs this before every test. Tests may also call it directly to start a second run
	 * from a clean state.
	 */
	@Before
	public void reset() throws Exception {
		partyHandler.partys.clear();
		Invitation.sended.clear();
		config(3, true, true, "Beware");
	}

	static void config(int max, boolean pvp, boolean other, String warning) throws Exception {
		// The directory must exist before Files.write, which does not create parent folders.
		new File(client.MAINPATH).mkdirs();
		// Writes one KEY=value line per setting, replacing any earlier file; tests that need other
		// limits call this again after reset.
		Files.write(Paths.get(client.CPATH), ("MAX_MEMBERS=" + max + "\nLEAVE_PARTY_ON_DEATH_PVP=" + pvp
				+ "\nLEAVE_PARTY_ON_DEATH_OTHER=" + other + "\nPVP_WARNING=" + warning + "\n").getBytes("UTF-8"));
	}

	/** Logs in alice, bob, carol, dave (ops) and eve (not op), runs the lines, returns the output without colours. */
	static String run(String... lines) throws Exception {
		return raw(lines).replaceAll("\u00a7.", "");
	}

	static String raw(String... lines) throws Exception {
		// Four players are opped but eve is not; StandInPlayer grants permissions by op status
		// alone, so eve is the player without permissions. There is no trailing "stop", so the
		// server reads to the end of the lines and then disables the plug-in.
		String console = "login alice\nop alice\nlogin bob\nop bob\nlogin carol\nop carol\nlogin dave\nop dave\nlogin eve\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandInServer(new PrintStream(out, true, "UTF-8"))
				.run(new BufferedReader(new StringReader(console + String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	static void has(String out, String... expected) {
		for (String line : expected) {
			assertTrue("missing: " + line + "\nin:\n" + out, out.contains(line));
		}
	}

	static int count(String out, String text) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "ab
		// ab" split on "ab" gives three pieces, which is two occurrences.
		return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void startWithoutConfigWritesTheDefaults() throws Exception {
		new File(client.CPATH).delete();
		// configHandler's fields are static and may still hold values loaded by an earlier test,
		// so they are set first; the asserted file assumes the plug-in writes these values when no
		// config exists.
		configHandler.MAX_MEMBERS = 10;
		configHandler.LEAVE_PARTY_ON_DEATH_PVP = configHandler.LEAVE_PARTY_ON_DEATH_OTHER = true;
		run();
		String written = new String(Files.readAllBytes(Paths.get(client.CPATH)), "UTF-8");
		has(written, "MAX_MEMBERS=10", "LEAVE_PARTY_ON_DEATH_PVP=true", "LEAVE_PARTY_ON_DEATH_OTHER=true", "PVP_WARNING=");
	}

	@Test
	public void startReadsTheConfig() throws Exception {
		config(2, true, true, "Watch out");
		// With MAX_MEMBERS=2, alice and bob fill red, which the listing shows as [2/2].
		has(run("alice /pvp create red true", "bob /pvp join red", "bob /pvp listparties"),
				"[bob] [PvPParty] Watch out", "#1 : red [2/2] (open)");
	}

	@Test
	public void stopDisablesThePlugin() throws Exception {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		// "stop" ends the console loop before "alice /pvp" is read, so the version line never
		// appears and only the enable and disable messages are logged.
		String out = run("stop", "alice /pvp");
		Logger.getLogger("Minecraft").removeHandler(handler);
		assertEquals(Arrays.asList("[PvPParty] config loaded", "[PvPParty] disabled"), logged);
		assertFalse(out.contains("v1.0.2"));
	}

	@Test
	public void pvpShowsTheVersion() throws Exception {
		has(run("eve /pvp"), "[eve] [PvPParty] v1.0.2 by pluginmaker. Type '/pvp help' for help");
	}

	@Test
	public void help() throws Exception {
		String out = run("eve /pvp help");
		has(out, "[eve] [PvPParty] ### PvPParty help ###", "[eve] [PvPParty] /pvp listparties : lists all partys");
		// eve is not opped, yet all ten help lines reach her, so help needs no permission.
		assertEquals(10, count(out, "[eve] [PvPParty]"));
	}

	@Test
	public void create() throws Exception {
		has(run("alice /pvp create red true", "bob /pvp create blue false", "alice /pvp listparties"),
				"[alice] [PvPParty] Party 'red' was created", "[bob] [PvPParty] Party 'blue' was created",
				"#1 : red [1/3] (open)", "#2 : blue [1/3] (private)");
	}

	@Test
	public void createWithANameInUse() throws Exception {
		// The lookup ignores case, so "RED" clashes with "red". bob then belongs to no party,
		// which the final list confirms.
		String out = run("alice /pvp create red true", "bob /pvp create RED true", "bob /pvp listparties", "bob /pvp list");
		has(out, "[bob] [PvPParty] ERROR: Party name 'RED' is already in use", "#1 : red [1/3] (open)",
				"[bob] [PvPParty] ERROR: You are currently not member of a party");
		assertFalse(out.contains("#2") || out.contains("'RED' was created"));
	}

	@Test
	public void join() throws Exception {
		// The lookup ignores case, but the reply uses the stored name "red"; bob is at full
		// health, 20 of 20, so 100%.
		has(run("alice /pvp create red true", "bob /pvp join RED", "bob /pvp list"),
				"[bob] [PvPParty] You joined party 'red'", "[bob] [PvPParty] Beware",
				"[alice] [PvPParty] 'bob' joined the party", "[bob] [PvPParty] #2 : bob - 100% health");
	}

	@Test
	public void colourCodesOfTheConfigReachThePlayer() throws Exception {
		config(3, true, true, "&cBeware");
		// raw is used because run would strip the very codes checked here.
		has(raw("alice /pvp create red true", "bob /pvp join red"), "\u00a7c\u00a7cBeware");
	}

	@Test
	public void leave() throws Exception {
		String out = run("alice /pvp create red true", "bob /pvp join red", "bob /pvp leave", "alice /pvp list");
		has(out, "[bob] [PvPParty] You left the party 'red'", "[alice] [PvPParty] 'bob' left the party");
		assertFalse(out.contains("#2 : bob"));
	}

	@Test
	public void off() throws Exception {
		// alice was red's only member, so turning PvP off removes the party itself.
		has(run("alice /pvp create red true", "alice /pvp off", "alice /pvp listparties"),
				"[alice] [PvPParty] Party 'red' was left - PvP toggled off", "[alice] [PvPParty] No parties available");
	}

	@Test
	public void inviteThenAcceptThenDeny() throws Exception {
		// bob holds invitations from carol and then alice; accepting puts him in alice's red.
		// dave's deny discards his invitation, so his later accept fails.
		String out = run("alice /pvp create red false", "carol /pvp create blue false", "carol /pvp invite bob",
				"alice /pvp invite bob", "bob /pvp accept", "alice /pvp invite dave", "dave /pvp deny",
				"dave /pvp accept", "alice /pvp listparties");
		has(out, "[alice] [PvPParty] You invitation was send",
				"[bob] [PvPParty] You received an invitation from 'alice' for party 'red'",
				"[bob] [PvPParty] Type '/pvp accept' to accept, '/pvp deny' to deny", "[bob] [PvPParty] You accepted",
				"[alice] [PvPParty] 'bob' joined the party", "[dave] [PvPParty] You denied",
				"[dave] [PvPParty] ERROR: You didnt get any invitations", "#1 : red [2/3] (private)",
				"#2 : blue [1/3] (private)");
	}

	@Test
	public void listShowsHealth() throws Exception {
		// bob hits alice for 5 inside one party, so the hit lands: 20 - 5 = 15 health, and 15 / 20
		// = 75%.
		has(run("alice /pvp create red true", "bob /pvp join red", "hit bob alice 5", "alice /pvp list"),
				"alice has 15 health", "[alice] [PvPParty] ### Players in party ###",
				"[alice] [PvPParty] #1 : alice - 75% health", "[alice] [PvPParty] #2 : bob - 100% health");
	}

	@Test
	public void listparties() throws Exception {
		has(run("alice /pvp listparties", "bob /pvp create blue true", "alice /pvp listparties"),
				"[alice] [PvPParty] No parties available", "[alice] [PvPParty] ### Parties ###",
				"[alice] [PvPParty] #1 : blue [1/3] (open)");
	}

	@Test
	public void unknownSubCommand() throws Exception {
		has(run("alice /pvp dance", "console /pvp list"), "[alice] [PvPParty] ERROR: Unknown command. Try '/pvp help'",
				"[CONSOLE] [PvPParty] ERROR: This command can only be used by a player");
	}

	@Test
	public void everySubCommandNeedsItsPermission() throws Exception {
		// alice first invites eve, so accept and deny have an invitation to act on. Each of eve's
		// nine /pvp sub-commands is still refused for lack of op.
		String out = run("alice /pvp create red true", "alice /pvp invite eve", "eve /pvp create blue true",
				"eve /pvp join red", "eve /pvp leave", "eve /pvp invite bob", "eve /pvp accept", "eve /pvp deny",
				"eve /pvp off", "eve /pvp list", "eve /pvp listparties", "alice /pvp list");
		assertEquals(9, count(out, "[eve] [PvPParty] ERROR: You do not have the permission to do this"));
		assertFalse(out.contains("#2 : eve"));
	}

	@Test
	public void hitsCountOnlyInsideOneParty() throws Exception {
		// The first hit comes before any party exists and the second goes between red and blue;
		// both are cancelled. Only the third, after carol joins red, lands and leaves carol at 15.
		String out = run("hit alice bob 5", "alice /pvp create red true", "bob /pvp create blue true",
				"hit alice bob 5", "carol /pvp join red", "hit alice carol 5");
		assertEquals(2, count(out, "[alice] [PvPParty] The player you tried to hit is not in the same party"));
		assertEquals(2, count(out, "hit cancelled"));
		has(out, "carol has 15 health");
	}

	@Test
	public void deathsLeaveThePartyAsTheConfigSays() throws Exception {
		// bob takes 20 damage from alice and dies with alice as killer, the PvP case. carol dies
		// with no killer, the other case. Both leave, so red keeps only alice.
		String out = run("alice /pvp create red true", "bob /pvp join red", "carol /pvp join red",
				"hit alice bob 20", "die carol", "alice /pvp listparties");
		has(out, "bob died", "[bob] [PvPParty] You were removed from the party due to death (alice)",
				"[carol] [PvPParty] You were removed from the party due to death", "#1 : red [1/3]");
		reset();
		config(3, false, false, "Beware");
		// With both settings false, bob dies twice, once by hit and once by "die", yet stays in
		// red. He is back at full health because the server resets it after each death.
		out = run("alice /pvp create red true", "bob /pvp join red", "hit alice bob 20", "die bob", "bob /pvp list");
		assertEquals(2, count(out, "bob died"));
		assertFalse(out.contains("removed from the party"));
		has(out, "[bob] [PvPParty] #2 : bob - 100% health");
	}

	@Test
	public void wrongArgumentCountsShowTheUsage() throws Exception {
		// alice creates red before the argument-less invite, so she is a party member when the
		// invite usage is expected.
		has(run("alice /pvp create red", "alice /pvp join", "alice /pvp create red true", "alice /pvp invite"),
				"[alice] [PvPParty] usage: /pvp create <partname> <true*:false>",
				"[alice] [PvPParty] *people can join party without invitation",
				"[alice] [PvPParty] usage: /pvp join <partyname>", "[alice] [PvPParty] usage: /pvp invite <playername>");
	}

	@Test
	public void alreadyInAParty() throws Exception {
		String out = run("alice /pvp create red true", "bob /pvp create blue true", "alice /pvp create green true",
				"alice /pvp join blue", "bob /pvp invite alice", "alice /pvp accept", "alice /pvp listparties");
		// Across these attempts alice gets the message twice in its ERROR form and at least once
		// without it, and no party named green appears.
		assertEquals(2, count(out, "[alice] [PvPParty] ERROR: You need to leave current party first"));
		has(out, "[alice] [PvPParty] You need to leave current party first", "#1 : red [1/3]", "#2 : blue [1/3]");
		assertFalse(out.contains("green"));
	}

	@Test
	public void joinNeedsAnOpenPartyWithRoom() throws Exception {
		config(2, true, true, "Beware");
		has(run("bob /pvp join green", "alice /pvp create red false", "bob /pvp join red",
				"carol /pvp create blue true", "bob /pvp join blue", "dave /pvp join blue"),
				"[bob] [PvPParty] ERROR: Party 'green' does not exist",
				"[bob] [PvPParty] ERROR: You can only join this party via invitation",
				"[bob] [PvPParty] You joined party 'blue'", "[dave] [PvPParty] ERROR: This party is full");
	}

	@Test
	public void inviteAndAcceptNeedRoom() throws Exception {
		config(2, true, true, "Beware");
		// Both invitations are sent while red has room; bob's accept fills it to 2/2. carol's
		// accept and alice's third invitation are refused, and dave receives nothing.
		String out = run("alice /pvp create red false", "alice /pvp invite bob", "alice /pvp invite carol",
				"bob /pvp accept", "carol /pvp accept", "alice /pvp invite dave", "alice /pvp listparties");
		has(out, "[carol] [PvPParty] The party you tried to join is full", "[alice] [PvPParty] ERROR: The party is full",
				"#1 : red [2/2]");
		assertFalse(out.contains("[dave]"));
	}

	@Test
	public void noPartyOrNoSuchPlayer() throws Exception {
		String out = run("alice /pvp invite bob", "alice /pvp leave", "alice /pvp list", "alice /pvp off",
				"alice /pvp create red true", "alice /pvp invite zed");
		assertEquals(3, count(out, "[alice] [PvPParty] ERROR: You are currently not member of a party"));
		has(out, "[alice] [PvPParty] ERROR: Your PvP is already off", "[alice] [PvPParty] ERROR: Player named 'zed' not found");
	}

	@Test
	public void noInvitation() throws Exception {
		// Two errors come from bob having no invitation at all. The third comes after alice, red's
		// only member, leaves and the party goes, taking bob's invitation with it.
		String out = run("bob /pvp accept", "bob /pvp deny", "alice /pvp create red false", "alice /pvp invite bob",
				"alice /pvp leave", "bob /pvp accept");
		assertEquals(3, count(out, "[bob] [PvPParty] ERROR: You didnt get any invitations"));
		assertFalse(out.contains("You accepted"));
	}

	@Test
	public void partyGoesWhenItsLastMemberLeaves() throws Exception {
		// red survives alice leaving because bob remains. Once bob leaves too it is gone, and its
		// name can be used again.
		has(run("alice /pvp create red true", "bob /pvp join red", "alice /pvp leave", "bob /pvp listparties",
				"bob /pvp leave", "bob /pvp listparties", "carol /pvp create red true"),
				"#1 : red [1/3] (open)", "[bob] [PvPParty] No parties available", "[carol] [PvPParty] Party 'red' was created");
	}
}
