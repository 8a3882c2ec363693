/*
 * Holds stateless demo methods that can run in any order: greeting printers, always-failing
 * methods, current-date getters, two clock comparisons and empty ten-step loops.
 */
package com.pp.zhibo.ui.sample;

import java.util.Date;

public class SampleUtilFive {
  public static void sayHello1(String[] args) {
    // Ignores args; any array, null included, gives the same "Hello" line.
    System.out.println( "Hello" );
  }

  void throwFailure1() {
    // Control always reaches the catch, which turns the checked Exception into an unchecked one
    // that the caller must handle or let propagate.
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  public static void sayHello3(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure2() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void sayHello4(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure3() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDate1() {
    // A new Date is made on every call, so a caller may change the returned Date without affecting
    // other calls.
    return new Date();
  }

  Date currentDate2() {
    return new Date();
  }

  Date currentDate3() {
    return new Date();
  }

  void throwFailure4() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void checkClock1() {
    long then = System.currentTimeMillis();
    // Compares then with a fresh reading; only a wall clock set backwards can make that reading
    // smaller.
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

  Date currentDate5() {
    return new Date();
  }

  public static void sayHello5(String[] args) {
    System.out.println( "Hello" );
  }

  void emptyLoop1() {
    // Runs ten times without effect.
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
}
