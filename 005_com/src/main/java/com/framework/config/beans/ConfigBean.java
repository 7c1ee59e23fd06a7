package com.framework.config.beans;

public class ConfigBean {
}
