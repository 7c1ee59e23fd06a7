package com.welneria.framework.util;

/**
 * Esoteric helper class that is used for native communication.
 *
 */
public class NativeComHelper
{
    private NativeComHelper()
    {
    }

    public static final int FALSE = 0;
    public static final int TRUE = 1;
    
    public static int getNativeBooleanValue(boolean value)
    {
        return value ? TRUE : FALSE;
    }
    
    /**
     * Any nonzero value counts as true, not only TRUE.
     */
    public static boolean getJavaBooleanValue(int value)
    {
        return value != FALSE;
    }
}
