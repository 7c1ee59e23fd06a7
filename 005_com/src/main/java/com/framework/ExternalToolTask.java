package com.framework;

public class ExternalToolTask {
}
