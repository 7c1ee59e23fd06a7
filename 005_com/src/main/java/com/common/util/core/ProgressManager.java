package com.common.util.core;

public class ProgressManager {
}
