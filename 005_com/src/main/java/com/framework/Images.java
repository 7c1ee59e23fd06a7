package com.framework;

public class Images {
}
