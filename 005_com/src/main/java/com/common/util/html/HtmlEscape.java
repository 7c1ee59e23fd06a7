package com.common.util.html;

public class HtmlEscape {
}
