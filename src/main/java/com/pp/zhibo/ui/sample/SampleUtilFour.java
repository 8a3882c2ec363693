/*
 * Provides unrelated, stateless helper methods: greeting printers, date getters, a pair of clock
 * comparisons, always-throwing methods and empty counting loops. No method calls another.
 */
package com.pp.zhibo.ui.sample;

import java.util.Date;

public class SampleUtilFour {
  public static void sayHello1(String[] args) {
    // The output is fixed; the args parameter is not consulted.
    System.out.println( "Hello" );
  }

  Date currentDate1() {
    // Creates the Date at the moment of the call, with millisecond resolution.
    return new Date();
  }

  void checkClock1() {
    // Up to three clock readings are taken: then, one for the < test and, only if that test fails,
    // another for the == test.
    long then = System.currentTimeMillis();
    if (System.currentTimeMillis() < then) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == then) {
      System.out.println("Time stood still!");
    } else {
      // The fallback when neither earlier reading matched, for example then=200 followed by a read
      // of 200 and then 201.
      System.out.println("Ok, time still moving forward");
    }
  }

  public static void sayHello2(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure1() {
    // Wrapping in RuntimeException lets the failure leave the method without a throws clause, and
    // the message "Failed" stays on the cause.
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date currentDate2() {
    return new Date();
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

  public static void sayHello3(String[] args) {
    System.out.println( "Hello" );
  }

  Date currentDate3() {
    return new Date();
  }

  Date currentDate4() {
    return new Date();
  }

  void throwFailure4() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void sayHello4(String[] args) {
    System.out.println( "Hello" );
  }

  void throwFailure5() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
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

  void emptyLoop1() {
    // The loop variable goes from 0 to 9 and the loop stops at 10; the body is empty.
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
