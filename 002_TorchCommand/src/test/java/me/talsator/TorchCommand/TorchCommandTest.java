/*
 * Tests the plug-in end to end: each test gets a new Server built from the compiled classes, types
 * lines through run and compares what was printed. start sends System.out into the shared buffer
 * out, and run empties it before typing, so a run returns only what its own lines printed. restart
 * stops the server and builds another on the same temporary folder, so later reads prove what was
 * written to disk. saveTorch places an off torch with data 5, arms /tc set and clicks it to store
 * it under a name.
 */
package me.talsator.TorchCommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the stand-in server loads it: plugin.yml, TorchCommand, onEnable, Listen. */
class TorchCommandTest {
	/**
	 * Usage output is only checked with startsWith, so lines after the first are not pinned.
	 */
	static final String USAGE = "[TorchCommand] Usage: \n";
	/**
	 * A new empty folder per test; the plug-in keeps its files under dir/plugins/<plugin name>.
	 */
	@TempDir
	File dir;
	Server server;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		// plugin.yml and the main class must be compiled into target/classes first.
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

	void saveTorch(String name, String at) {
		run("place " + at + " 75 5", "/tc set " + name, "click " + at);
	}

	@Test
	void enableKeepsThePermissionProviderAndDisableSaysSo() throws Exception {
		// Checked before any run, because run resets out.
		assertEquals("[TorchCommand] v1.0 Enabled\n", out.toString());
		server.stop();
		// Only identity matters to assertSame, so an empty subclass is enough.
		Permission vault = new Permission() {
		};
		server = new Server(new File("target/classes"), dir);
		// Registered on the new server before enable, so onEnable can find it.
		server.getServicesManager().register(Permission.class, vault);
		server.enable();
		assertSame(vault, TorchCommand.permission);
		out.reset();
		server.stop();
		assertEquals("[TorchCommand] v1.0 Disabled\n", out.toString());
	}

	@Test
	void usageForMissingArgumentsUnknownSubcommandsAndMissingPermissions() {
		for (String line : new String[] { "/tc", "/tc set", "/tc torch a b", "/tc info", "/tc delete", "/tc bogus" })
			assertTrue(run(line).startsWith(USAGE), line);
		// After deop Steve has only the nodes given with perm, and none are given yet.
		run("deop");
		assertTrue(run("/tc set lamp").startsWith(USAGE));
		run("perm talsator.TorchCommand.set");
		assertEquals("Now right-click on a redstone torch to set it as lamp.\n", run("/tc set lamp"));
		assertTrue(run("/tc list").startsWith(USAGE));
		run("place 1 2 3 75", "click 1 2 3");
	}

	@Test
	void setSavesOnlyTheNextClickedTorch() throws Exception {
		// Id 76 at 1 2 3 is an on torch, id 1 at 4 5 6 stone, id 75 at 7 8 9 an off torch.
		run("place 1 2 3 76", "place 4 5 6 1", "place 7 8 9 75");
		assertEquals("Now right-click on a redstone torch to set it as lamp.\n", run("/tc set lamp"));
		// While set is pending, stone and air give no output; air is passed as a null block.
		assertEquals("", run("click 4 5 6", "click 0 0 0"));
		assertEquals("The redstone torch is set as lamp.\nThe click was cancelled.\n", run("click 1 2 3"));
		// The earlier click consumed the set, so another torch click prints nothing.
		assertEquals("", run("click 7 8 9"));
		restart();
		assertEquals("---TorchCommand---\nPage 1/1\nName : lamp , coordinate: x(1) y(2) z(3)\n", run("/tc list"));
	}

	@Test
	void torchSwitchesKeepingTheDataValue() {
		saveTorch("lamp", "1 2 3");
		assertEquals("Redstone torch is on from now.\n", run("/tc torch lamp"));
		// Block.setTypeId resets data to 0, so data 5 surviving shows it is written back after the
		// type change.
		assertEquals("REDSTONE_TORCH_ON 76:5\n", run("block 1 2 3"));
		assertEquals("Redstone torch is off from now.\n", run("/tc torch lamp"));
		assertEquals("REDSTONE_TORCH_OFF 75:5\n", run("block 1 2 3"));
		assertEquals("Redstone torch is not found on this coordinate: x(0) y(0) z(0).\n", run("/tc torch nope"));
	}

	@Test
	void infoTellsTheStateOrWhatIsThere() {
		saveTorch("lamp", "1 2 3");
		assertEquals("Found a Redstone torch with OFF state,on this coordinate: x(1) y(2) z(3).\n", run("/tc info lamp"));
		run("/tc torch lamp");
		assertEquals("Found a Redstone torch with ON state, on this coordinate: x(1) y(2) z(3).\n", run("/tc info lamp"));
		assertEquals("nope not found.\n", run("/tc info nope"));
		run("place 1 2 3 1");
		assertEquals("No redstone torch found on this coordinate: x(1) y(2) z(3).\nOn this coordinate found this: stone.\n",
				run("/tc info lamp"));
	}

	@Test
	void listShowsFiveNamesAPageAndTheLastPageForOneTooHigh() {
		// Twelve torches at x = 1 to 12 give three pages of 5, 5 and 2.
		for (int i = 1; i <= 12; i++)
			saveTorch("t" + i, i + " 0 0");
		assertEquals(page(1, 1, 5), run("/tc list"));
		assertEquals(page(2, 6, 10), run("/tc list 2"));
		assertEquals(page(3, 11, 12), run("/tc list 3"));
		// A page beyond the last one, 9 of 3, shows page 3.
		assertEquals(page(3, 11, 12), run("/tc list 9"));
	}

	String page(int page, int first, int last) {
		String text = "---TorchCommand---\nPage " + page + "/3\n";
		for (int i = first; i <= last; i++)
			text += "Name : t" + i + " , coordinate: x(" + i + ") y(0) z(0)\n";
		return text;
	}

	@Test
	void deleteRemovesTheName() throws Exception {
		saveTorch("lamp", "1 2 3");
		assertEquals("lamp deleted.\n", run("/tc delete lamp"));
		assertEquals("lamp not found.\n", run("/tc delete lamp"));
		restart();
		// Still missing after restart, so the delete reached the saved file.
		assertEquals("lamp not found.\n", run("/tc info lamp"));
	}

	@Test
	void breakIsCancelledOnlyForId76WithData41() {
		// Only 1 1 1 is id 76 with data 41; 2 2 2 differs in data alone, 3 3 3 in id alone.
		run("place 1 1 1 76 41", "place 2 2 2 76 40", "place 3 3 3 75 41");
		assertEquals("The break was cancelled.\n", run("break 1 1 1"));
		assertEquals("REDSTONE_TORCH_ON 76:41\n", run("block 1 1 1"));
		assertEquals("The block broke.\nThe block broke.\n", run("break 2 2 2", "break 3 3 3"));
		// The uncancelled break left air with data 0.
		assertEquals("AIR 0:0\n", run("block 2 2 2"));
	}

}
