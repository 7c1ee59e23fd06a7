/*
 * Chained scalers map a sub-task's progress onto a slice of its parent's range. Each scaler maps p
 * linearly, 0 to fromPercent and 1 to toPercent, and hands the result to its parent, which treats
 * that result as its own p.
 */
package com.welneria.framework.util;

/**
 * Maps a percentage into the range between fromPercent and toPercent,
 * optionally passing the result on to a parent scaler.
 *
 */
public class PercentScaler
{
    private float fromPercent;
    private float toPercent;
    private PercentScaler parentScaler;
    
    public PercentScaler(float fromPercent, float toPercent)
    {
        this(fromPercent, toPercent, null);
    }
    
    public PercentScaler(float fromPercent, float toPercent, 
            PercentScaler parentScaler)
    {
        this.fromPercent = fromPercent;
        this.toPercent = toPercent;
        this.parentScaler = parentScaler;
    }
    
    public float getFromPercent()
    {
        return fromPercent;
    }
    
    public float getToPercent()
    {
        return toPercent;
    }
    
    public PercentScaler getParentScaler()
    {
        return parentScaler;
    }
    
    public boolean isChainStart()
    {
        return parentScaler == null;
    }
    
    public float scalePercent(float p)
    {
        // Example: from 0.2 to 0.6 with p 0.5 gives 0.4; a parent from 0.5 to 1 turns that into
        // 0.7.
        float result = fromPercent + p * (toPercent - fromPercent);
        // The clamp assumes fromPercent ≤ toPercent; with the bounds reversed, the result is
        // always toPercent.
        result = Math.min(Math.max(fromPercent, result), toPercent);
        if (parentScaler != null)
            result = parentScaler.scalePercent(result);
        return result;
    }
}
