package com.install4j.runtime.launcher;

/**
 * Stand-in for the runtime class that the launchers run on their first start; the builders only
 * keep it by name in the shrunk runtime jar.
 */
public class FirstRun {

    private FirstRun() {
    }
}
