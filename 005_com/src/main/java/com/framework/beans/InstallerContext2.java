package com.framework.beans;

public class InstallerContext2 {
}
