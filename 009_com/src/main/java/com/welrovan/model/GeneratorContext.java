package com.welrovan.model;

/**
 * What a launcher configuration generator works on.
 */
public class GeneratorContext {

}
