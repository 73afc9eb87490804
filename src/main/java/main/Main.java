/*
 * The entry point builds the GUI, which prepares the files, then shows the button window.
 */
package main;

public class Main {
	
	public static void main(String[] args) {
		GUI gui = new GUI();
		gui.display();
	}
	
}
