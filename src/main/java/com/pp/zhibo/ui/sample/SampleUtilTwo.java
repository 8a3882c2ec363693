/*
 * Collects self-contained methods with no fields, so any of them may be called in any order: date
 * getters, greeting printers, clock comparisons, always-failing methods and ten-step empty loops.
 */
package com.pp.zhibo.ui.sample;

import java.util.Date;

public class SampleUtilTwo {
  Date currentDate1() {
    // Each call builds a separate Date, so two calls can differ by the milliseconds that pass
    // between them.
    return new Date();
  }

  Date currentDate2() {
    return new Date();
  }

  Date currentDate3() {
    return new Date();
  }

  public static void sayHello1(String[] args) {
    // Prints the same line whatever args holds, including null.
    System.out.println( "Hello" );
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  void checkClock1() {
    long then = System.currentTimeMillis();
    // currentTimeMillis follows the wall clock, so this branch is reached only if the clock is set
    // back between the two reads.
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void throwFailure1() {
    try {
      // The checked Exception is caught at once and rethrown wrapped, so the method declares no
      // throws clause yet never returns normally.
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwFailure2() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwFailure3() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDate4() {
    return new Date();
  }

  Date currentDate5() {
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

  Date currentDate6() {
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

  Date currentDate7() {
    return new Date();
  }

  Date currentDate8() {
    return new Date();
  }

  void emptyLoop1() {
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
