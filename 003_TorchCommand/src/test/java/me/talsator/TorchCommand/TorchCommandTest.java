/*
 * End-to-end tests of the torch commands as typed by the player Steve (/tc ...) and by the console
 * (tc ...), each against a fresh Server built from the compiled classes. start points System.out
 * at the shared buffer out; run clears it and returns only its own lines' output, and await polls
 * run for output that a scheduled switch produces later. restart rebuilds the server on the same
 * temporary folder, so what is read after it came from the saved config.yml. saveTorch stores an
 * off torch with data 5 in the player's world.
 */
package me.talsator.TorchCommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the stand-in server loads it: plugin.yml, TorchCommand, onEnable, Listen. */
class TorchCommandTest {
	/**
	 * G and R are the section sign plus a or c, which ChatColor.GREEN and RED print here; replies
	 * that succeed start with G, errors with R, and the Server's own lines with neither.
	 */
	static final String USAGE = "[TorchCommand] Usage: \n", G = "\u00a7a[TorchCommand] ", R = "\u00a7c[TorchCommand] ";
	/**
	 * Fresh per test; the plug-in writes under dir/plugins/TorchCommand, which one test reads
	 * directly.
	 */
	@TempDir
	File dir;
	Server server;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		// plugin.yml and the main class must already be compiled into target/classes.
		server = new Server(new File("target/classes"), dir);
		server.enable();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	void restart() throws Exception {
		server.stop();
		start();
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.line(line);
		return out.toString();
	}

	/**
	 * Retries up to 50 times 100 ms apart, about five seconds, then asserts once more so a timeout
	 * fails showing the last output.
	 */
	void await(String line, String expected) throws InterruptedException {
		for (int i = 0; i < 50 && !run(line).equals(expected); i++)
			Thread.sleep(100);
		assertEquals(expected, run(line));
	}

	void saveTorch(String name, String at) {
		run("place " + at + " 75 5", "/tc set " + name, "click " + at);
	}

	@Test
	void enableKeepsThePermissionProviderAndDisableSaysSo() throws Exception {
		// Read before any run, since run resets out.
		assertEquals("[TorchCommand] v1.4 Enabled\n", out.toString());
		server.stop();
		// Only identity is checked, so an empty subclass suffices.
		Permission vault = new Permission() {
		};
		server = new Server(new File("target/classes"), dir);
		server.getServicesManager().register(Permission.class, vault);
		server.enable();
		assertSame(vault, TorchCommand.permission);
		out.reset();
		server.stop();
		assertEquals("[TorchCommand] v1.4 Disabled\n", out.toString());
	}

	@Test
	void usageForMissingArgumentsConsoleOnlyPathsAndMissingPermissions() {
		// Besides missing and extra words, the console (no slash) gets usage for on without a
		// world and for list.
		for (String line : new String[] { "/tc", "/tc set", "/tc on", "tc on lamp", "/tc info", "/tc delete", "/tc a b c d", "tc list" })
			assertTrue(run(line).startsWith(USAGE), line);
		// After deop Steve holds only nodes granted with perm.
		run("deop");
		assertTrue(run("/tc set lamp").startsWith(USAGE));
		run("perm torchcommand.set");
		assertEquals(G + "Now right-click on a redstone torch to set it as lamp.\n", run("/tc set lamp"));
		run("place 1 2 3 75", "click 1 2 3");
	}

	@Test
	void setSavesOnlyTheNextClickedTorchWithItsWorld() throws Exception {
		// Only 1 2 3 is an on torch (76); 4 5 6 is stone and 7 8 9 an off torch.
		run("place 1 2 3 76", "place 4 5 6 1", "place 7 8 9 75");
		assertEquals(G + "Now right-click on a redstone torch to set it as lamp.\n", run("/tc set lamp"));
		// Stone and air are ignored while set is pending; air reaches the plug-in as a null block.
		assertEquals("", run("click 4 5 6", "click 0 0 0"));
		assertEquals("The redstone torch is set as lamp.\nThe click was cancelled.\n", run("click 1 2 3"));
		// The set was used up by the click before.
		assertEquals("", run("click 7 8 9"));
		restart();
		assertEquals("---TorchCommand---\nPage 1/1\nName : lamp , coordinate: x(1) y(2) z(3)\n", run("/tc list"));
		// The saved entry names its world, here the player's world.
		assertTrue(Files.readString(new File(dir, "plugins/TorchCommand/config.yml").toPath()).contains("world: world"));
	}

	@Test
	void onAndOffSwitchInTheGivenWorldWithTheTorchsOwnPermission() {
		saveTorch("lamp", "1 2 3");
		// The seventh word puts an on torch with data 0 at the same place in world_nether.
		run("place 1 2 3 76 0 world_nether");
		assertEquals(G + "Redstone torch is on from now.\n", run("/tc on lamp"));
		// Switches only the torch in world_nether; the stored one in world stays on until the
		// console line after.
		assertEquals(G + "Redstone torch is off from now.\n", run("/tc off lamp world_nether"));
		assertEquals(G + "Redstone torch is off from now.\n", run("tc off lamp world"));
		// Both are off, each keeping its own data: 5 in world, 0 in world_nether.
		assertEquals("REDSTONE_TORCH_OFF 75:5\nREDSTONE_TORCH_OFF 75:0\n", run("block 1 2 3", "block 1 2 3 world_nether"));
		assertEquals(R + "World not found.\n", run("tc on lamp mars"));
		// An unknown name reports the coordinates 0,0,0.
		assertEquals(R + "Redstone torch not found,coordinate: 0,0,0 .\n", run("/tc on nope"));
		run("deop", "perm torchcommand.torch");
		// torchcommand.torch alone gives no output at all.
		assertEquals("", run("/tc on lamp"));
		// With torchcommand.use.lamp added to it, Steve may switch lamp.
		run("perm torchcommand.use.lamp");
		assertEquals(G + "Redstone torch is on from now.\n", run("/tc on lamp"));
	}

	@Test
	void timedSwitchIsDoneByTheRepeatingTask() throws Exception {
		saveTorch("lamp", "1 2 3");
		// The trailing 1 delays the switch by one second, so the block is still off right after.
		assertEquals(G + "Redstone torch will switch to on after 1 seconds.\n", run("/tc on lamp world 1"));
		assertEquals("REDSTONE_TORCH_OFF 75:5\n", run("block 1 2 3"));
		await("block 1 2 3", "REDSTONE_TORCH_ON 76:5\n");
		// Toggle form with a delay: lamp is on now, so it will switch off.
		assertEquals(G + "Redstone torch will switch to off after 1 seconds.\n", run("/tc lamp world 1"));
		await("block 1 2 3", "REDSTONE_TORCH_OFF 75:5\n");
	}

	@Test
	void toggleSwitchesToTheOtherStateWithTheTorchsOwnPermission() {
		saveTorch("lamp", "1 2 3");
		assertEquals(G + "Redstone torch is on from now.\n", run("/tc lamp"));
		assertEquals(G + "Redstone torch is off from now.\n", run("/tc lamp world"));
		assertEquals(G + "Redstone torch is on from now.\n", run("tc lamp world"));
		assertEquals(R + "World not found.\n", run("tc lamp mars"));
		assertEquals(R + "Redstone torch not found,coordinate: 0,0,0 .\n", run("/tc nope"));
		run("deop", "perm torchcommand.torch");
		// Without torchcommand.use.lamp the toggle is silent, and the block is still on from the
		// last toggle.
		assertEquals("", run("/tc lamp"));
		assertEquals("REDSTONE_TORCH_ON 76:5\n", run("block 1 2 3"));
	}

	@Test
	void infoTellsTheStateOrWhatIsThere() {
		saveTorch("lamp", "1 2 3");
		assertEquals(G + "Found a Redstone torch with OFF state,on this coordinate: x(1) y(2) z(3).\n", run("/tc info lamp"));
		run("/tc on lamp");
		// The OFF and ON texts differ in spacing after the comma and are pinned as printed.
		assertEquals(G + "Found a Redstone torch with ON state, on this coordinate: x(1) y(2) z(3).\n", run("/tc info lamp"));
		assertEquals(R + "nope not found.\n", run("/tc info nope"));
		// Stone (id 1) replaces the torch; both reply lines carry R.
		run("place 1 2 3 1");
		assertEquals(R + "No redstone torch found on this coordinate: x(1) y(2) z(3).\n" + R + "On this coordinate found this: stone.\n",
				run("/tc info lamp"));
	}

	@Test
	void listShowsFiveNamesAPageAndTheLastPageForOneTooHigh() {
		// Twelve torches at x = 1 to 12 fill three pages: 5, 5 and 2 names.
		for (int i = 1; i <= 12; i++)
			saveTorch("t" + i, i + " 0 0");
		assertEquals(page(1, 1, 5), run("/tc list"));
		assertEquals(page(2, 6, 10), run("/tc list 2"));
		assertEquals(page(3, 11, 12), run("/tc list 3"));
		// Page 9 of 3 falls back to page 3.
		assertEquals(page(3, 11, 12), run("/tc list 9"));
	}

	String page(int page, int first, int last) {
		String text = "---TorchCommand---\nPage " + page + "/3\n";
		for (int i = first; i <= last; i++)
			text += "Name : t" + i + " , coordinate: x(" + i + ") y(0) z(0)\n";
		return text;
	}

	@Test
	void deleteRemovesTheNameAndItsCooldown() throws Exception {
		saveTorch("lamp", "1 2 3");
		// Leaves a switch pending a minute away, so delete meets a timed switch for lamp.
		run("/tc on lamp world 60");
		assertEquals(G + "lamp deleted.\n", run("/tc delete lamp"));
		assertEquals(R + "lamp not found.\n", run("/tc delete lamp"));
		restart();
		// Still gone after restart, so the delete was saved.
		assertEquals(R + "lamp not found.\n", run("/tc info lamp"));
	}

	@Test
	void breakIsCancelledOnlyForId76WithData41() {
		// Only 1 1 1 is id 76 with data 41; 2 2 2 differs in data alone, 3 3 3 in id alone.
		run("place 1 1 1 76 41", "place 2 2 2 76 40", "place 3 3 3 75 41");
		assertEquals("The break was cancelled.\n", run("break 1 1 1"));
		assertEquals("REDSTONE_TORCH_ON 76:41\n", run("block 1 1 1"));
		assertEquals("The block broke.\nThe block broke.\n", run("break 2 2 2", "break 3 3 3"));
		assertEquals("AIR 0:0\n", run("block 2 2 2"));
	}

	@Test
	void switchedTorchHoldsAgainstRedstone() {
		saveTorch("lamp", "1 2 3");
		saveTorch("bell", "7 8 9");
		// lamp is switched with on and bell by toggle; both stay on against current 0, while the
		// unstored torch at 4 5 6 goes off.
		run("/tc on lamp", "/tc bell", "redstone 1 2 3 0", "redstone 7 8 9 0", "place 4 5 6 76", "redstone 4 5 6 0");
		assertEquals("REDSTONE_TORCH_ON 76:5\nREDSTONE_TORCH_ON 76:5\nREDSTONE_TORCH_OFF 75:0\n", run("block 1 2 3", "block 7 8 9", "block 4 5 6"));
	}
}
