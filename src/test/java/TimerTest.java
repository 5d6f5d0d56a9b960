/*
 * These tests drive the Timer window by dispatching ActionEvents to its digit buttons, mode Choice
 * and Reset, Clear and Start buttons. Clip stubs take the place of the audio clips and count their
 * plays and stops. Panel 0 holds the digits with a colon at index 2, panel 1 the controls, and
 * panel 2 the progress bar. Running state lives in the statics StatusFlag and lockflag, and a
 * killme thread refreshes the display while the timer runs. close therefore stops that thread and
 * restores the statics after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimerTest {
	/**
	 * Each test stores its Timer here so close can stop its refresh thread.
	 */
	Timer t;

	// 再生・停止の回数を数える音
	static class Clip implements AudioClip {
		int plays, stops;
		public void play() { plays++; }
		public void loop() { }
		public void stop() { stops++; }
	}

	static void press(Component c) {
		c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
	}

	// 0: 分の10の桁 … 3: 秒の1の桁 (間にコロン)
	Button digit(int i) {
		// The colon sits at index 2, so digits 2 and 3 map to components 3 and 4.
		return (Button) ((Container) t.getComponent(0)).getComponent(i < 2 ? i : i + 1);
	}

	String digits() {
		return digit(0).getLabel() + digit(1).getLabel() + digit(2).getLabel() + digit(3).getLabel();
	}

	/**
	 * Each press adds one to a digit, so set(1, 2, 3, 4) turns 0000 into 1234.
	 */
	void set(int... presses) {
		for (int i = 0; i < 4; i++) {
			for (int n = 0; n < presses[i]; n++) press(digit(i));
		}
	}

	Component control(int i) {
		return ((Container) t.getComponent(1)).getComponent(i);
	}

	Choice choice() { return (Choice) control(0); }
	Button reset() { return (Button) ((Container) control(1)).getComponent(0); }
	Button clear() { return (Button) ((Container) control(1)).getComponent(1); }
	Button start() { return (Button) control(2); }

	boolean barFilledAtLeft() {
		// Samples the bottom band at x = 1; any non-white pixel means the bar holds some fill.
		return ProgressBarTest.paint(t.pg).getRGB(1, t.pg.getHeight() - 3) != 0xFFFFFFFF;
	}

	@AfterEach
	void close() throws InterruptedException {
		if (t != null) {
			Thread refresh = t.killme;
			t.killme = null;
			Timer.StatusFlag = false;
			// join makes sure the thread has ended before the shared statics are reset below.
			if (refresh != null) {
				refresh.interrupt();
				refresh.join();
			}
		}
		// lockflag true is the idle state seen before any start.
		Timer.lockflag = true;
		Timer.cDialog = null;
		ConfigDialog.Selected = 0;
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	void mainOpensTheWindowWithLabelsMenuAndClips() {
		Timer.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Timer && f.isVisible()) t = (Timer) f;
		}
		assertNotNull(t);
		// main picks a base of 32 on screens wider than 640 pixels and 14 otherwise, and digit
		// fonts are three times the base.
		int base = Toolkit.getDefaultToolkit().getScreenSize().width > 640 ? 32 : 14;
		assertEquals(base * 3, digit(0).getFont().getSize());
		assertEquals("Timer", t.getTitle());
		MenuBar bar = t.getMenuBar();
		assertEquals("File", bar.getMenu(0).getLabel());
		assertEquals("Config", bar.getMenu(0).getItem(0).getLabel());
		assertEquals("Exit", bar.getMenu(0).getItem(1).getLabel());
		assertEquals("0000", digits());
		assertEquals(2, choice().getItemCount());
		assertEquals("Count down", choice().getItem(0));
		assertEquals("Count up", choice().getItem(1));
		assertEquals("Reset", reset().getLabel());
		assertEquals("Clear", clear().getLabel());
		assertEquals("Start", start().getLabel());
		assertSame(t.pg, ((Container) t.getComponent(2)).getComponent(0));
		assertNotNull(t.auStart);
		assertNotNull(t.auStop);
		assertNotNull(t.auAttention);
		assertNotNull(t.auUp);
	}

	@Test
	void eachDigitStepsAndWrapsAtItsMaximumPlayingTheUpClip() {
		t = new Timer(14);
		Clip up = new Clip();
		t.auUp = up;
		// Minutes reach 99, and the tens of seconds stop at 5.
		int[] max = {9, 9, 5, 9};
		for (int i = 0; i < 4; i++) {
			for (int n = 0; n < max[i]; n++) press(digit(i));
			assertEquals(Integer.toString(max[i]), digit(i).getLabel());
			press(digit(i));
			assertEquals("0", digit(i).getLabel());
		}
		// Each digit takes max + 1 presses: 10 + 10 + 6 + 10 = 36 plays.
		assertEquals(36, up.plays);
	}

	@Test
	void countDownShowsTimeLeftAndCountUpTimeElapsed() {
		t = new Timer(14);
		// 754000 ms is 12:34; after 4.5 s, 749.5 s remain and show as 1229, so partial seconds are
		// dropped.
		t.LimitTime = 754000;
		t.StartTime = System.currentTimeMillis() - 4500;
		t.DispTime();
		assertEquals("1229", digits());
		choice().select(1);
		t.DispTime();
		assertEquals("0004", digits());
	}

	@Test
	void startReadsTheDigitsAsLimitLocksThemAndRefreshes() throws InterruptedException {
		t = new Timer(14);
		set(1, 2, 3, 4);
		Clip begin = new Clip(), up = new Clip();
		t.auStart = begin;
		t.auUp = up;
		press(start());
		// 12 min 34 s = 754000 ms.
		assertEquals(754000, t.LimitTime);
		assertEquals(1, begin.plays);
		assertEquals("Stop", start().getLabel());
		assertTrue(Timer.StatusFlag);
		assertFalse(Timer.lockflag);
		assertFalse(choice().isEnabled());
		// While running the digits are locked, so a press neither changes them nor plays the up
		// clip.
		press(digit(3));
		assertEquals(0, up.plays);
		// Waits at most three seconds for the refresh thread to count down one second.
		for (int n = 0; n < 30 && !digits().equals("1233"); n++) Thread.sleep(100);
		assertEquals("1233", digits());
	}

	@Test
	void startOnAllZeroDigitsPlaysAttentionAndDoesNotStart() {
		t = new Timer(14);
		Clip attention = new Clip();
		t.auAttention = attention;
		press(start());
		assertEquals(1, attention.plays);
		assertEquals(0, t.LimitTime);
		assertEquals("Start", start().getLabel());
		assertFalse(Timer.StatusFlag);
		assertTrue(Timer.lockflag);
		assertNull(t.killme);
	}

	@Test
	void stopUnlocksAndStartResumesFromElapsedWithTheSameLimit() throws InterruptedException {
		t = new Timer(14);
		Clip stop = new Clip();
		t.auStop = stop;
		set(0, 0, 0, 5);
		press(start());
		Thread first = t.killme;
		press(start());
		assertEquals(1, stop.plays);
		assertEquals("Start", start().getLabel());
		assertFalse(Timer.StatusFlag);
		assertTrue(Timer.lockflag);
		assertTrue(choice().isEnabled());
		// Stopped digits are editable again, yet the resume below keeps LimitTime at 5000.
		press(digit(3));
		assertEquals("0006", digits());
		// Resuming sets StartTime ElapsedTime before now, so 3000 ms already count as gone.
		t.ElapsedTime = 3000;
		press(start());
		long gone = System.currentTimeMillis() - t.StartTime;
		assertEquals(5000, t.LimitTime);
		assertTrue(gone >= 3000 && gone < 3500, "elapsed " + gone);
		// 停止後すぐの再開では前のスレッドが終わり、新しいスレッドが残る
		first.join(2000);
		assertFalse(first.isAlive());
		assertTrue(t.killme.isAlive());
	}

	@Test
	void alarmPlaysTheChosenClipAndEndsTheRefreshThread() throws InterruptedException {
		t = new Timer(14);
		// A one-second limit with alarm choice 2 lets the refresh thread reach the alarm and end.
		ConfigDialog.Selected = 2;
		set(0, 0, 0, 1);
		press(start());
		Thread refresh = t.killme;
		refresh.join(5000);
		assertFalse(refresh.isAlive());
		assertFalse(Timer.StatusFlag);
		assertNotNull(t.auAlarm);
		assertEquals("Start", start().getLabel());
		Clip up = new Clip();
		t.auUp = up;
		press(digit(3));
		assertEquals(0, up.plays);
		// The limit has already passed, so each DispTime call must load an alarm clip for choices
		// 0 and 1.
		for (int selected = 0; selected < 2; selected++) {
			ConfigDialog.Selected = selected;
			t.auAlarm = null;
			t.DispTime();
			assertNotNull(t.auAlarm, "clip " + selected);
		}
	}

	@Test
	void resetStopsTheAlarmAndRedrawsTheLimit() {
		t = new Timer(14);
		Clip alarm = new Clip();
		t.auAlarm = alarm;
		t.LimitTime = 754000;
		// 60 s into 12:34 leaves 11:34.
		t.StartTime = System.currentTimeMillis() - 60000;
		Timer.StatusFlag = true;
		Timer.lockflag = false;
		t.DispTime();
		assertEquals("1134", digits());
		assertTrue(barFilledAtLeft());
		press(reset());
		assertEquals(1, alarm.stops);
		assertEquals(0, t.ElapsedTime);
		assertEquals("1234", digits());
		assertFalse(Timer.StatusFlag);
		assertTrue(Timer.lockflag);
		assertFalse(barFilledAtLeft());
	}

	@Test
	void clearIsRefusedWhileRunningElseZeroesDigitsAndLimit() {
		t = new Timer(14);
		Clip attention = new Clip(), alarm = new Clip();
		t.auAttention = attention;
		t.auAlarm = alarm;
		set(0, 0, 0, 2);
		// A two-second run; Clear while running is refused with the attention clip but still stops
		// the alarm.
		press(start());
		press(clear());
		assertEquals(1, attention.plays);
		assertEquals(1, alarm.stops);
		assertEquals(2000, t.LimitTime);
		assertTrue(Timer.StatusFlag);
		press(start());
		// Gives the bar some fill so the test can check that Clear empties it.
		t.pg.setValue(50);
		press(clear());
		assertEquals(2, alarm.stops);
		assertEquals("0000", digits());
		assertEquals(0, t.LimitTime);
		assertTrue(Timer.lockflag);
		assertFalse(barFilledAtLeft());
		press(digit(3));
		assertEquals("0001", digits());
	}
}
