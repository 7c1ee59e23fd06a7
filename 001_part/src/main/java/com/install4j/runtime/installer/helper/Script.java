package com.install4j.runtime.installer.helper;

/**
 * Base class of the script classes that the script compiler writes (I4jScript_Internal_N). The
 * runtime loads a script class by its name and calls evaluate with the script's parameters in
 * their declared order.
 */
public abstract class Script {

    /**
     * Runs the script; parameters of the wrong type fail with ClassCastException.
     */
    protected abstract Object evaluate(Object[] args) throws Exception;

    /**
     * Loads the script class of this name from the class loader, creates it and evaluates it.
     */
    public static Object evaluate(String className, ClassLoader classLoader, Object[] args) throws Exception {
        Script script = (Script)Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
        return script.evaluate(args);
    }
}
