package com.appframework;

public class CommandLine {
}
