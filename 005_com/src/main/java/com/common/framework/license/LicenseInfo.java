package com.common.framework.license;

public class LicenseInfo {
}
