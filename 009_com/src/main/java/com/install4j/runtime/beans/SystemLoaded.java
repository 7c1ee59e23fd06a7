package com.install4j.runtime.beans;

/**
 * Marks the beans that ship in the installer runtime itself; the compiler copies no class of them into
 * an installer's custom code.
 */
public interface SystemLoaded {
}
