package com.base.common.wizard;

public interface PageListener {
}
