package com.common.config.elements;

public class SplashText {
}
