package com.framework.ui.classbrowser;

public class FileClassSource {
}
