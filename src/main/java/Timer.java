/*
 * Runs a minutes-and-seconds timer window that counts down from, or up to, a limit entered on four
 * digit buttons. Clicking a digit advances it while lockflag allows edits. Start turns the digits
 * into LimitTime in milliseconds, locks editing and starts a thread that queues DispTime on the
 * event thread every 500 ms. DispTime derives ElapsedTime from StartTime, updates the digits and
 * the progress bar, and once ElapsedTime passes LimitTime it plays the alarm chosen in
 * ConfigDialog.Selected and stops. Stop and Reset end the thread by setting killme to null, and
 * Clear works only while stopped.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Toolkit;

public class Timer extends Frame implements Runnable{
	/**
	 * run keeps looping only while this field still refers to its own thread, so setting it to
	 * null is how every stop path ends the polling.
	 */
	Thread killme = null;					// 画面リフレッシュスレット終了用
	static ConfigDialog cDialog = null;		// アラーム設定ダイアログ
	static final long LimitTime_MAX = 5999000;	// タイマーリミット時間
	/**
	 * In milliseconds. Start reads the digits into it only while it is 0, and Clear is the only
	 * method that sets it back to 0.
	 */
	long  LimitTime = 0;					// リミット時間格納
	/**
	 * Set so that currentTimeMillis minus StartTime gives the total running time across Stop and
	 * Start.
	 */
	long  StartTime = 0;					// 開始時刻格納
	long  NowTime = 0;						// 現在時刻格納
	/**
	 * Only DispTime updates it and only Reset zeroes it; Stop keeps it so that Start can resume.
	 */
	long  ElapsedTime = 0;					// 経過時間格納
	/**
	 * Minutes run 00 to 99, and the seconds tens digit wraps after 5, so seconds stay within 00 to
	 * 59.
	 */
	int lcdMin10_max = 9;					// 分の10の桁の最大値
	int lcdMin01_max = 9;					// 分の1の桁の最大値
	int lcdSec10_max = 5;					// 秒の10の桁の最大値
	int lcdSec01_max = 9;					// 秒の1の桁の最大値
	
	/**
	 * Counters behind the digit buttons, changed by digit clicks and by Clear.
	 */
	int lcdMin10_num = 0;					// 現在の分の10の桁の値
	int lcdMin01_num = 0;					// 現在の分の1の桁の値
	int lcdSec10_num = 0;					// 現在の秒の10の桁の値
	int lcdSec01_num = 0;					// 現在の秒の1の桁の値
	ProgressBar pg;							// 時間表示プログレスバー
	
	/**
	 * True while the timer runs; the task that run queues calls DispTime only while this is true.
	 */
	static boolean StatusFlag = false;		// 動作モードフラグ
	/**
	 * Start sets it false, and Stop, Reset and Clear set it true again.
	 */
	static boolean lockflag = true;			// COUNT_UP/COUNT_DOWN以外の時間セットを有効にするフラグ
	
	private Panel controlPanel;
	private Panel displayPanel;
	private MenuBar menuBar;
	private Menu menuFile;
	private Choice CountChoice;
	private Button resetButton;
	private Button StartStopButton;
	private Button lcdMin10;
	private Button lcdMin01;
	private Label colonLabel;
	private Button lcdSec10;
	private Button lcdSec01;
	private Panel ProgressBarPanel;
	private Panel ResetClearPanel;
	private Button clearButton;
	private MenuItem menuItemExit;
	private MenuItem menuItemConfig;
	AudioClip auStart;
	AudioClip auStop;
	AudioClip auAttention;
	AudioClip auUp;
	AudioClip auAlarm; 

	// コンストラクタ
	public Timer(int default_font_size) {
		// Created before initComponents, but added to ProgressBarPanel only after it, because that
		// panel is built there.
		pg = new ProgressBar(0,100,0);
		initComponents ();
		// LCD風表示デフォルトfont幅3倍
		lcdMin10.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3));
		lcdMin01.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3));
		colonLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3));
		lcdSec10.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3));
		lcdSec01.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3));

		// ボタン類デフォルトfont幅1.5倍
		resetButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3/2));
		clearButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3/2));
		StartStopButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*2));

		auStart = readEffectSound("resources/audio/start.au");
		auStop = readEffectSound("resources/audio/stop.au");
		auAttention = readEffectSound("resources/audio/sttention.au");
		auUp = readEffectSound("resources/audio/up.au");
		ProgressBarPanel.add(pg);
		CountChoice.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, default_font_size*3/2));
		pack();

		// カウントチョイス要素設定
		CountChoice.add(java.util.ResourceBundle.getBundle("resources/Timer").getString("COUNT_Down"));
		CountChoice.add(java.util.ResourceBundle.getBundle("resources/Timer").getString("COUNT_Up"));
		// プログレスバーの高さを3倍にする
		int w = pg.getWidth();
		int h = pg.getHeight();
		pg.setBounds(0,0,w,h*3);
		pack();
	}

    private void initComponents() {
        displayPanel = new Panel ();
        lcdMin10 = new Button ();
        lcdMin01 = new Button ();
        colonLabel = new Label ();
        lcdSec10 = new Button ();
        lcdSec01 = new Button ();
        controlPanel = new Panel ();
        CountChoice = new Choice ();
        ResetClearPanel = new Panel ();
        resetButton = new Button ();
        clearButton = new Button ();
        StartStopButton = new Button ();
        ProgressBarPanel = new Panel ();
        menuBar = new MenuBar ();
        menuFile = new Menu ();
        menuItemConfig = new MenuItem ();
        menuItemExit = new MenuItem ();

        setTitle (java.util.ResourceBundle.getBundle("resources/Timer").getString("TITLE"));
        addWindowListener (new java.awt.event.WindowAdapter () {
            public void windowClosing (java.awt.event.WindowEvent evt) {
                exitForm (evt);
            }
        });

        displayPanel.setLayout (new GridLayout (1, 5));

        lcdMin10.setBackground (new java.awt.Color (255, 255, 255));
        lcdMin10.setLabel ("0");
        lcdMin10.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                lcdMin10ActionPerformed (evt);
            }
        });

        displayPanel.add (lcdMin10);

        lcdMin01.setBackground (new java.awt.Color (255, 255, 255));
        lcdMin01.setLabel ("0");
        lcdMin01.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                lcdMin01ActionPerformed (evt);
            }
        });

        displayPanel.add (lcdMin01);

        colonLabel.setAlignment (java.awt.Label.CENTER);
        colonLabel.setText (":");
        displayPanel.add (colonLabel);

        lcdSec10.setBackground (new java.awt.Color (255, 255, 255));
        lcdSec10.setLabel ("0");
        lcdSec10.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                lcdSec10ActionPerformed (evt);
            }
        });

        displayPanel.add (lcdSec10);

        lcdSec01.setBackground (new java.awt.Color (255, 255, 255));
        lcdSec01.setLabel ("0");
        lcdSec01.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                lcdSec01ActionPerformed (evt);
            }
        });

        displayPanel.add (lcdSec01);

        add (displayPanel, BorderLayout.CENTER);

        controlPanel.setLayout (new GridLayout (3, 1));

        controlPanel.add (CountChoice);

        ResetClearPanel.setLayout (new GridLayout (1, 0));

        resetButton.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Reset"));
        resetButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed (evt);
            }
        });

        ResetClearPanel.add (resetButton);

        clearButton.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Clear"));
        clearButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed (evt);
            }
        });

        ResetClearPanel.add (clearButton);

        controlPanel.add (ResetClearPanel);

        StartStopButton.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Start"));
        StartStopButton.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                StartStopButtonActionPerformed (evt);
            }
        });

        controlPanel.add (StartStopButton);

        add (controlPanel, BorderLayout.SOUTH);

        ProgressBarPanel.setLayout (new BorderLayout ());

        add (ProgressBarPanel, BorderLayout.NORTH);

        menuFile.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("MENU_File"));
        menuItemConfig.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("MENUITEM_Config"));
        menuItemConfig.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                menuItemConfigActionPerformed (evt);
            }
        });

        menuFile.add (menuItemConfig);

        menuItemExit.setLabel (java.util.ResourceBundle.getBundle("resources/Timer").getString("MENUITEM_Exit"));
        menuItemExit.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                menuItemExitActionPerformed (evt);
            }
        });

        menuFile.add (menuItemExit);

        menuBar.add (menuFile);

        setMenuBar (menuBar);

        pack ();
    }

    private void menuItemExitActionPerformed (java.awt.event.ActionEvent evt) {
    	// Drops the clip references before the JVM exits; exitForm does the same when the window
    	// closes.
    	auStart = null;
    	auStop = null;
    	auAttention = null;
    	auAlarm = null;
        System.exit(0);
    }

    private void menuItemConfigActionPerformed (java.awt.event.ActionEvent evt) {
    	// アラームエフェクト設定ダイアログの表示
    	if (null == cDialog) {
    		cDialog = new ConfigDialog(this, false);
		}
		cDialog.show();
    	cDialog.setVisible(true);
    }

    // 右隅の数字処理
    private void lcdSec01ActionPerformed (java.awt.event.ActionEvent evt) {
		// Clicks are ignored from Start until Stop, Reset or Clear sets lockflag true again.
		if (false == lockflag) {
			return;
		}
		lcdSec01_num += 1;
		// Wraps past the maximum, so 9 goes to 0; the other three digit handlers follow the same
		// pattern.
		if (lcdSec01_num > lcdSec01_max) {
			lcdSec01_num = 0;
		}
		if(null != auUp) {
			auUp.play();
		}

		// Start later parses this label, not the counter, into the limit.
		lcdSec01.setLabel(new Integer(lcdSec01_num).toString());
    }

    // 右から2番目の数字処理
    private void lcdSec10ActionPerformed (java.awt.event.ActionEvent evt) {
		if (false == lockflag) {
			return;
		}
		lcdSec10_num += 1;
		if (lcdSec10_num > lcdSec10_max) {
			lcdSec10_num = 0;
		}
		if(null != auUp) {
			auUp.play();
		}

		lcdSec10.setLabel(new Integer(lcdSec10_num).toString());
    }

    // 左から2番目の数字処理
    private void lcdMin01ActionPerformed (java.awt.event.ActionEvent evt) {
		if (false == lockflag) {
			return;
		}
		lcdMin01_num += 1;
		if (lcdMin01_num > lcdMin01_max) {
			lcdMin01_num = 0;
		}

		if(null != auUp) {
			auUp.play();
		}

		lcdMin01.setLabel(new Integer(lcdMin01_num).toString());

    }

    // 左側の数字処理
    private void lcdMin10ActionPerformed (java.awt.event.ActionEvent evt) {
		if (false == lockflag) {
			return;
		}
		lcdMin10_num += 1;
		if (lcdMin10_num > lcdMin10_max) {
			lcdMin10_num = 0;
		}
		if(null != auUp) {
			auUp.play();
		}

		lcdMin10.setLabel(new Integer(lcdMin10_num).toString());

    }

    private void resetButtonActionPerformed (java.awt.event.ActionEvent evt) {
    	// エフェクト音停止
    	if (null != auAlarm) {
    		auAlarm.stop();
    	}
    	// スレット停止・動作モードフラグ更新
    	killme = null;
    	// With killme cleared, the thread exits at its next check. Zeroing ElapsedTime makes the
    	// next Start run the full limit again.
    	ElapsedTime = 0;
    	StatusFlag = false;

    	// Start/Stopボタンの表示をStartにする
    	StartStopButton.setLabel(java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Start"));

		// 表示をリミット時間に戻す
		long sec = LimitTime/1000;
		// For LimitTime 125000: sec is 125 and Min10 first holds 2 whole minutes, then sec becomes
		// 5. Min01 becomes 2 and Min10 0, Sec10 0 and Sec01 5, which shows 02:05. Min01 must be
		// taken before Min10 is divided by 10. LimitTime is kept, so the next Start reuses it
		// without reading the digits.
		int Min10 = 0;
		int Min01 = 0;
		int Sec10 = 0;
		int Sec01 = 0;
		// Each guard skips only work that would give 0 anyway, so a zero limit shows 00:00.
		if (0 != sec) {
			sec = sec%(100*60);
			Min10 = (int)sec/60;
		}
		if (0 != sec) {
			sec = sec %60;
		}
		if (0 != Min10) Min01 = Min10%10;
		if (0 != Min10) Min10 = Min10/10;
		if (0 != sec) Sec10 = (int)sec/10;
		if (0 != sec) Sec01 = (int)sec%10;

		String Min10_str = Integer.toString(Min10);
		String Min01_str = Integer.toString(Min01);
		String Sec10_str = Integer.toString(Sec10);
		String Sec01_str = Integer.toString(Sec01);
		lcdMin10.setLabel(Min10_str);
		lcdMin01.setLabel(Min01_str);
		lcdSec10.setLabel(Sec10_str);
		lcdSec01.setLabel(Sec01_str);

		// キーロック解除・ラジオボタン無効化解除
		lockflag = true;
		CountChoice.setEnabled(true);
		pg.setValue(0);
    }
    
    private void StartStopButtonActionPerformed (java.awt.event.ActionEvent evt) {
		int TempMin10 = 0;
		int TempMin01 = 0;
		int TempSec10 = 0;
		int TempSec01 = 0;
    					
    	if(false == StatusFlag) {				// プログレスバーが0の状態をボタンを押した場合空のリミット時間をセットさせない			    					
			// For 02:05 the four terms are 0, 120000, 0 and 5000, which sum to 125000.
			TempMin10 = Integer.valueOf(lcdMin10.getLabel()).intValue()*600*1000;
			TempMin01 = Integer.valueOf(lcdMin01.getLabel()).intValue()*60*1000;
			TempSec10 = Integer.valueOf(lcdSec10.getLabel()).intValue()*10*1000;
			TempSec01 = Integer.valueOf(lcdSec01.getLabel()).intValue()*1000;
			int TempLimitTime = TempMin10 + TempMin01 +TempSec10 + TempSec01;
			// The digits are used only when no limit is set; after Stop or Reset the earlier limit
			// stays until Clear zeroes it.
			if (0L == LimitTime) {
				this.LimitTime = TempLimitTime;
			}
			// All-zero digits leave LimitTime at 0, so Start plays the attention sound and stays
			// stopped, which keeps DispTime from dividing by zero.
			if (0L == LimitTime) {
				if(null != auAttention) {
					auAttention.play();
				}
				return;
			}
	    	// StartStopボタンのラベルをStopにする
	    	StartStopButton.setLabel(java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Stop"));
	
	    	// キーロック・ラジオボタン無効化
	    	lockflag = false;
	    	// Next, StartTime is set back by ElapsedTime, so a Start after Stop resumes where it
	    	// left off; with ElapsedTime 30000 it lies 30 s in the past.
	    	CountChoice.setEnabled(false);

			// 開始時間を決定
	    	StartTime = System.currentTimeMillis() - ElapsedTime;

    		// エフェクト音再生・スレット起動
			if (killme == null) {
				killme = new Thread(this);
				if(null != auStart) {
					auStart.play();
				}
				killme.start();
			}

			// 動作モードフラグ更新
			StatusFlag = true;
		} else {
			// 終了音再生
			if(null != auStop) {
				auStop.play();
			}
			// ボタン表示をStartにする。
			StartStopButton.setLabel(java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Start"));

			// キーロックを解除する。
			lockflag = true;
			// Stopping keeps LimitTime and ElapsedTime, so the next Start continues from the same
			// point.
			CountChoice.setEnabled(true);

			// 動作モードフラグを停止にする。
			StatusFlag = false;

			// スレットを破棄する。
			killme = null;
		}

    }

    private void clearButtonActionPerformed (java.awt.event.ActionEvent evt) {
    	// エフェクト音停止
    	if(null != auAlarm) {
    		auAlarm.stop();
    	}

		// 実行中は時間クリア不可とした。
    	if(true == StatusFlag) {
    		// Running time cannot be cleared; by this point the alarm has already been stopped.
    		if(null != auAttention) {
    			auAttention.play();
    		}
    		return;
    	}
		lcdMin10.setLabel("0");
		lcdMin01.setLabel("0");
		lcdSec10.setLabel("0");
		lcdSec01.setLabel("0");
		
		lcdMin10_num = 0;
		lcdMin01_num = 0;
		lcdSec10_num = 0;
		lcdSec01_num = 0;

		// キーロック解除・ラジオボタンの無効化解除。
		lockflag = true;
		CountChoice.setEnabled(true);
		pg.setValue(0);
		// Zeroing the limit lets the next Start read the digits again.
		LimitTime = 0;
    }

    
	/**
	 * Called only on the event thread and only while StatusFlag is true. Start sets that flag only
	 * after LimitTime is nonzero, so the division below has a nonzero divisor.
	 */
	public void DispTime() {
		int Min10 =0;
		int Min01 = 0;
		int Sec10 = 0;
		int Sec01 = 0;
		int sec = 0;

		NowTime = System.currentTimeMillis();
		ElapsedTime = NowTime - StartTime;

		if(ElapsedTime > 0) {
			// Percentage of the limit used; 62500 ms of 125000 gives 50.
			long norm = (ElapsedTime * 100)/LimitTime;
			pg.setValue((int)norm);
		}

		// For LimitTime 125000 and ElapsedTime 30400, counting down gives 94600 / 1000 = 94 s,
		// shown as 01:34. Counting up gives 30 s, shown as 00:30; integer division drops the
		// fraction.
		switch (CountChoice.getSelectedIndex()) {
			case 0:	sec = (int)(LimitTime - ElapsedTime)/1000; break;	// カウントダウン
			case 1:	sec = (int)(ElapsedTime/1000); break;	// カウントアップ
		}

		// Same split as in Reset: minutes are taken modulo 100 and spread over two digits.
		if (0 != sec) sec = sec%(100*60);
		if (0 != sec) Min10 = sec/60;
		if (0 != sec) sec = sec %60;
		if (0 != Min10) Min01 = Min10%10;
		if (0 != Min10) Min10 = Min10/10;
		if (0 != sec) Sec10 = sec/10;
		if (0 != sec) Sec01 = sec%10;

		String Min10_str = Integer.toString(Min10);
		String Min01_str = Integer.toString(Min01);
		String Sec10_str = Integer.toString(Sec10);
		String Sec01_str = Integer.toString(Sec01);
		
		lcdMin10.setLabel(Min10_str);
		lcdMin01.setLabel(Min01_str);
		lcdSec10.setLabel(Sec10_str);
		lcdSec01.setLabel(Sec01_str);

		// Checked at the first poll after the limit passes. A fresh clip is loaded for the current
		// choice. Clearing killme ends the thread and StatusFlag false stops further updates, but
		// lockflag stays false, so the digits stay locked until Reset or Clear.
		if( ElapsedTime> LimitTime) {
			// アラーム音を再生する。
			switch(ConfigDialog.Selected) {
				case 0: auAlarm = readEffectSound("resources/audio/end.au"); break;
				case 1: auAlarm = readEffectSound("resources/audio/colortimer.au"); break;
				case 2: auAlarm = readEffectSound("resources/audio/ikkyuu.au"); break;
			}
			// Kept in a field so that Reset and Clear can stop it while it plays.
			if(null != auAlarm) {
				auAlarm.play();
			}
			killme = null;
			StartStopButton.setLabel(java.util.ResourceBundle.getBundle("resources/Timer").getString("BUTTON_Start"));
			StatusFlag = false;
		}

	}

	/**
	 * Same cleanup as the Exit menu item, called from the window listener.
	 */
	final void exitForm(final java.awt.event.WindowEvent windowEvent) {
    	// ウィンドウを閉じたとき終了させる
    	auStart = null;
		auStop = null;
    	auAttention = null;
    	auAlarm = null;
        System.exit(0);
	}


	// Mainメソッド

	public static void main(String[] args) {
        int display_width=0;
        int default_font_size = 14;
        display_width = Toolkit.getDefaultToolkit().getScreenSize().width;
        // Screens wider than 640 pixels get base size 32 and others 14; the constructor draws the
        // digits at three times that, 96 or 42.
        if (display_width > 640) {
			default_font_size = 32;			// フォントサイズ最大32
        } else {
			default_font_size = 14;			// フォントサイズデフォルト14
		}
		new Timer(default_font_size).show();
	}


	public void run() {
		// Polls every 500 ms and refreshes the display only while running. An interrupt only
		// shortens one wait. The loop ends once killme no longer holds this thread, even when Start
		// has already set a new one. DispTime runs on the event thread, after any Reset before it.
		while(killme == Thread.currentThread()) {
            try {
                Thread.sleep(500); //500mS
            } catch (InterruptedException e) {
            }
            java.awt.EventQueue.invokeLater(() -> {
            if(StatusFlag == true) {
				DispTime();
			}
            });
        }
	}

	/**
	 * Class.getResource resolves this name relative to the default package, that is, the classpath
	 * root. Returns null when the resource is missing or newAudioClip is unavailable, and every
	 * caller checks for null before using the clip.
	 */
	private AudioClip readEffectSound(String File) {
		AudioClip au = null;
		java.net.URL urlSound = getClass().getResource(File);
		if(null != urlSound ) {
			try {
				au = Applet.newAudioClip(urlSound);
			} catch(java.lang.NoSuchMethodError ex) {
				au = null;
			}
		} else {
			au = null;
		}
		return(au);
	}

}
