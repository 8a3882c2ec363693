/*
 * Groups standalone methods that share no state and need no call order: clock checks that print
 * one of three messages, greeting printers, methods that always throw, current-date getters and
 * counting loops with no effect.
 */
package com.pp.zhibo.ui.sample;

import java.util.Date;

public class SampleUtilOne {
  void checkClock1() {
    // Each later branch reads the clock again; with then=1000, a second read of 1000 fails the <
    // test and a third read of 1001 fails the == test, so the last message prints.
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  /**
   * args is never read, so a null or empty array changes nothing.
   */
  public static void sayHello1(String[] args) {
    System.out.println( "Hello" );
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure1() {
    // The try always throws, so callers always receive a RuntimeException wrapping an Exception
    // with the message "Failed".
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDate1() {
    // Returns a new Date on every call, holding the current time in milliseconds.
    return new Date();
  }

  public static void sayHello3(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate2() {
    return new Date();
  }

  Date currentDate3() {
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

  public static void sayHello4(String[] args) {
    System.out.println( "Hello" );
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

  public static void sayHello5(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate4() {
    return new Date();
  }

  void emptyLoop1() {
    // Counts i from 0 to 9 and leaves nothing behind.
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
}
