/*
 * Shows a small borderless, always-on-top column of buttons that keep win, loss and draw tallies
 * in text files next to the jar, plus a second window for editing a stored SR value. The
 * constructor must run first, because it sets jarPath and the files array that every button
 * handler reads. Each tally button reads a single number from its file, adds one and overwrites
 * the file. Reset writes 0 to the three tally files. The SR window fills its field from sr.txt and
 * writes the typed text back when Enter is pressed.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class GUI {
	
	/**
	 * Running startupCheck here means jarPath and files are set before display or any button
	 * handler can use them.
	 */
	public GUI() { startupCheck(); }
	
	private String jarPath = "";
	private Font font = new Font("Verdana",Font.BOLD,12);
	/**
	 * The order is wins, losses, draws, sr; wldr picks its file by these indexes, and reset only
	 * touches the first three.
	 */
	private File[] files;
	// Creates the counter files next to the jar if they don't exist yet
	private void startupCheck() {
		File filePath = null;
		// This is the location Main's classes were loaded from, turned into a URI and then into a
		// plain file path.
		try { filePath = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
		} catch (URISyntaxException ex) { ex.printStackTrace(); }
		String path = filePath.getAbsolutePath();
		// Keeps everything before the last separator, so a location like C:\games\tracker.jar
		// gives the folder C:\games, and /home/me/tracker.jar gives /home/me.
		jarPath = path.substring(0,path.lastIndexOf(File.separator));
		// Each counter lives in its own file in the jar's folder.
		files = new File[] { new File(jarPath+File.separator+"wins.txt"), new File(jarPath+File.separator+"losses.txt"), new File(jarPath+File.separator+"draws.txt"), new File(jarPath+File.separator+"sr.txt") };
		for (File f : files) {
			// Files that already exist are left alone, so counts carry over between runs.
			if (!f.exists()) { 
				try { f.createNewFile();
					System.out.println("Created new file: "+f.getAbsolutePath());
				} catch (IOException ex) { ex.printStackTrace(); }
			}
		}
	}
	
	public void display() {
		JFrame window = new JFrame();
		// Escape only reaches this listener while the frame has focus, which is why every button
		// is made non-focusable and the frame requests focus once it is shown.
		window.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent event) {}
			@Override
			public void keyPressed(KeyEvent event) { if (event.getKeyCode() == KeyEvent.VK_ESCAPE) System.exit(0); }
			@Override
			public void keyReleased(KeyEvent event) { }
		} );
		window.setSize(new Dimension(150,130));
		window.setLocationRelativeTo(null);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setAlwaysOnTop(true);
		// With no title bar, the EXIT button and Escape are the ways to close the program.
		window.setUndecorated(true);
		
		JButton win = new JButton("WIN");
		win.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				wldr("W");
			}
		});
		JButton loss = new JButton("LOSS");
		loss.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				wldr("L");
			}
		});
		JButton draw = new JButton("DRAW");
		draw.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				wldr("D");
			}
		});
		JButton reset = new JButton("RESET W/L/D");
		reset.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				wldr("R");
			}
		});
		JButton sr = new JButton("ADJUST SR");
		sr.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				sr_GUI();
			}
		});
		JButton exit = new JButton("EXIT (ESC)");
		exit.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent event) {
				System.exit(0);
			}
		});
		exit.setForeground(new Color(255,75,75));
		// This blank button is a spacer row; the hover listener ignores it through its empty-text
		// check.
		JButton empty = new JButton("");
		JButton[] buttons = {win,loss,draw,reset,sr,empty,exit};
		
		
		// Zero columns with seven rows gives a single column, one button per row.
		JPanel panel = new JPanel(new GridLayout(buttons.length,0));
		for (JButton b : buttons) {
			b.setFocusable(false);
			b.setBorder(null);
			// Color equality compares RGB values, so only the exit button keeps the red set above
			// and every other button turns white.
			if (!b.getForeground().equals(new Color(255,75,75))) b.setForeground(Color.WHITE);
			b.setBackground(Color.DARK_GRAY);
			b.setFont(font);
			b.addMouseListener(new MouseAdapter() {
				// This runs after the colour step above, so def holds red for exit and white for
				// the rest, and mouseExited restores that colour.
				Color def = b.getForeground();
				@Override public void mouseEntered(MouseEvent evt) {
					if (b.getText().equals("")) return;
					b.setBackground(Color.WHITE);
					b.setForeground(Color.DARK_GRAY);
				}
				@Override public void mouseExited(MouseEvent evt) { 
					// A null background makes the button inherit its parent's background, the
					// panel's dark grey.
					b.setBackground(null);
					b.setForeground(def);
				}
			} );
			panel.add(b);
		}
		panel.setBackground(Color.DARK_GRAY);
		panel.setBorder(new MatteBorder(2,2,2,2,Color.WHITE));
		window.add(panel);
		window.setVisible(true);
		window.requestFocus();
	}
	
	
	private void sr_GUI() {
		JFrame window = new JFrame();
		// This is the same path as files[3].
		File f = new File(jarPath+File.separator+"sr.txt");
		window.setSize(new Dimension(185,40));
		window.setLocationRelativeTo(null);
		// Closing only disposes of this window; the main button window keeps running.
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.setAlwaysOnTop(true);
		window.setUndecorated(true);
		
		JPanel panel = new JPanel(new BorderLayout());
		JTextField input = new JTextField();
		input.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent event) {}
			@Override
			public void keyPressed(KeyEvent event) { if (event.getKeyCode() == KeyEvent.VK_ESCAPE) window.dispose(); }
			@Override
			public void keyReleased(KeyEvent event) { }
		} );
		
		try {
			if (!f.exists()) {
				f.createNewFile();
			} else {
				try (BufferedReader br = new BufferedReader(new FileReader(f))) {
					input.setText(br.readLine());
					// The old value is selected, so typing replaces it instead of appending to it.
					input.selectAll();
				}
			}
		} catch (IOException ex) { ex.printStackTrace(); } 
		input.setBorder(new EmptyBorder(0,10,0,0));
		input.setFont(font);
		input.setBackground(null);
		input.setForeground(Color.WHITE);
		input.setCaretColor(Color.WHITE);
		input.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Write the entered SR to the file, then close the GUI
				try {
					// Passing false overwrites the file. The text is saved exactly as typed, with
					// no check that it is a number.
					try (BufferedWriter bw = new BufferedWriter(new FileWriter(f,false))) {
						bw.write(input.getText());
						bw.flush();
					}
					// The window closes only after a successful write; if an IOException occurs,
					// it stays open.
					window.dispose();
					System.out.println("Succesfully wrote: "+input.getText()+" to "+f.getAbsolutePath());
				} catch (IOException ex) { ex.printStackTrace(); }
			}
		} );
		JLabel sr = new JLabel("CURRENT SR:");
		sr.setForeground(Color.WHITE);
		sr.setFont(font);
		panel.add(input,BorderLayout.CENTER);
		panel.add(sr,BorderLayout.WEST);
		panel.setBorder(new CompoundBorder(new MatteBorder(3,3,3,3,Color.GRAY),new EmptyBorder(5,20,5,20)));
		panel.setBackground(Color.DARK_GRAY);
		window.add(panel);
		window.setVisible(true);
		window.requestFocus();
		// Focus goes to the field so the user can type at once and Escape reaches the field's
		// listener.
		input.requestFocus();
	}
	
	private void wldr(String option) {
		int num = 0;
		File f = null;
		switch (option) {
		case "W": f = files[0]; break;
		case "L": f = files[1]; break;
		case "D": f = files[2]; break;
		case "R":
			boolean written = true;
			// Only indexes 0 to 2 are reset, so sr.txt keeps its value.
			for (int i = 0;i<3;i++) {
				File file = files[i];
				file.delete();
				try {
					file.createNewFile();
					try (BufferedWriter bw = new BufferedWriter(new FileWriter(file,false))) {
						bw.write("0");
						bw.flush();
					}
				} catch (IOException ex) { ex.printStackTrace(); written = false; }
			}
			if (written) System.out.println("Successfully reset wins/losses/draws");
			return;
		}
		try {
			// A missing file is created with num still 0, so it ends up holding 1.
			if (!f.exists()) { f.createNewFile(); 
			} else {
				try (BufferedReader br = new BufferedReader(new FileReader(f))) {
					String line = br.readLine();
					// A freshly created file is empty and counts as 0
					if (line != null && !line.isEmpty()) num = Integer.parseInt(line);
				}
			}
			// For example, a file holding 4 gives num 4, and 5 then replaces the whole contents.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(f,false))) {
				num++;
				bw.write(num+"");
				bw.flush();
			}
			System.out.println("Succesfully wrote: "+num+" to "+f.getAbsolutePath());
		} catch (IOException ex) { ex.printStackTrace(); }
	}
	
}
