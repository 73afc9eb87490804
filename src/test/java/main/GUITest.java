/*
 * Tests the counter GUI in two ways. In-process tests seed the wins, losses, draws and sr text
 * files beside the compiled classes, build a GUI, press its buttons by label and read back what
 * was written. One test instead starts Main as a child JVM and uses a Robot to click and type on
 * the real screen, then checks the exit code. Button and field lookups walk the component trees of
 * showing frames, and every window is disposed after each test.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class GUITest {
	
	// startupCheck puts the counter files in the folder above target/classes.
	private static File dir() throws Exception { return new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(); }
	private static void write(String name, String text) throws Exception { Files.write(new File(dir(),name).toPath(),text.getBytes()); }
	private static String read(String name) throws Exception { return new String(Files.readAllBytes(new File(dir(),name).toPath())); }
	
	/**
	 * Collects components depth-first from frames that are showing, so hidden frames are never
	 * searched.
	 */
	private static List<Component> shown() {
		List<Component> all = new ArrayList<>();
		for (Frame frame : Frame.getFrames()) if (frame.isShowing()) collect(frame,all);
		return all;
	}
	private static void collect(Container parent, List<Component> all) {
		for (Component c : parent.getComponents()) { all.add(c); if (c instanceof Container) collect((Container) c,all); }
	}
	private static void click(String text) {
		// Only the first button with this label is clicked. doClick runs its listeners on this
		// thread before returning, so the file is already written when the assertions read it.
		for (Component c : shown()) if (c instanceof JButton && ((JButton) c).getText().equals(text)) { ((JButton) c).doClick(); return; }
		throw new AssertionError("no button "+text);
	}
	private static JTextField field() {
		// Returns the first text field found, so the test expects just one on screen.
		for (Component c : shown()) if (c instanceof JTextField) return (JTextField) c;
		throw new AssertionError("no SR field");
	}
	
	/**
	 * Without this, windows from earlier tests would still be showing and their buttons could be
	 * matched first.
	 */
	@After
	public void closeWindows() { for (Window w : Window.getWindows()) w.dispose(); }
	
	@Test
	public void startCreatesMissingFiles() throws Exception {
		String[] names = {"wins.txt","losses.txt","draws.txt","sr.txt"};
		// delete returns false when a file is absent, and that result is ignored.
		for (String name : names) new File(dir(),name).delete();
		new GUI();
		for (String name : names) assertTrue(name, new File(dir(),name).exists());
	}
	
	@Test
	public void resultsAddOneToTheirOwnFile() throws Exception {
		// The empty losses file becomes "1" after LOSS, so an empty file must count as zero.
		write("wins.txt","4"); write("losses.txt",""); write("draws.txt","7"); write("sr.txt","2500");
		new GUI().display();
		click("WIN");
		assertEquals("5",read("wins.txt"));
		assertEquals("",read("losses.txt"));
		assertEquals("7",read("draws.txt"));
		click("LOSS");
		assertEquals("1",read("losses.txt"));
		click("DRAW");
		assertEquals("8",read("draws.txt"));
		assertEquals("5",read("wins.txt"));
		assertEquals("2500",read("sr.txt"));
	}
	
	@Test
	public void resetZeroesResultsAndKeepsSr() throws Exception {
		write("wins.txt","3"); write("losses.txt","2"); write("draws.txt","1"); write("sr.txt","2500");
		new GUI().display();
		click("RESET W/L/D");
		assertEquals("0",read("wins.txt"));
		assertEquals("0",read("losses.txt"));
		assertEquals("0",read("draws.txt"));
		assertEquals("2500",read("sr.txt"));
	}
	
	@Test
	public void adjustSrSavesOnEnterAndNotOnEscape() throws Exception {
		// Only the first line of a two-line sr file is shown, and saving leaves just the new
		// value.
		write("sr.txt","2500\n2400");
		new GUI().display();
		click("ADJUST SR");
		JTextField input = field();
		assertEquals("2500",input.getText());
		input.setText("2600");
		// Fires the field's action as Enter would.
		input.postActionEvent();
		assertEquals("2600",read("sr.txt"));
		assertFalse(SwingUtilities.getWindowAncestor(input).isDisplayable());
		
		click("ADJUST SR");
		input = field();
		assertEquals("2600",input.getText());
		input.setText("9999");
		// The Escape press goes straight to the field, and the typed 9999 must not reach the file.
		input.dispatchEvent(new KeyEvent(input,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,KeyEvent.VK_ESCAPE,KeyEvent.CHAR_UNDEFINED));
		assertFalse(SwingUtilities.getWindowAncestor(input).isDisplayable());
		assertEquals("2600",read("sr.txt"));
	}
	
	@Test
	public void exitButtonAndEscapeEndTheProgram() throws Exception {
		Robot robot = new Robot();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The 150x130 window is centred on the screen; EXIT (ESC) is its last of seven rows.
		int left = (screen.width-150)/2, top = (screen.height-130)/2;
		
		Process main = startMain(robot,left,top);
		robot.mouseMove(left+75,top+119);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertExitsWithZero(main);
		
		main = startMain(robot,left,top);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		assertExitsWithZero(main);
	}
	
	private static Process startMain(Robot robot, int left, int top) throws Exception {
		// Runs the same java binary with this test's classpath.
		Process main = new ProcessBuilder(System.getProperty("java.home")+File.separator+"bin"+File.separator+"java","-cp",System.getProperty("java.class.path"),"main.Main").start();
		// The window's white border shows once it is on screen.
		for (int i = 0;i<100 && !robot.getPixelColor(left+1,top+1).equals(Color.WHITE);i++) robot.delay(100);
		robot.delay(500);
		return main;
	}
	
	private static void assertExitsWithZero(Process main) throws Exception {
		try {
			// waitFor returns false if the process is still alive after 10 s. The finally block
			// kills it either way, so a failed check leaves no window behind.
			assertTrue("still running",main.waitFor(10,TimeUnit.SECONDS));
			assertEquals(0,main.exitValue());
		} finally { main.destroyForcibly(); }
	}
	
}
