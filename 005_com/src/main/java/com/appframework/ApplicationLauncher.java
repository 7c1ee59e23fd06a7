package com.appframework;

public class ApplicationLauncher {
}
