/*
 * These tests drive ConfigDialog by dispatching AWT events straight to its components, both
 * through the Config item of Timer's File menu and through the dialog's own main. The first test
 * checks that the menu reuses one dialog kept in Timer.cDialog, that its radio boxes set the
 * static ConfigDialog.Selected, and that its first button prints the choice and hides the dialog.
 * It also checks that the second button and a window-closing event only hide it. The second test
 * checks that main shows a modal dialog over a plain Frame.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigDialogTest {

	@AfterEach
	void close() {
		// Timer.cDialog and ConfigDialog.Selected are static, so they outlive a test and must be
		// reset for the next one.
		Timer.cDialog = null;
		ConfigDialog.Selected = 0;
		for (Window w : Window.getWindows()) w.dispose();
	}

	static void open(MenuItem config) {
		config.dispatchEvent(new ActionEvent(config, ActionEvent.ACTION_PERFORMED, ""));
	}

	static void turn(Checkbox box, boolean on) {
		box.setState(on);
		// Checkbox.setState fires no ItemEvent, so the event is dispatched by hand to reach the
		// dialog's listener.
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	@Test
	void configMenuShowsTheOneDialogWhoseRadioBoxesSetSelected() {
		Timer t = new Timer(14);
		MenuItem config = t.getMenuBar().getMenu(0).getItem(0);
		open(config);
		ConfigDialog d = Timer.cDialog;
		assertTrue(d.isVisible());
		Container boxes = (Container) d.getComponent(1);
		Container buttons = (Container) d.getComponent(2);
		Checkbox end = (Checkbox) boxes.getComponent(0);
		assertEquals("End", end.getLabel());
		// Turning on the second box clears End, so the boxes behave as one radio group.
		turn((Checkbox) boxes.getComponent(1), true);
		assertFalse(end.getState());
		// Deselecting End afterwards must leave Selected at 1, the value set by the second box.
		turn(end, false);
		assertEquals(1, ConfigDialog.Selected);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured here and restored in the finally block, so a failing press cannot
		// leave System.out redirected.
		System.setOut(new PrintStream(printed, true));
		try {
			TimerTest.press(buttons.getComponent(0));
		} finally {
			System.setOut(out);
		}
		assertEquals("1", printed.toString().trim());
		assertFalse(d.isVisible());
		open(config);
		// Reopening must show the same instance, not build a new dialog.
		assertSame(d, Timer.cDialog);
		assertTrue(d.isVisible());
		TimerTest.press(buttons.getComponent(1));
		assertFalse(d.isVisible());
		assertEquals(1, ConfigDialog.Selected);
		open(config);
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		assertFalse(d.isVisible());
	}

	@Test
	void mainShowsTheDialogModalOverANewFrame() throws InterruptedException {
		// main blocks while the modal dialog is showing, so it runs on its own thread.
		Thread main = new Thread(() -> ConfigDialog.main(new String[0]));
		main.start();
		ConfigDialog d = null;
		// Polls at most 50 times, 100 ms apart, so about five seconds in all.
		for (int n = 0; n < 50 && d == null; n++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof ConfigDialog && w.isVisible()) d = (ConfigDialog) w;
			}
		}
		assertNotNull(d);
		assertTrue(d.isModal());
		assertTrue(d.getOwner() instanceof Frame);
		assertFalse(d.getOwner() instanceof Timer);
		// Hiding the modal dialog lets main return, so the thread ends within the join timeout.
		d.setVisible(false);
		main.join(5000);
		assertFalse(main.isAlive());
	}
}
