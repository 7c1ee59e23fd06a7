package com.common;

public class ProgressLog {
}
