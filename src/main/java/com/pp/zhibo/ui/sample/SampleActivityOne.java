/*
 * Shows a fixed layout and wraps each lifecycle callback with calls into the NBS instrumentation
 * classes, passing the class name. onCreate starts tracing before super.onCreate and calls the
 * create-end hook after setContentView. onRestart, onResume and onStart call a begin hook before
 * their super call and an end hook after it, and onStop reports before calling super. Touch events
 * go to NBSGestureInstrument before normal dispatch. The other methods are standalone helpers that
 * share no state with the lifecycle code.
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
public class SampleActivityOne extends Activity {

public NBSTraceUnit _nbs_trace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the traced span starts ahead of the framework's own
		// creation work and the layout inflation.
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_com_pp_zhibo_ui_bphiug6_activity_ckmacc2);
                // Called last so the create span closes only once the content view exists.
                NBSAppInstrumentation.activityCreateEndIns();
    }

  void throwFailure1() {
    // Always throws, so callers get a RuntimeException whose cause carries the message "Failed".
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void checkClock1() {
    // Later checks sample the clock again, so with then=100 and reads of 100 and then 101, neither
    // the < branch nor the == branch is taken.
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  public static void sayHello1(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate1() {
    return new Date();
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  public static void sayHello3(String[] args) {
    System.out.println( "Hello" );
  }

  public static void sayHello4(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate2() {
    return new Date();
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

  Date currentDate3() {
    return new Date();
  }

  public static void sayHello5(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate4() {
    return new Date();
  }

  void emptyLoop1() {
    // Counts from 0 through 9 with an empty body.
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

  void emptyLoop6() {
    for (int i = 0; i < 10; i++){
    }
  }

  void emptyLoop7() {
    for (int i = 0; i < 10; i++){
    }
  }

@Override
public boolean dispatchTouchEvent(MotionEvent event) {
	// The gesture hook sees every event first, but the return value still comes only from super,
	// so event handling is unchanged.
	NBSGestureInstrument.dispatchTouchEvent(event);

	return super.dispatchTouchEvent(event);
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key straight to the framework, with no instrumentation.
		return super.onKeyDown(keyCode, event);
	}



@Override
public void onRestart() {
	// The begin and end calls surround super.onRestart, so they bracket exactly the framework's
	// restart work.
	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
	super.onRestart();
	NBSAppInstrumentation.activityRestartEndIns();

}
@Override
public void onResume() {
	 NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
	super.onResume();
	NBSAppInstrumentation.activityResumeEndIns();
}
@Override 
public void onStart(){
	// Reported before super.onStart, and closed with activityStartEndIns after it.
	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	super.onStart();
	NBSAppInstrumentation.activityStartEndIns();
}

@Override
public void onStop() {
	// The stop is reported before super.onStop runs.
	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	super.onStop();
}
}
