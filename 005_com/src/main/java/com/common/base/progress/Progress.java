package com.common.base.progress;

public class Progress {
}
