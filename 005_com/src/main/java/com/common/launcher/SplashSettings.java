package com.common.launcher;

public class SplashSettings {
}
