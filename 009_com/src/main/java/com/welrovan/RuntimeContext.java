package com.welrovan;

/**
 * How the program runs: whether it is a test run.
 */
public class RuntimeContext {

}
