package com.appframework;

public class AbstractApplication {
}
