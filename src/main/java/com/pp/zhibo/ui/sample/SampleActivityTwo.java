/*
 * Displays a fixed layout while reporting its lifecycle to the NBS instrumentation classes under
 * its own class name. Creation is traced from before super.onCreate until the content view is set.
 * Restart and resume are each framed by begin and end hooks around the super call. Start is
 * reported before super and ended after it, stop is reported before super, and every touch event
 * passes through NBSGestureInstrument before normal dispatch. The helper methods share no state
 * with any of this.
 */
package com.pp.zhibo.ui.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Date;

@NBSInstrumented
public class SampleActivityTwo extends Activity {

public NBSTraceUnit _nbs_trace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate so the trace covers the whole of creation, inflation
		// included.
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_com_pp_zhibo_ui_bphiug6_activity_dzswzb1);
                // Ends the create trace only after setContentView, so layout work falls inside it.
                NBSAppInstrumentation.activityCreateEndIns();
    }

  public static void sayHello1(String[] args) {
    // Prints a constant line; args is never read, so null is accepted.
    System.out.println( "Hello" );
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  void checkClock1() {
    // then is captured once, and each later condition reads the clock again; with then=50 and
    // reads of 50 and 51, the final message prints.
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date currentDate1() {
    return new Date();
  }

  void throwFailure1() {
    // Throws unconditionally, so the catch always converts the failure into a RuntimeException
    // with this Exception as its cause.
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDate2() {
    return new Date();
  }

  public static void sayHello3(String[] args) {
    System.out.println( "Hello" );
  }

  public static void sayHello4(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure2() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void sayHello5(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate3() {
    return new Date();
  }

  public static void sayHello6(String[] args) {
    System.out.println( "Hello" );
  }

  void checkClock2() {
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date currentDate4() {
    return new Date();
  }

  void checkClock3() {
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void emptyLoop1() {
    // Ten empty iterations with no lasting effect.
    for (int i = 0; i < 10; i++){
    }
  }

  void emptyLoop2() {
    for (int i = 0; i < 10; i++){
    }
  }

  void emptyLoop3() {
    for (int i = 0; i < 10; i++){
    }
  }

  void emptyLoop4() {
    for (int i = 0; i < 10; i++){
    }
  }

  void emptyLoop5() {
    for (int i = 0; i < 10; i++){
    }
  }

@Override
public boolean dispatchTouchEvent(MotionEvent event) {
	// Recorded before super runs, so the hook sees each event even when the view hierarchy
	// consumes it; the result returned is still super's.
	NBSGestureInstrument.dispatchTouchEvent(event);

	return super.dispatchTouchEvent(event);
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwards key presses unchanged to the framework.
		return super.onKeyDown(keyCode, event);
	}



@Override
public void onRestart() {
	// The restart begin hook runs before the framework restart and the end hook runs after it.
	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
	super.onRestart();
	NBSAppInstrumentation.activityRestartEndIns();

}
@Override
public void onResume() {
	 // Likewise brackets super.onResume between begin and end hooks.
	 NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	super.onResume();
	NBSAppInstrumentation.activityResumeEndIns();
}
@Override 
public void onStart(){
	// Announces the start before the framework does its work; activityStartEndIns below closes it.
	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	super.onStart();
	NBSAppInstrumentation.activityStartEndIns();
}

@Override
public void onStop() {
	// Reports the stop before super.onStop, so the report comes before the framework's stop
	// handling.
	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	super.onStop();
}
}
